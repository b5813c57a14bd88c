package H;

/**
 * Stand-in for a renamed CameraX enum: the auto-exposure state of a frame.
 */
public enum t_2 { CONVERGED }
