package M;

import Z.i_2;

/**
 * Stand-in for a renamed CameraX class (ImmediateFuture): U is a future already completed with
 * null.
 */
public final class h_2 {
    public static final L1.a_2 U;

    static {
        i_2 done = new i_2();
        done.a(null);
        U = done;
    }
}
