package m;

import android.hardware.camera2.CameraAccessException;

import java.util.Arrays;

import Z.i_2;

/**
 * Stand-in for a renamed CameraX coroutine block: completes with the present cameras' ids.
 */
public final class B_2 implements Runnable {
    private final H_2 presence;
    private final i_2 completer;

    public B_2(H_2 presence, i_2 completer, Object continuation) {
        this.presence = presence;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            completer.a(Arrays.asList(presence.h.getCameraIdList()));
        } catch (CameraAccessException e) {
            completer.b(e);
        }
    }
}
