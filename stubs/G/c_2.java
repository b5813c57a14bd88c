package G;

import android.view.Surface;

import l0.a_2;

/**
 * Stand-in for a renamed library class: several consumers in one, told apart by kind. Kind 3
 * releases the Surface it holds; any other kind hands the value to its target consumer.
 */
public final class c_2 implements a_2 {
    public final int kind;
    public final Object target;

    public c_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 3:
                ((Surface) this.target).release();
                break;
            default:
                ((a_2) this.target).accept(value);
                break;
        }
    }
}
