package W1;

/**
 * Stand-in for a renamed scanner plugin interface: a media image to the detector's input.
 */
public interface g_2 {
    Object g(Object mediaImage, int rotationDegrees);
}
