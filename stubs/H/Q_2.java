package H;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a renamed CameraX class: the camera repository (lock a, cameras b, cameras
 * releasing c, deinit future d and its completer e).
 */
public final class Q_2 {
    public final Object a = new Object();
    public final Map<String, i_2> b = new HashMap<>();
    public final Set<i_2> c = new HashSet<>();
    public L1.a_2 d;
    public Z.i_2 e;
}
