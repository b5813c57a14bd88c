package androidx.camera.core.impl;

import androidx.camera.core.ImageProxy;

/**
 * Stand-in for CameraX's ImageReaderProxy: a source of frames, null when none is pending.
 */
public interface ImageReaderProxy {
    ImageProxy acquireLatestImage();

    interface OnImageAvailableListener {
        void onImageAvailable(ImageReaderProxy reader);
    }
}
