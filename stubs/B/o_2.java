package B;

/**
 * Stand-in for a renamed library interface: a lazy value; a() says whether it is made.
 */
public interface o_2 {
    boolean a();

    Object getValue();
}
