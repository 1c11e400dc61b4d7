package com.google.update;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

	// Sends the request with the params URL-encoded in the query string;
	// the body of the answer comes back as JSON.
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws Exception {
		String query = "";
		for (NameValuePair param : params) {
			query += (query.isEmpty() ? "?" : "&")
					+ URLEncoder.encode(param.getName(), "UTF-8") + "="
					+ URLEncoder.encode(param.getValue(), "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url + query)
				.openConnection();
		conn.setRequestMethod(method);
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8");
		String body = in.useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}
}
