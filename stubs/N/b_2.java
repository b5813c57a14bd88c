package N;

import androidx.camera.core.ImageInfo;

/**
 * Stand-in for a renamed CameraX class: frame metadata carrying the capture result a.
 */
public final class b_2 implements ImageInfo {
    public final a_2 a;

    public b_2(a_2 a) {
        this.a = a;
    }

    @Override
    public int getRotationDegrees() {
        return 0;
    }
}
