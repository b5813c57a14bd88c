package D1;

import android.os.Looper;

/**
 * Stand-in for a renamed CameraX class: the check that the caller is on the main thread.
 */
public final class b0_2 {
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
