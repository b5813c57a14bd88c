/*
 * Delivers an int to a Flutter MethodChannel result when run. NetworkProbeTask posts it to the
 * activity's main handler so success is called on the main thread. Both mode values call success
 * with the same value.
 */
package app.tunnel.tasks;

import io.flutter.plugin.common.MethodChannel;

public final class IntResultPoster implements Runnable {
    public final int mode;
    public final MethodChannel.Result callback;
    public final int value;

    public IntResultPoster(MethodChannel.Result callback, int value, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.callback.success(this.value);
                break;
            default:
                this.callback.success(this.value);
                break;
        }
    }
}
