package I1;

/**
 * Stand-in for a renamed Play services class: Task, the result of an asynchronous call.
 */
public abstract class j_2 {
}
