// A stand-in for the ad-exchange server, which can't be had here: see the class comment below.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A stand-in for the ad-exchange server, JDK only, on 127.0.0.1; the real server can't be had.
 * POST /request answers with the fields of <data dir>/response.json and, as "promoters", the list
 * in pageN.json: a request whose content holds "more" gets the next page, one without starts at
 * page1.json, and past the last page the list is empty.
 * POST /report answers {"success":"ok"}. GET /files/NAME serves <data dir>/NAME, from the byte
 * that a "Range: bytes=N-" header asks for. "{base}" in the response file stands for this
 * server's address. Bodies are read form-encoded ("content=...") or deflated; a deflated
 * request gets a deflated answer. Each request and report is printed and kept.
 *
 * Alone: java stubs/src/stubs/AdServer.java DATA_DIR PORT
 */
public class AdServer {

	private final HttpServer server;
	private final File dataDir;
	private int nextPage = 0;
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** The files served, each with the Range header that asked for it. */
	public final List<String> files = Collections.synchronizedList(new ArrayList<String>());
	/** The requests and reports whose bodies came deflated. */
	public final List<String> deflated = Collections.synchronizedList(new ArrayList<String>());

	public AdServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/request", exchange -> {
			String content = readContent(exchange);
			requests.add(content);
			System.out.println("request: " + content);
			answer(exchange, 200, page(content.contains("\"more\"")));
		});
		server.createContext("/report", exchange -> {
			String content = readContent(exchange);
			reports.add(content);
			System.out.println("report: " + content);
			answer(exchange, 200, "{\"success\":\"ok\"}");
		});
		server.createContext("/files/", this::serveFile);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String page(boolean more) throws IOException {
		nextPage = more ? nextPage + 1 : 0;
		File page = new File(dataDir, "page" + (nextPage + 1) + ".json");
		String promoters = page.isFile() ? read(page) : "[]";
		return read(new File(dataDir, "response.json")).replaceFirst("\\{",
				Matcher.quoteReplacement("{\"promoters\":" + promoters + ","));
	}

	private String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base());
	}

	private String readContent(HttpExchange exchange) throws IOException {
		boolean deflated = "deflate".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
		InputStream in = deflated ? new InflaterInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		exchange.setAttribute("deflated", deflated);
		String content = body.startsWith("content=") ? body.substring("content=".length()) : body;
		if (deflated) {
			this.deflated.add(content);
			return content;
		}
		return URLDecoder.decode(content, "UTF-8");
	}

	private void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		if (Boolean.TRUE.equals(exchange.getAttribute("deflated"))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
				deflater.write(bytes);
			}
			bytes = out.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "deflate");
		}
		send(exchange, status, bytes, "application/json; charset=utf-8");
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(dataDir, exchange.getRequestURI().getPath().substring("/files/".length()));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
			send(exchange, 404, new byte[0], "text/plain");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		String served = file.getName() + (range == null ? "" : " " + range);
		files.add(served);
		System.out.println("file: " + served);
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m != null && m.matches()) {
			int from = Math.min(Integer.parseInt(m.group(1)), bytes.length);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			byte[] rest = new byte[bytes.length - from];
			System.arraycopy(bytes, from, rest, 0, rest.length);
			send(exchange, 206, rest, "application/octet-stream");
		} else {
			send(exchange, 200, bytes, "application/octet-stream");
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("ad server stand-in at " + server.base());
	}
}
