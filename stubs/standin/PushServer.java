/*
 * Stand-in for the push server (push.example:8001, /api/services/initialconnection) that
 * PushServerConnection posts the device's GCM registration to (udid, token, versionSO, so). It
 * keeps each registration it received and answers 200 with a body.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class PushServer implements HttpHandler {

	public static final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 404;
		byte[] body = new byte[0];
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> params = new HashMap<String, String>();
			InputStream in = exchange.getRequestBody();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			if (params.containsKey("udid") && params.containsKey("token")) {
				params.put("path", exchange.getRequestURI().getPath());
				registrations.add(params);
				status = 200;
				body = "{\"status\":\"OK\"}".getBytes("UTF-8");
			} else {
				status = 400;
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
