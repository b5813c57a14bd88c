package B;

/**
 * Stand-in for a renamed CameraX interface: a frame's image; t() gives its android.media.Image.
 */
public interface T_2 {
    Object t();

    void close();
}
