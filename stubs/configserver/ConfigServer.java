/*
 * Stand-in for the ad config server at PRIORITY_URL (not available here). It answers a GET with
 * the config stored for the request's "packname" in its data folder, the file <packname>.json:
 * {"initdata":{..},"showdata":{..},"iddata":{..}}; the body is empty when it has none.
 * Start: ConfigServer.start(port, folder) in-process, or
 * java -cp target/classes configserver.ConfigServer [port [folder]] (defaults 18631, stubs/config).
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigServer {
	public static final int PORT = 18631;
	private final HttpServer mServer;
	private final File mDataDir;

	private ConfigServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::answer);
		mServer.start();
	}

	public static ConfigServer start(int port, File dataDir) throws IOException {
		return new ConfigServer(port, dataDir);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && nameValue[0].equals("packname")) {
				File config = new File(mDataDir, URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) + ".json");
				if (config.isFile()) {
					body = Files.readAllBytes(config.toPath());
				}
			}
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/config");
		start(port, dataDir);
		System.out.println("Config server on http://127.0.0.1:" + port + "/, data in " + dataDir.getAbsolutePath());
	}
}
