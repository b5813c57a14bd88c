package W1;

/**
 * Stand-in for a renamed library class: functions by kind. Kind 3 completes a completer when a
 * job ends; other kinds apply their target function.
 */
public final class i_2 implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object target;

    public i_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        if (kind != 3) {
            return ((kotlin.jvm.functions.Function1) target).invoke(value);
        }
        if (value == null) {
            ((Z.i_2) target).a(null);
        } else {
            ((Z.i_2) target).b((Throwable) value);
        }
        return null;
    }
}
