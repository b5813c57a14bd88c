package P2;

/**
 * Stand-in for a renamed coroutines class (launch): runs the block at once.
 */
public final class A_2 {
    public static void r(Object scope, Object context, Runnable block, int flags) {
        // Scope, context and flags are ignored, where launch would dispatch through the context.
        block.run();
    }
}
