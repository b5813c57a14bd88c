package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageInfo: metadata of a frame.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
