package l0;

/**
 * Stand-in for a renamed library interface: a consumer of one value.
 */
public interface a_2 {
    void accept(Object value);
}
