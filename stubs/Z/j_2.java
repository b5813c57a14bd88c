package Z;

/**
 * Stand-in for a renamed library interface: a resolver, given a new future's completer.
 */
public interface j_2 {
    Object s(i_2 completer);
}
