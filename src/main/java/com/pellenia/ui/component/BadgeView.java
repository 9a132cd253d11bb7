/*
 * The constructor styles the badge and hides it. If the target has a ViewGroup parent, it puts a
 * FrameLayout in the target's slot, moves the target into that frame and lays the badge over it at
 * top right. If the target has no such parent, the badge is never attached: show() has nothing to
 * show and setBadgePosition does nothing.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge over a corner of a target view. The target is wrapped in a FrameLayout that
 * takes its place (and layout params) in its parent; the badge lies in that frame, hidden until
 * show().
 */
public class BadgeView extends TextView {

	// Positions as setBadgePosition takes them.
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		if (target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// The index and layout params are read before removeView, so the frame can take over
			// the target's exact slot.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, lp);
			// The target keeps only its width and height. Margins, weights and other
			// parent-specific settings stay with the frame.
			frame.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
			// Added after the target, so the badge is drawn above it. GRAVITY[1] starts it at top
			// right.
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[1]));
		}
	}

	/**
	 * @param position 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre
	 */
	public void setBadgePosition(int position) {
		// Position n uses GRAVITY[n - 1]; for example, 4 gives bottom and right. A value outside 1
		// to 5 throws ArrayIndexOutOfBoundsException.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position - 1];
			requestLayout();
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
