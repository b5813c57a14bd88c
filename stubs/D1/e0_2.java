package D1;

import java.util.concurrent.Executor;

/**
 * Stand-in for a renamed CameraX class: the direct executor.
 */
public final class e0_2 {
    public static Executor a() {
        return Runnable::run;
    }
}
