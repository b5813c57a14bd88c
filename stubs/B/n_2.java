package B;

/**
 * Stand-in for a renamed CameraX interface: a part of CameraX that f() shuts down.
 */
public interface n_2 {
    void f();
}
