package T0;

import G.c_2;
import G0.d;
import android.content.Context;

/** Stand-in for a renamed library interface: a window layout backend; a adds a callback, b removes it. */
public interface a_2 {
    void a(Context context, d providerToken, c_2 callback);

    void b(c_2 callback);
}
