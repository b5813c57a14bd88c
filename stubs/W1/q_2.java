package W1;

import androidx.camera.core.SurfaceRequest;

import io.flutter.view.TextureRegistry;

/**
 * Stand-in for a renamed scanner plugin class: surface producer callbacks; kind 0 tells its
 * SurfaceRequest that the surface goes.
 */
public final class q_2 implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object target;

    public q_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSurfaceAvailable() {
        // a new surface comes with the camera's next request
    }

    @Override
    public void onSurfaceCleanup() {
        if (kind == 0) {
            ((SurfaceRequest) target).invalidate();
        }
    }
}
