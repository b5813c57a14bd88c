package B;

import androidx.camera.core.ImageInfo;

/**
 * Stand-in for a renamed CameraX class: a frame for analysis, its metadata W and image T.
 */
public final class F0_2 {
    public final ImageInfo W;
    public final T_2 T;

    public F0_2(ImageInfo W, T_2 T) {
        this.W = W;
        this.T = T;
    }

    public void close() {
        T.close();
    }
}
