/*
 * Holds more one-call wrappers: an ImageReader.Builder set up step by step, surface visibility,
 * fence waiting, back-callback registration, resolve flags and handwriting. Applied to one builder
 * from newImageReaderBuilder, setPrivateImageFormat, setMaxImages and setDefaultUsage give the
 * same format, image count and GPU-sampled usage that CompatApi.createPrivateImageReader sets in
 * one call. Each method only forwards to the platform with fixed values.
 */
package app.tunnel.tasks;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class CompatApiExtras {
    public static void doNothing() {
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void setPrivateImageFormat(ImageReader.Builder builder) {
        // The same format as createPrivateImageReader.
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setNotHidden(SurfaceControl.Builder builder) {
        // Makes the surface visible as soon as it is created rather than needing a later
        // transaction.
        builder.setHidden(false);
    }

    public static void awaitFence(SyncFence syncFence) {
        // Blocks the calling thread with no timeout until the fence signals, so it should not run
        // where blocking is not allowed.
        syncFence.awaitForever();
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        // Registered at default priority.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
    }

    public static void setMaxImages(ImageReader.Builder builder) {
        // Matches the 7 images used by createPrivateImageReader.
        builder.setMaxImages(7);
    }

    public static PackageManager.ResolveInfoFlags defaultResolveFlags() {
        // A flags value of 0 requests no extra resolve options.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static void setDefaultUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }
}
