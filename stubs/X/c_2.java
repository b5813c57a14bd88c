package X;

/**
 * Stand-in for a renamed library interface: a function of one argument.
 */
public interface c_2 {
    Object h(Object input);
}
