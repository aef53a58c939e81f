// Stand-in for two outside servers that can't be had here: the crash server that
// InterfaceAndroid.doSend posts to (/index.php on port 17801) and the IP page that
// getLocalIpAddress reads. The run points their names at this machine (see the README).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashAndIpServer {
	public static final int PORT = 17801;

	/** Each crash form received, field names to values, in the order they came. */
	public final List<Map<String, String>> forms = new CopyOnWriteArrayList<Map<String, String>>();
	private final HttpServer server;

	public CrashAndIpServer(final boolean print) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/index.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
				Map<String, String> form = new LinkedHashMap<String, String>();
				for (String pair : body.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
				forms.add(form);
				if (print) {
					System.out.println("crash server received: " + form);
				}
				answer(exchange, "ok");
			}
		});
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, "<html><body>您的IP是：["
						+ exchange.getRemoteAddress().getAddress().getHostAddress() + "]</body></html>\n");
			}
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new CrashAndIpServer(true);
		System.out.println("crash server and IP page on port " + PORT);
	}
}
