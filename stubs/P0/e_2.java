package P0;

import java.lang.reflect.Method;

/** Stand-in for a renamed library class: a subscription, ended by calling a on b with c. */
public final class e_2 {
    public final Method a;
    public final Object b;
    public final Object c;

    public e_2(Method a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
