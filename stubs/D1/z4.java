package D1;

import L1.a_2;
import Z.i_2;
import Z.j_2;

/**
 * Stand-in for a renamed library class (CallbackToFutureAdapter): a future whose completer goes
 * to the resolver.
 */
public final class z4 {
    public static a_2 a(j_2 resolver) {
        i_2 completer = new i_2();
        try {
            resolver.s(completer);
        } catch (Exception e) {
            completer.b(e);
        }
        return completer;
    }
}
