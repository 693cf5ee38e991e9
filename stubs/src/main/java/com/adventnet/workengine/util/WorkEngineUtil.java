// Stand-in for the host's engine helpers (com.adventnet.workengine.util.WorkEngineUtil): the check
// that keeps script calls away from this machine and private networks; the verified e-mail addresses.
package com.adventnet.workengine.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import org.json.JSONArray;

public class WorkEngineUtil {

	/**
	 * Throws when the URL's host is, or resolves to, a loopback, private, link-local or wildcard
	 * address. A URL that does not parse or a host that does not resolve passes; the call fails later.
	 */
	public static void checkIPBasedURL(String url) throws Exception {
		String host;
		try {
			host = new URI(url).getHost();
		} catch (URISyntaxException e) {
			return;
		}
		if (host == null) {
			return;
		}
		try {
			for (InetAddress address : InetAddress.getAllByName(host)) {
				byte first = address.getAddress()[0];
				if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress()
						|| (address.getAddress().length == 16 && (first & 0xfe) == 0xfc)) {
					throw new Exception("Blocked local or private address: " + host);
				}
			}
		} catch (UnknownHostException e) {
			return;
		}
	}

	/** See getVerifiedEmailAdresses: no address is verified. */
	public static boolean isVerifiedEmailAddress(String address) {
		return false;
	}

	/** The host keeps the addresses its users verified; this stand-in has no such store, so none of the given addresses is verified. */
	public static JSONArray getVerifiedEmailAdresses(JSONArray addresses) throws Exception {
		return new JSONArray();
	}

	/**
	 * True when the URL's host is, or resolves to, a loopback, private, link-local or wildcard
	 * address.
	 */
	public static boolean isPrivateIP(String url) {
		try {
			checkIPBasedURL(url);
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * A map as JSON text.
	 */
	public static String mapToString(HashMap map, boolean escape) {
		return new JSONObject(map).toString();
	}

	/**
	 * The answer's body as text (UTF-8 unless the answer names its charset).
	 */
	public static String getDOHttpUrlResponseString(CloseableHttpResponse response, boolean close) throws IOException {
		try {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			if (close) {
				response.close();
			}
		}
	}
}
