/*
 * Delivers a string, possibly null, to a Flutter MethodChannel result when run. MultiModeTask
 * posts it with the fetched text to the main handler, so success runs on the main thread. Both
 * mode values behave the same.
 */
package app.tunnel.tasks;

import io.flutter.plugin.common.MethodChannel;

public final class StringResultPoster implements Runnable {
    public final int mode;
    public final MethodChannel.Result callback;
    public final String value;

    public StringResultPoster(MethodChannel.Result callback, String value, int mode) {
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
