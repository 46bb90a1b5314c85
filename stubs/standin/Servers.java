/*
 * Stand-in servers for the hosts the app names (not part of the app): the feed and directions
 * host (infocar.dgt.es and maps.google.com, port 80), the push server (push.example:8001) and the
 * analytics events server (analytics.example:8008). stubs/hosts points those names at 127.0.0.1.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
			forward(new InetSocketAddress(s.servers.get(80).getAddress().getAddress(), 80), s.servers.get(80).getAddress());
			instance = s;
		}
		return instance;
	}

	private void context(int port, String path, HttpHandler handler) throws IOException {
		HttpServer server = servers.get(port);
		if (server == null) {
			// Port 80 is served through forward(), so its server takes a free port.
			server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port == 80 ? 0 : port), 0);
			servers.put(port, server);
		}
		server.createContext(path, handler);
	}

	/**
	 * The app sends avoid=tolls|highways with a raw '|', which the directions service takes and the
	 * JDK server refuses; this forwarder escapes it in each request line and passes the rest on.
	 */
	private static void forward(InetSocketAddress from, final InetSocketAddress to) throws IOException {
		final ServerSocket listener = new ServerSocket();
		listener.bind(from);
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket client = listener.accept();
						final Socket server = new Socket(to.getAddress(), to.getPort());
						daemon(new Runnable() {
							public void run() {
								try {
									copyRequests(client.getInputStream(), server.getOutputStream());
								} catch (IOException e) {
								}
							}
						});
						daemon(new Runnable() {
							public void run() {
								try {
									InputStream in = server.getInputStream();
									OutputStream out = client.getOutputStream();
									byte[] buffer = new byte[8192];
									for (int n; (n = in.read(buffer)) != -1;) {
										out.write(buffer, 0, n);
									}
									client.close();
								} catch (IOException e) {
								}
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	private static void copyRequests(InputStream in, OutputStream out) throws IOException {
		for (String line; (line = readLine(in)) != null;) {
			out.write((line.replace("|", "%7C") + "\r\n").getBytes("ISO-8859-1"));
			int length = 0;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring(15).trim());
				}
				out.write((line + "\r\n").getBytes("ISO-8859-1"));
			}
			out.write("\r\n".getBytes("ISO-8859-1"));
			for (int i = 0; i < length; i++) {
				out.write(in.read());
			}
			out.flush();
		}
		out.close();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				return null;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in servers running on 127.0.0.1:80, :8001, :8008");
	}
}
