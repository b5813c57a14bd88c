package P2;

import G2.l_2;

/**
 * Stand-in for a renamed coroutines interface: a Job; q's handler gets the cause (null on
 * success) when it completes.
 */
public interface n0_2 {
    void q(l_2 handler);
}
