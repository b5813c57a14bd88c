package W1;

/**
 * Stand-in for a renamed scanner plugin class: the plugin's method handler, holding the scanner
 * c0.
 */
public final class x_2 {
    public final s_2 c0;

    public x_2(s_2 c0) {
        this.c0 = c0;
    }
}
