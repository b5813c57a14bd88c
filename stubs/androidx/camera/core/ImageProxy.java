package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageProxy: a camera frame that is closed when done with.
 */
public interface ImageProxy extends AutoCloseable {
    ImageInfo getImageInfo();

    @Override
    void close();
}
