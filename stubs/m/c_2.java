package m;

import androidx.camera.core.ImageProxy;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for a renamed CameraX class: a frame ring buffer, newest first; C() takes the oldest,
 * V is the on-remove hook.
 */
public final class c_2 {
    public final Object U_3 = new Object();
    public final Deque<ImageProxy> T = new ArrayDeque<>();
    public final Object V;

    public c_2(Object V) {
        this.V = V;
    }

    public Object C() {
        synchronized (U_3) {
            return T.pollLast();
        }
    }
}
