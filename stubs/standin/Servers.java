/*
 * Stand-in servers for the hosts the app names (not part of the app): the feed and directions
 * host (infocar.dgt.es and maps.google.com, port 80), the push server (push.example:8001) and the
 * analytics events server (analytics.example:8008). stubs/hosts points those names at 127.0.0.1.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Servers {

	private static Servers instance;
	private final Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();

	/** Starts the stand-ins once per process and returns them. */
	public static synchronized Servers start() throws IOException {
		if (instance == null) {
			Servers s = new Servers();
			s.context(80, "/", new FeedServer());
			s.context(80, "/maps/api/directions/json", new DirectionsServer());
			s.context(8001, "/", new PushServer());
			s.context(8008, "/", new EventsServer());
			for (HttpServer server : s.servers.values()) {
				server.start();
			}
			instance = s;
		}
		return instance;
	}

	private void context(int port, String path, HttpHandler handler) throws IOException {
		HttpServer server = servers.get(port);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port), 0);
			servers.put(port, server);
		}
		server.createContext(path, handler);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in servers running on 127.0.0.1:80, :8001, :8008");
	}
}
