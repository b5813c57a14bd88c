package I1;

/**
 * Stand-in for a renamed Play services interface: OnCompleteListener.
 */
public interface e_2 {
    void onComplete(j_2 task);
}
