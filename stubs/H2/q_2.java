package H2;

/** Stand-in for a renamed Kotlin runtime class: a class reference, made by a. */
public final class q_2 {
    public final Class jClass;

    private q_2(Class jClass) {
        this.jClass = jClass;
    }

    public static q_2 a(Class jClass) {
        return new q_2(jClass);
    }
}
