package L1;

import java.util.concurrent.Executor;

/**
 * Stand-in for a renamed library interface: a future (ListenableFuture); listeners run once it
 * completes.
 */
public interface a_2 {
    void a(Runnable listener, Executor executor);
}
