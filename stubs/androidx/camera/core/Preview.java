package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview use case; only its surface provider callback is used.
 */
public final class Preview {
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }
}
