package H;

/**
 * Stand-in for a renamed CameraX interface: a camera, with its camera control j().
 */
public interface i_2 {
    L1.a_2 release();

    Object j();
}
