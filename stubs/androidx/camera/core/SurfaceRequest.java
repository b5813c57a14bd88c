package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import l0.a_2;

/**
 * Stand-in for CameraX's SurfaceRequest: the listener gets the surface back once the camera is
 * done with it.
 */
public final class SurfaceRequest {
    private final Size resolution;
    private Runnable result;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public synchronized void provideSurface(Surface surface, Executor executor, a_2 listener) {
        // The listener gets the Surface itself, where CameraX's listener gets a
        // SurfaceRequest.Result.
        result = () -> executor.execute(() -> listener.accept(surface));
    }

    /** The surface goes away: the camera stops using it and reports its result, once. */
    public void invalidate() {
        Runnable done;
        synchronized (this) {
            done = result;
            result = null;
        }
        if (done != null) {
            done.run();
        }
    }
}
