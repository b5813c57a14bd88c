package X1;

/**
 * Stand-in for a renamed scanner plugin enum: the detection speed.
 */
public enum c_2 { NORMAL }
