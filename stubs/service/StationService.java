/*
 * Replacement for the station service at Constants.RADIO_LIST_SERVICE and for the stations'
 * streams, which can't be had here: a small HTTP server on loopback. The service's path answers
 * with a <station .../> element for each row of stubs/stations.csv whose cc is the asked one and
 * whose updateDate is on or after lastUpdate; each /stream/ path is an endless run of audio
 * bytes until the client closes, and each /offline/ path never answers.
 */
package service;

import com.jalretor.app.util.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StationService {
	private static final String DATA = "stubs/stations.csv";

	/** Each request's path and query, in the order they came. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final String path = URI.create(Constants.RADIO_LIST_SERVICE).getPath();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer server;

	public StationService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().toString());
				respond(exchange, stations(exchange));
			}
		});
		server.createContext("/stream/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().toString());
				stream(exchange);
			}
		});
		server.createContext("/offline/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					exchange.close();
				}
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	/** The address to set Constants.RADIO_LIST_SERVICE to. */
	public String getServiceUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private String stations(HttpExchange exchange) throws IOException {
		String cc = null;
		String lastUpdate = "";
		for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] pair = parameter.split("=", 2);
			if (pair[0].equals("cc"))
				cc = pair[1];
			else if (pair[0].equals("lastUpdate"))
				lastUpdate = pair[1];
		}
		List<String> columns = Arrays.asList(Constants.ID, Constants.NAME, Constants.DIAL, Constants.TYPE,
				Constants.STATUS, Constants.COUNTRY_CODE, Constants.COUNTRY_NAME, Constants.REGION_NAME,
				Constants.MAIL, Constants.UPDATE_DATE, Constants.URL, Constants.STREAMING_TYPE);
		String host = exchange.getRequestHeaders().getFirst("Host");
		StringBuilder xml = new StringBuilder("<stations>\n");
		List<String> rows = Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8);
		for (String row : rows.subList(1, rows.size())) {
			String[] values = row.split(";");
			if (!values[5].equals(cc) || values[9].compareTo(lastUpdate) < 0)
				continue;
			// The service sends names as they are, '&' included: the app escapes them itself.
			xml.append("<").append(Constants.STATION);
			for (int i = 0; i < columns.size(); i++)
				xml.append(" ").append(columns.get(i)).append("=\"")
						.append(values[i].replace("{host}", host)).append("\"");
			xml.append("/>\n");
		}
		return xml.append("</stations>").toString();
	}

	private static void respond(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static void stream(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.sendResponseHeaders(200, 0);
		byte[] frame = new byte[4096];
		for (int i = 0; i < frame.length; i++)
			frame[i] = (byte) (i % 418 == 0 ? 0xFF : i % 418 == 1 ? 0xFB : 0);
		OutputStream out = exchange.getResponseBody();
		try {
			while (true) {
				out.write(frame);
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			exchange.close();
		}
	}
}
