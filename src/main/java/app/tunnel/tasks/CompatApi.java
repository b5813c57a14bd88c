package app.tunnel.tasks;

import android.app.Notification;
import android.graphics.Insets;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.VpnService;
import android.view.Surface;
import android.view.SurfaceControl;

import com.tunnel.tunnel.TunnelService;

public abstract class CompatApi {
    public static void doNothing() {
    }

    public static ImageReader createImageReader(int width, int height) {
        // Uses format 1 with at most 3 images and raw usage flags 768.
        return ImageReader.newInstance(width, height, 1, 3, 768L);
    }

    public static ImageReader createYuvImageReader(int width, int height) {
        // Uses format 34 with at most 7 images, for GPU sampling.
        return ImageReader.newInstance(width, height, 34, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static Surface createSurface(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static Insets createBottomInsets(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }

    public static SurfaceControl.Builder newSurfaceControlBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void setBufferFormat(SurfaceControl.Builder builder) {
        builder.setFormat(1);
    }

    public static void setBufferSize(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    public static void setSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        // Layer 1000 draws this surface above sibling surfaces on lower layers.
        transaction.setLayer(surfaceControl, 1000);
    }

    public static void setUnmetered(VpnService.Builder builder) {
        // Tells the system that traffic through this VPN is not metered.
        builder.setMetered(false);
    }

    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void startForegroundCompat(TunnelService tunnelService, Notification notification) {
        // Notification id 1 is the same id TunnelMonitorTask later updates with the traffic rate.
        tunnelService.startForeground(1, notification, 1073741824);
    }
}
