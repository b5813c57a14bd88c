package H2;

/** Stand-in for a renamed Kotlin runtime class: the non-null parameter check. */
public final class h_2 {
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
