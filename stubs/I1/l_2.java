package I1;

import java.util.concurrent.Executor;

/**
 * Stand-in for a renamed Play services class (TaskExecutors): a runs listeners on the thread
 * that completes the task.
 */
public final class l_2 {
    public static final Executor a = Runnable::run;
}
