/*
 * Sends an HTTP GET to the given URL with the name-value pairs appended as a URL-encoded query
 * string, and returns the response body decoded as UTF-8. A non-200 status or any thrown exception
 * yields null, so callers must treat null as no answer.
 */
package com.garsario.adunion.mix;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP GET to the config server.
 */
public class JoyAdHttp {
	private static final String TAG = "JoyAdHttp";
	private static final int TIMEOUT = 10000;

	/**
	 * @return the body of the answer, or null when the request fails
	 */
	public static String get(String url, List<NameValuePair> params) {
		String retStr = null;
		HttpURLConnection conn = null;

		try {
			StringBuilder urlBuilder = new StringBuilder(url);
			for (NameValuePair pair : params) {
				urlBuilder.append(urlBuilder.indexOf("?") < 0 ? "?" : "&")
						.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}

			conn = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				is.close();
				retStr = body.toString("UTF-8");
			} else {
				Log.e(TAG, "Http get failed, code : " + conn.getResponseCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnect runs on success, on a non-200 status and after an exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return retStr;
	}
}
