/*
 * Stand-in for the analytics events server (analytics.example:8008, /api/events/getevents) that
 * RalvirexController posts its JSON packets to. It keeps every packet it accepted and answers 204,
 * one of the codes HttpConnection counts as success. While reachable is false it drops the
 * connection without an answer, as an unreachable server would.
 */
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class EventsServer implements HttpHandler {

	public static final List<JsonObject> packets = Collections.synchronizedList(new ArrayList<JsonObject>());
	public static volatile boolean reachable = true;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!reachable) {
			exchange.close();
			return;
		}
		int status = 404;
		if ("/api/events/getevents".equals(exchange.getRequestURI().getPath())) {
			status = 405;
			if ("POST".equals(exchange.getRequestMethod())) {
				status = 400;
				try {
					JsonObject packet = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
					if (packet.has("deviceId") && packet.has("events")) {
						packets.add(packet);
						status = 204;
					}
				} catch (RuntimeException e) {
				}
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
