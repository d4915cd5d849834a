/* Stand-in for the AdMob SDK (not available here): one ad request. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST
	}
}
