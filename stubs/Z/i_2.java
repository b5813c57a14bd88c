package Z;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Stand-in for a renamed library class: a completer (CallbackToFutureAdapter) that is also its
 * future; the first outcome wins.
 */
public final class i_2 implements L1.a_2 {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private Object value;
    private Throwable error;

    public boolean a(Object value) {
        return finish(value, null);
    }

    public boolean b(Throwable error) {
        return finish(null, error);
    }

    public synchronized boolean isDone() {
        return done;
    }

    /** The outcome, once done. */
    public synchronized Object get() throws ExecutionException {
        // Never waits: before an outcome this returns null, where a future's get blocks until one
        // arrives.
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }

    @Override
    public void a(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    private boolean finish(Object value, Throwable error) {
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.error = error;
        }
        listeners.forEach(Runnable::run);
        return true;
    }
}
