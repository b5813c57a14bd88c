package t2;

/** Stand-in for a renamed Kotlin runtime class: Unit, the one value a. */
public final class m_2 {
    public static final m_2 a = new m_2();

    private m_2() {
    }
}
