package m;

/**
 * Stand-in for a renamed CameraX class: the zero-shutter-lag control owning ring buffer c.
 */
public final class V_2 {
    public final c_2 c;

    public V_2(c_2 c) {
        this.c = c;
    }
}
