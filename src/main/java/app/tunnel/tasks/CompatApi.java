/*
 * Wraps single Android platform calls (image readers, surface controls, VPN metering, foreground
 * start) in static methods, so callers reach these APIs through one class. Each method only
 * forwards its arguments, adding fixed constants. The two ImageReader factories differ in format
 * and buffer count: RGBA_8888 with 3 images for GPU drawing and sampling, or PRIVATE with 7 images
 * for sampling only. The SurfaceControl helpers act on a builder or transaction from
 * newSurfaceControlBuilder or newSurfaceTransaction, and transaction changes take effect only once
 * the caller applies that transaction.
 */
package app.tunnel.tasks;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.VpnService;
import android.view.Surface;
import android.view.SurfaceControl;

import com.tunnel.tunnel.TunnelService;

public abstract class CompatApi {
    public static void doNothing() {
    }

    /**
     * The usage flags are joined with bitwise OR so each buffer can be both a render target and a
     * texture.
     */
    public static ImageReader createImageReader(int width, int height) {
        // At most 3 images, which the GPU both draws and samples.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static ImageReader createPrivateImageReader(int width, int height) {
        // At most 7 images, for GPU sampling.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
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
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static void setBufferSize(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    public static void setSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        // Layer 1000 places this surface above siblings with lower layer values under the same
        // parent; nothing changes until the transaction is applied.
        transaction.setLayer(surfaceControl, 1000);
    }

    public static void setUnmetered(VpnService.Builder builder) {
        // Marks the network the VPN builder creates as unmetered.
        builder.setMetered(false);
    }

    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void startForegroundCompat(TunnelService tunnelService, Notification notification) {
        // Foreground ID 1 is the same ID the traffic loop in TunnelMonitorTask passes to notify,
        // so those updates replace this notification instead of adding another.
        tunnelService.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
