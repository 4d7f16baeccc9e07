package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's update server: serves the files of one folder by request path over HTTPS
 * on a free port of 127.0.0.1, with a certificate for updates.example that it makes once with the
 * JDK's keytool and that this JVM then trusts. A small HTTP proxy in front of it tunnels each
 * CONNECT request, for any host, to that server, so the JVM's https.proxyHost and https.proxyPort
 * point the app's fixed update URL here.
 */
public final class UpdateServer {
	private static final String HOST = "updates.example";
	private static final String PASSWORD = "stand-in";

	private UpdateServer() {
	}

	/** Starts the server on the folder and sets this JVM's HTTPS proxy and trust to it; returns the proxy's port. */
	public static int startAsProxy(Path folder) throws Exception {
		Path keys = folder.resolveSibling("update-keys.p12");
		if (!Files.exists(keys)) {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keyalg", "RSA", "-alias", HOST, "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
					"-validity", "3650", "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", PASSWORD)
					.inheritIO().start();
			if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> serve(folder, exchange));
		server.start();
		int httpsPort = server.getAddress().getPort();

		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> tunnel(client, httpsPort));
			}
		});
		System.setProperty("javax.net.ssl.trustStore", keys.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		return proxy.getLocalPort();
	}

	private interface Job {
		void run() throws Exception;
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// the connection ended
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Answers the CONNECT request's head, then copies bytes both ways between the client and the HTTPS server. */
	private static void tunnel(Socket client, int httpsPort) throws IOException {
		InputStream in = client.getInputStream();
		for (int previous = 0, b; (b = in.read()) >= 0; ) {
			if (b == '\n' && previous == '\n') break;
			if (b != '\r') previous = b;
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
		Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
		daemon(() -> server.getInputStream().transferTo(client.getOutputStream()));
		in.transferTo(server.getOutputStream());
		server.close();
		client.close();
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
