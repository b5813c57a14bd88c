package W1;

/**
 * Stand-in for a renamed scanner plugin interface: a callback given a task's result.
 */
public interface j_2 {
    void h(Object value);
}
