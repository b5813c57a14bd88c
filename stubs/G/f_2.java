package G;

/**
 * Stand-in for a renamed Flutter interface: told whether a key event was handled.
 */
public interface f_2 {
    void e(boolean handled);
}
