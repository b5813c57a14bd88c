package D1;

import android.util.Log;

/**
 * Stand-in for a renamed CameraX class: the logger, over android.util.Log.
 */
public final class D_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }

    /** Whether messages of this level are logged for the tag. */
    public static boolean e(int level, String tag) {
        return Log.isLoggable(tag, level);
    }
}
