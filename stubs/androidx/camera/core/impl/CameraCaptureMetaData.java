package androidx.camera.core.impl;

/**
 * Stand-in for CameraX's CameraCaptureMetaData: the auto-focus states a frame can report.
 */
public interface CameraCaptureMetaData {
    /**
     * Only two of CameraX's auto-focus states are defined here.
     */
    enum AfState { PASSIVE_FOCUSED, LOCKED_FOCUSED }
}
