/*
 * Builds 300 ms translate animations measured in multiples of the view's own size, so 1f moves the
 * view a full width or height; each animation keeps its end position after it finishes.
 */
package com.android.superdrive.comutils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 常用的平移动画（相对自身大小）
 */
public class AnimUtils {
	private static final long DURATION = 300;

	private static TranslateAnimation create(float fromX, float toX, float fromY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(DURATION);
		// Without fill-after, the view would jump back to its start once the animation ends.
		anim.setFillAfter(true);
		return anim;
	}

	/** 向左移回原位 */
	public static TranslateAnimation toLeftAnim() {
		return create(1f, 0f, 0f, 0f);
	}

	/** 向右移出一个自身宽度 */
	public static TranslateAnimation toRightAnim() {
		return create(0f, 1f, 0f, 0f);
	}

	/** 从下方升回原位 */
	public static TranslateAnimation toUpAnim() {
		return create(0f, 0f, 1f, 0f);
	}

	/** 向下移出 */
	public static TranslateAnimation toDownAnim() {
		return create(0f, 0f, 0f, 1f);
	}

	/** 向上收起 */
	public static TranslateAnimation toUpAnim_() {
		// A negative value moves the view upward by its own height.
		return create(0f, 0f, 0f, -1f);
	}

	/** 从上方落下到原位 */
	public static TranslateAnimation toDownAnim_() {
		return create(0f, 0f, -1f, 0f);
	}
}
