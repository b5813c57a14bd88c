/*
 * Sets the shared status at once on the caller's thread. The event reaches the Dart sink and the
 * tile later, on the main thread, where both may be touched.
 */
package status;

import android.os.Handler;
import android.os.Looper;

import com.tunnel.tunnel.MainActivity;
import com.tunnel.tunnel.TunnelService;
import com.tunnel.tunnel.VpnTile;

import io.flutter.plugin.common.EventChannel;

public final class VpnStatus {
    // The Dart side's listener on the status EventChannel, while it listens.
    public static EventChannel.EventSink sink;

    /**
     * Sets the status, then tells the Dart side and the tile on the main thread.
     */
    public static void publish(String status) {
        TunnelService.status = status;
        new Handler(Looper.getMainLooper()).post(() -> {
            // sink and current are read when the post runs, so a listener that left in the
            // meantime is skipped.
            if (sink != null) {
                sink.success(MainActivity.buildResult(status));
            }
            if (VpnTile.current != null) {
                VpnTile.current.refresh();
            }
        });
    }
}
