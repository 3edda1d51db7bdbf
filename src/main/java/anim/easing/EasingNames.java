/*
 * Lists the four easing curve names in one public static array.
 */
package anim.easing;

public final class EasingNames {
	public static final String[] NAMES = {
		"standard", "accelerate", "decelerate", "linear"
	};
}
