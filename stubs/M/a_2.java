package M;

/**
 * Stand-in for a renamed library interface: an async function (AsyncFunction) giving a future.
 */
public interface a_2 {
    L1.a_2 apply(Object input);
}
