/* Stand-in for the Sprinkle SDK (not available here): what a Sprinkle tells about its banner. */
package com.joymeng.sprinkle;

public interface SprinkleListener {
	void onInitAdResult(boolean success);

	void onRequestAdResult(boolean success);

	void onShowAdResult(boolean success);
}
