/* Stand-in for the InMobi SDK (not available here): one ad request. */
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		INVALID_REQUEST
	}
}
