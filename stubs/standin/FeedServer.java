/*
 * Stand-in for the DGT feed server infocar.dgt.es (port 80): serves the files of stubs/feeds by
 * path (versiones.json, the five feeds, camera images, incident icons), 404 if absent. In .json
 * files "${d+N}" / "${d-N}" become the date N days from today (dd-MM-yyyy), so restrictions stay
 * within the coming week. Tests can make paths fail (FAILING, answered 500), replace a path's body
 * (OVERRIDES, e.g. another versiones.json) and read the paths asked for (REQUESTS).
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class FeedServer implements HttpHandler {

	public static final File ROOT = new File(System.getProperty("standin.feeds", "stubs/feeds"));
	public static final Set<String> FAILING = Collections.synchronizedSet(new HashSet<String>());
	public static final Map<String, String> OVERRIDES = new ConcurrentHashMap<String, String>();
	public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

	private static final Pattern DAY = Pattern.compile("\\$\\{d([+-]\\d+)\\}");

	public static void reset() {
		FAILING.clear();
		OVERRIDES.clear();
		REQUESTS.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		REQUESTS.add(path);
		byte[] body = null;
		int status = 200;
		if (FAILING.contains(path)) {
			status = 500;
		} else if (OVERRIDES.containsKey(path)) {
			body = days(OVERRIDES.get(path)).getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(ROOT, path);
			if (!path.contains("..") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				if (path.endsWith(".json")) {
					body = days(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				}
			} else {
				status = 404;
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json; charset=utf-8"
					: path.endsWith(".png") ? "image/png" : "application/octet-stream");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static String days(String text) {
		Matcher m = DAY.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
			m.appendReplacement(out, new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()));
		}
		m.appendTail(out);
		return out.toString();
	}
}
