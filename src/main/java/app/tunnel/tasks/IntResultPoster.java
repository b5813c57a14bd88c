package app.tunnel.tasks;

import com.tunnel.tunnel.MainActivity;

import k2.r_2;

/**
 * Hands an int result to the callback. Both modes behave the same.
 */
public final class IntResultPoster implements Runnable {
    public final int mode;
    public final r_2 callback;
    public final int value;

    public IntResultPoster(r_2 callback, int value, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int ignored = MainActivity.initialCode;
                this.callback.d(Integer.valueOf(this.value));
                break;
            default:
                int ignoredCode = MainActivity.initialCode;
                this.callback.d(Integer.valueOf(this.value));
                break;
        }
    }
}
