package I1;

/**
 * Stand-in for a renamed Play services interface: OnFailureListener.
 */
public interface f_2 {
    void onFailure(Exception e);
}
