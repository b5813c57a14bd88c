package B;

import java.util.concurrent.Executor;

import H.Q_2;

/**
 * Stand-in for a renamed CameraX class: CameraX, with a part shut down first (n), the lazy
 * rotation provider (o), the camera repository (a) and the camera executor (d).
 */
public final class E_2 {
    public final n_2 n;
    public final o_2 o;
    public final Q_2 a;
    public final Executor d;

    public E_2(n_2 n, o_2 o, Q_2 a, Executor d) {
        this.n = n;
        this.o = o;
        this.a = a;
        this.d = d;
    }
}
