package I1;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Stand-in for a renamed Play services class: the Task implementation, finished by b (result)
 * or e (exception).
 */
public final class o_2 extends j_2 {
    private final Z.i_2 outcome = new Z.i_2();

    /**
     * a, c and d return nothing here, while Task's addOn…Listener methods return the task for
     * chaining.
     */
    public void a(Executor executor, e_2 listener) {
        outcome.a(() -> listener.onComplete(this), executor);
    }

    public void c(Executor executor, f_2 listener) {
        outcome.a(() -> {
            try {
                outcome.get();
            } catch (ExecutionException e) {
                listener.onFailure((Exception) e.getCause());
            }
        }, executor);
    }

    public void d(Executor executor, g_2 listener) {
        outcome.a(() -> {
            try {
                listener.a(outcome.get());
            } catch (ExecutionException e) {
                // only failure listeners hear of it
            }
        }, executor);
    }

    public void b(Object result) {
        outcome.a(result);
    }

    public void e(Exception e) {
        outcome.b(e);
    }
}
