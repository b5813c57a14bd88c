package S0;

import java.util.List;

/** Stand-in for a renamed library class: a window layout snapshot, the list a of display features. */
public final class k_2 {
    public final List a;

    public k_2(List a) {
        this.a = a;
    }
}
