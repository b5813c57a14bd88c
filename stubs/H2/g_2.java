package H2;

/** Stand-in for a renamed Kotlin runtime class: the base of a function reference; T is its receiver. */
public abstract class g_2 {
    public final Object T;

    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        this.T = receiver;
    }
}
