/*
 * Checks HttpUtils against a real JDK HttpServer on loopback. The server records each request's
 * method, path, Content-Type, Authorization header and body as one line, and answers with the
 * method followed by " done". The five calls run one after another, so their records line up with
 * indexes 0 to 4. The asserts made after the server stops pin down which calls send basic
 * credentials and which content type each one uses.
 */
package com.jalretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jalretor.app.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void getPostPutAndDeleteReachTheServer() throws Exception {
		// The handler runs on the server's own thread while the test thread reads the list
		// afterwards, so a thread-safe list is used.
		final List<String> seen = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which getAddress reports back. Backlog 0 means
		// the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
			byte[] answer = (exchange.getRequestMethod() + " done").getBytes(StandardCharsets.UTF_8);
			// Sends the exact body length, so the client reads the whole answer without waiting
			// for the connection to close.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/items";
		// The expected Authorization value for the GET and the default POST. NO_WRAP keeps Base64
		// from adding a trailing newline, which would break the exact comparison.
		String basic = "Basic " + Base64.encodeToString("USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER".getBytes(),
				Base64.NO_WRAP);
		List<NameValuePair> none = new ArrayList<NameValuePair>();
		HttpUtils http = HttpUtils.getInstance(RuntimeEnvironment.getApplication());
		try {
			assertEquals("GET done", EntityUtils.toString(http.getRequest(url, null).getEntity()));
			assertEquals("POST done", EntityUtils.toString(http.postRequest(url, none, "{\"a\":1}").getEntity()));
			// Consuming the entity releases the connection before the next request. The text/plain
			// POST is checked only through its record.
			EntityUtils.consume(http.postRequest(url, none, "{\"b\":2}", "text/plain").getEntity());
			assertEquals("PUT done", http.putRequest(url, Arrays.<NameValuePair> asList(new BasicNameValuePair("c",
					"3"))));
			assertEquals("DELETE done", http.deleteRequest(url));
		} finally {
			server.stop(0);
		}

		// The GET carries no body, so its record ends with the separating space. A null in a
		// record means the header was absent, as for the text/plain POST and the PUT.
		assertEquals("GET /items application/xml " + basic + " ", seen.get(0));
		assertEquals("POST /items application/json " + basic + " {\"a\":1}", seen.get(1));
		assertEquals("POST /items text/plain null {\"b\":2}", seen.get(2));
		assertEquals("PUT /items application/x-www-form-urlencoded null c=3", seen.get(3));
		// Only the method and path are checked for DELETE; its headers and body are left open.
		assertTrue(seen.get(4).startsWith("DELETE /items"));
	}
}
