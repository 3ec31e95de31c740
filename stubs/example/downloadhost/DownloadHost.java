// Stand-in for the download host www.download-host.example (not the real server): a small HTTP server
// on 127.0.0.1 that serves the bytes it is given at their paths and answers 404 for the rest.
// Point the JVM at it with http.proxyHost / http.proxyPort; the app's URLs stay as they are.
package example.downloadhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHost {

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	public DownloadHost() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void serve(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		// through a proxy the request line carries the whole URL
		byte[] body = files.get(exchange.getRequestURI().getPath());
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		}
		exchange.close();
	}
}
