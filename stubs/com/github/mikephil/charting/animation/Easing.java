// Stand-in for MPAndroidChart's Easing: the easing curves an animateY can take.
package com.github.mikephil.charting.animation;

/**
 * 动画缓动方式(替身)。
 */
public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}
}
