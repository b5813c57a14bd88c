package H;

/**
 * Stand-in for a renamed CameraX interface: a capture callback.
 */
public interface r_2 {
}
