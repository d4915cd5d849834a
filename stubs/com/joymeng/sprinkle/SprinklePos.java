/* Stand-in for the Sprinkle SDK (not available here): where its banner is laid. */
package com.joymeng.sprinkle;

import android.view.Gravity;

public enum SprinklePos {
	POS_LEFT_TOP(Gravity.LEFT | Gravity.TOP),
	POS_MID_TOP(Gravity.CENTER_HORIZONTAL | Gravity.TOP),
	POS_RIGHT_TOP(Gravity.RIGHT | Gravity.TOP),
	POS_LEFT_MID(Gravity.LEFT | Gravity.CENTER_VERTICAL),
	POS_MID_MID(Gravity.CENTER),
	POS_MID_RIGHT(Gravity.RIGHT | Gravity.CENTER_VERTICAL),
	POS_LEFT_BOTTOM(Gravity.LEFT | Gravity.BOTTOM),
	POS_MID_BOTTOM(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
	POS_RIGHT_BOTTOM(Gravity.RIGHT | Gravity.BOTTOM);

	final int gravity;

	SprinklePos(int gravity) {
		this.gravity = gravity;
	}
}
