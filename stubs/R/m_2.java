package R;

import Z.i_2;

/**
 * Stand-in for a renamed CameraX class: a surface output, whose close future completes through d0.
 */
public final class m_2 {
    public i_2 d0;
}
