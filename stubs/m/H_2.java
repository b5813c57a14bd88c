package m;

import android.hardware.camera2.CameraManager;

/**
 * Stand-in for a renamed CameraX class: camera presence (scope g, camera manager h).
 */
public final class H_2 {
    public final Object g;
    public final CameraManager h;

    public H_2(Object g, CameraManager h) {
        this.g = g;
        this.h = h;
    }
}
