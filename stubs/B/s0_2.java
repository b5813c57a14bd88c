package B;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;

import l0.a_2;

/**
 * Stand-in for a renamed CameraX class: an image reader; f(reader) acquires the U frames
 * announced (lock S) and hands each to its consumer.
 */
public final class s0_2 {
    public final Object S = new Object();
    public int U;
    private final a_2 consumer;

    public s0_2(a_2 consumer) {
        this.consumer = consumer;
    }

    public void f(ImageReaderProxy reader) {
        synchronized (S) {
            for (; U > 0; U--) {
                ImageProxy image = reader.acquireLatestImage();
                if (image != null) {
                    consumer.accept(image);
                }
            }
        }
    }
}
