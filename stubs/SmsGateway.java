/*
 * Stand-in for the HTTP SMS gateway that HsAuthenicatorService sends its OTP messages to.
 * It delivers nothing: it prints each message's mobile number and text, so a person reads the
 * OTP here, and answers with a short plain-text acknowledgement.
 *
 * Run: java stubs/SmsGateway.java [port]   (default 8090, as sms.gateway.url in application.properties)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.put(pair.substring(0, eq),
								URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
			}
			String mobile = params.getOrDefault("mobile", "");
			System.out.println("SMS to " + mobile + ": " + params.getOrDefault("message", ""));
			byte[] body = (mobile.isEmpty() ? "ERROR: no mobile number" : "OK: message queued for " + mobile)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(mobile.isEmpty() ? 400 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("SMS gateway stand-in listening on http://localhost:" + port + "/");
	}
}
