package u2;

import java.util.Collections;
import java.util.List;

/** Stand-in for a renamed Kotlin runtime class: the empty list S. */
public final class r_2 {
    public static final List S = Collections.emptyList();

    private r_2() {
    }
}
