package com.garsario.adunion;

/**
 * Where a banner is laid on the game's screen.
 */
public enum JoyBannerAdPosition {
	/**
	 * Laid out row by row from the top. The middle row's right entry is named POS_MID_RIGHT.
	 */
	POS_LEFT_TOP, POS_MID_TOP, POS_RIGHT_TOP,
	POS_LEFT_MID, POS_MID_MID, POS_MID_RIGHT,
	POS_LEFT_BOTTOM, POS_MID_BOTTOM, POS_RIGHT_BOTTOM
}
