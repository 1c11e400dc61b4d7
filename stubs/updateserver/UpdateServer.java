// Stand-in for the update server that StatusChecker asks, which can't be had here:
// on a free loopback port (point http.proxyHost/Port at it), it answers from a data
// file of tab-separated lines: package name, new package name, image URL, info.
package updateserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static HttpServer start(File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/update_app/get_app_info.php", exchange -> {
			String query = "&" + exchange.getRequestURI().getQuery();
			int at = query.indexOf("&package_name=");
			String name = at < 0 ? null : query.substring(at + 14).split("&")[0].replace("'", "");
			JSONObject answer = new JSONObject();
			try {
				answer.put("success", 0);
				for (String line : Files.readAllLines(data.toPath())) {
					String[] app = line.split("\t");
					if (app.length == 4 && app[0].equals(name)) {
						answer.put("success", 1).put("app_info", new JSONArray().put(new JSONObject()
								.put("new_package_name", app[1]).put("image_url", app[2]).put("info", app[3])));
					}
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			byte[] body = answer.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
