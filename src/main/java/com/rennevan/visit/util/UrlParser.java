/*
 * Splits a URL into its authority, raw query and a map of decoded query parameters, returning null
 * for null or empty input.
 */
package com.rennevan.visit.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParser {

	public static class ParsedUrl {
		public String authority;
		public String query;
		public Map<String, String> params;
	}

	public static ParsedUrl parseUrl(String url) {
		ParsedUrl parsedUrl = null;
		if (url == null || "".equals(url)) {
			return parsedUrl;
		}
		// URI.create throws IllegalArgumentException on a malformed URL rather than returning
		// null.
		URI uri = URI.create(url);
		if (uri != null) {
			parsedUrl = new ParsedUrl();
			parsedUrl.authority = uri.getAuthority();
			uri.getScheme();
			uri.getPath().trim();
			String rawQuery = uri.getRawQuery();
			// The raw query keeps percent escapes, so it is split on & and = before values are
			// decoded; keys are never decoded.
			String query = rawQuery == null ? null : rawQuery.trim();
			parsedUrl.query = query;
			parsedUrl.params = new HashMap<String, String>();
			if (query != null && !"".equals(query.trim())) {
				String[] queries = parsedUrl.query.split("&");
				for (String ql : queries) {
					// For ?name=x%20y&flag&a= the map gets name "x y", flag null and a null, since
					// split drops a trailing empty part; a pair with two = signs is skipped and a
					// repeated key keeps its last value.
					String[] q = ql.split("=");
					if (q.length == 1) {
						parsedUrl.params.put(q[0].trim(), null);
					} else if (q.length == 2) {
						try {
							parsedUrl.params.put(q[0].trim(), URLDecoder.decode(q[1],
									"utf-8").trim());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return parsedUrl;
	}
}
