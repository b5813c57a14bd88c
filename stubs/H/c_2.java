package H;

/**
 * Stand-in for a renamed CameraX interface: a camera control that sets the zoom ratio.
 */
public interface c_2 {
    void h(float zoomRatio);
}
