package P2;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for a renamed coroutines interface: a Job; q's handler gets the cause (null on
 * success) when it completes.
 */
public interface n0_2 {
    void q(Function1 handler);
}
