package animation;

/** The animator a pin dot hands out for its (dis)appearance (no member is called on it). */
public interface DotAnimator {
}
