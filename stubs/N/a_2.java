package N;

import androidx.camera.core.impl.CameraCaptureMetaData.AfState;

import H.t_2;
import H.v_2;

/**
 * Stand-in for a renamed CameraX interface: a capture result's focus, exposure and white
 * balance states.
 */
public interface a_2 {
    AfState h();

    t_2 e();

    v_2 f();
}
