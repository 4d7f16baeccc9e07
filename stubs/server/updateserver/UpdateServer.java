package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's update server: serves the files of one folder by request path, on a free
 * port of 127.0.0.1. It also answers requests sent to it as an HTTP proxy for any host, so the JVM's
 * http.proxyHost and http.proxyPort point the app's fixed update URL here.
 */
public final class UpdateServer {
	private UpdateServer() {
	}

	/** Starts the server on the folder and sets this JVM's HTTP proxy to it; returns its port. */
	public static int startAsProxy(Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> serve(folder, exchange));
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	private static void serve(Path folder, HttpExchange exchange) throws IOException {
		Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		boolean found = file.startsWith(folder) && Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : "not found\n".getBytes();
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
