package k;

/**
 * Stand-in for a renamed library interface: a function (Function) of one argument.
 */
public interface a_2 {
    Object apply_2(Object input);
}
