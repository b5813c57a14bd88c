package B;

import android.view.OrientationEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a renamed CameraX class: the rotation provider (lock a, orientation listener b,
 * listeners c, last rotation d, -1 when unknown).
 */
public final class B0_2 {
    public final Object a = new Object();
    public OrientationEventListener b;
    public final Map<Object, Object> c = new HashMap<>();
    public int d = -1;
}
