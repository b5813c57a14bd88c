package l2;

/**
 * Stand-in for a renamed Flutter interface: the reply to a message sent to the host.
 */
public interface c_2 {
    void n(Object reply);
}
