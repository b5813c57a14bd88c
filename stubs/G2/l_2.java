package G2;

/**
 * Stand-in for a renamed library interface: a function of one argument.
 */
public interface l_2 {
    Object h(Object value);
}
