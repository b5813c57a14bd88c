package M;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import Z.i_2;

/**
 * Stand-in for a renamed CameraX class (Futures): hands a future's outcome on to a completer.
 */
public final class f_2 {
    /** Cancellation is not modelled here, so propagateCancel has no effect. */
    public static void e(boolean propagateCancel, L1.a_2 future, i_2 completer, Executor executor) {
        future.a(() -> {
            try {
                completer.a(((i_2) future).get());
            } catch (ExecutionException e) {
                completer.b(e.getCause());
            }
        }, executor);
    }
}
