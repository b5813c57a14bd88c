package H;

/**
 * Stand-in for a renamed CameraX enum: the auto-white-balance state of a frame.
 */
public enum v_2 { CONVERGED }
