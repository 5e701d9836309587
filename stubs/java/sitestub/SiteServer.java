/*
 * Stand-in for the web sites that the feed reads, which these machines cannot reach. It serves a
 * folder over HTTPS on 127.0.0.1:443: one file per URL, found at <folder>/<Host header>/<path>;
 * anything else is 404. The stubs/hosts file points the sites' names at it.
 */
package sitestub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
	public static final String SITE = "stubs/site";
	public static final String KEYSTORE = "target/stubsite/server.p12";
	public static final String PASSWORD = "changeit";

	/** Serves args[0] (default SITE) with the key pair in KEYSTORE until the process ends. */
	public static void main(String[] args) throws Exception {
		final Path root = Paths.get(args.length > 0 ? args[0] : SITE).toAbsolutePath().normalize();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			Path file = root.resolve(host + exchange.getRequestURI().getPath()).normalize();
			if (file.startsWith(root) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("ready");
	}

	/** Starts the server in a JVM of its own and returns once it listens. */
	public static Process launch() throws Exception {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process process = new ProcessBuilder(java, "-cp", new File("target/classes").getAbsolutePath(), SiteServer.class.getName())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = out.readLine();
		if (!"ready".equals(line)) {
			process.destroy();
			throw new IllegalStateException("the site stand-in did not start: " + line);
		}
		return process;
	}
}
