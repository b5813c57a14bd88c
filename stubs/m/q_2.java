package m;

import android.hardware.camera2.CameraCaptureSession;

import H.r_2;

/**
 * Stand-in for a renamed CameraX class: a capture callback wrapping the platform's a.
 */
public final class q_2 implements r_2 {
    public final CameraCaptureSession.CaptureCallback a;

    public q_2(CameraCaptureSession.CaptureCallback a) {
        this.a = a;
    }
}
