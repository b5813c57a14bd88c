package W1;

/**
 * Stand-in for a renamed scanner plugin exception: zoom is not available without a camera.
 */
public final class D_2 extends Exception {
}
