package I1;

/**
 * Stand-in for a renamed Play services interface: OnSuccessListener.
 */
public interface g_2 {
    void a(Object result);
}
