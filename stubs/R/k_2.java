package R;

import Z.i_2;

/**
 * Stand-in for a renamed CameraX class: a settable future, completed through its completer o.
 */
public final class k_2 {
    public i_2 o;
}
