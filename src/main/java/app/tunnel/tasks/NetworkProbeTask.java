/*
 * Tests whether host:port can be reached through Core on the thread that runs it. It then posts an
 * IntResultPoster to the activity's main handler, so the Flutter callback gets the number on the
 * main thread. Mode 0 runs Core.tcpPing with a 3000 ms limit; any other mode runs Core.probe.
 */
package app.tunnel.tasks;

import com.tunnel.tunnel.MainActivity;

import core.Core;

import io.flutter.plugin.common.MethodChannel;

public final class NetworkProbeTask implements Runnable {
    public final int mode;
    public final String host;
    public final int port;
    public final MainActivity activity;
    public final MethodChannel.Result callback;

    public NetworkProbeTask(String host, int port, MainActivity activity, MethodChannel.Result callback, int mode) {
        this.mode = mode;
        this.host = host;
        this.port = port;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The long result is narrowed to int. Exceptions from tcpPing are not caught here,
                // and in that case nothing is posted.
                int result = (int) Core.tcpPing(this.host, this.port, 3000L);
                this.activity.mainHandler.post(new IntResultPoster(this.callback, result, 1));
                break;
            default:
                int probeResult;
                try {
                    probeResult = (int) Core.probe(this.host, this.port);
                } catch (Throwable e) {
                    // -2 is what the callback receives whenever Core.probe throws.
                    probeResult = -2;
                }
                this.activity.mainHandler.post(new IntResultPoster(this.callback, probeResult, 0));
                break;
        }
    }
}
