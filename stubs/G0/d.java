package G0;

/** Stand-in for a renamed library class: the token of a window layout provider. Nothing reads it. */
public final class d {
}
