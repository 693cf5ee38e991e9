package com.zoho.workengine.http.request.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.services.integration.Proxy;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sends script calls to a server on 127.0.0.1 that echoes each request as JSON, or answers with a
 * PDF file or an oversized body.
 */
public class DelugeHttpRequestBuilderTest {
	private static HttpServer server;
	private static String base;
	/** A connection whose authentication adds a header, a parameter and, in urlString, one more parameter. */
	private static final ExecutionReferencer REFERENCER = new ExecutionReferencer("dd-MMM-yyyy", "UTC", false,
			(url, params, link, method, flag, option, service, e1, e2, e3, type) -> {
				// The lookup returns three forms of authentication: a header naming the link, a
				// query parameter, and a rewritten URL carrying one more parameter. Which of them
				// a call uses depends on how it is built.
				Map<String, Object> auth = new HashMap<>();
				auth.put("headerMap", Map.of("Authorization", "Bearer " + link));
				auth.put("paramMap", Map.of("token", "t1"));
				auth.put("urlString", url + (url.contains("?") ? "&" : "?") + "extra=1");
				return auth;
			});

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 binds a free port, which is read back into base once the server starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] out;
			// The file name holds a space, so a correct result shows the quoted filename is read
			// whole.
			if (path.endsWith(".pdf")) {
				exchange.getResponseHeaders().add("Content-Type", "application/pdf");
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"q 1.pdf\"");
				out = "%PDF-1".getBytes();
			} else if (path.equals("/export")) {
				exchange.getResponseHeaders().add("Content-Type", "text/csv");
				// The filename parameter comes after another parameter, so it must be found by
				// name rather than by position.
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; size=7; filename=\"r.csv\"");
				out = "a,b\n1,2".getBytes();
			} else if (path.equals("/ordered")) {
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				// Keys are out of alphabetical order, in the nested object too, so getting this
				// order back shows insertion order is kept.
				out = "{\"zeta\":1,\"alpha\":{\"y\":2,\"b\":3},\"mid\":4}".getBytes();
			} else if (path.equals("/big")) {
				exchange.getResponseHeaders().add("Content-Type", "text/plain");
				// The body is one byte over the limit and is sent chunked, so the client learns
				// its size only while reading.
				out = new byte[DelugeHttpResponse.LIMIT + 1];
			} else {
				// Echoes the method, the raw query, the body and every request header. Header
				// names are lower-cased and repeated values joined by commas, so tests can read
				// back exactly what was sent.
				JSONObject echo = new JSONObject().put("method", exchange.getRequestMethod()).put("query", exchange.getRequestURI().getRawQuery())
						.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				exchange.getRequestHeaders().forEach((name, values) -> echo.put(name.toLowerCase(), String.join(",", values)));
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				out = echo.toString().getBytes(StandardCharsets.UTF_8);
			}
			// A declared length when asked for, else chunked.
			exchange.sendResponseHeaders(200, path.equals("/declared") ? DelugeHttpResponse.LIMIT + 1 : 0);
			// For /declared the headers promise LIMIT + 1 bytes but no body is written, so the
			// client has to refuse on the declared length alone.
			if (!path.equals("/declared")) {
				exchange.getResponseBody().write(out);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private static DelugeHttpRequestBuilder builder(String url, String method, String responseType) {
		DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create(REFERENCER);
		builder.setUrl(url);
		builder.setType(method);
		builder.setResponseType(responseType);
		// Private addresses are allowed because the test server is on 127.0.0.1. The last test
		// turns this off to see the refusal.
		builder.setAcceptPrivateIPs(true);
		return builder;
	}

	private static Map echo(DelugeHttpRequestBuilder builder) throws Exception {
		// getFormattedResponse yields the echo's parsed JSON as a Map.
		return (Map) builder.build().execute().getFormattedResponse();
	}

	private static DelugeHttpEntity multipart(Object parts) throws Exception {
		DelugeMultipartEntityBuilder body = DelugeMultipartEntityBuilder.create(REFERENCER);
		// Accepts a Map, a File or a List of them, as the error message in the last test shows.
		body.addMultipleParts(parts);
		return body.buildEntity();
	}

	@Test
	void sendsCallsAndReadsTypedResponses() throws Exception {
		DelugeHttpRequestBuilder get = builder(base + "/items?p=q+r", "get", "collection");
		// Added parameters come before the URL's own query, whose + is left as it was, giving
		// x=1&p=q+r. The User-Agent defaults to Deluge.
		get.addParameters(Map.of("x", 1));
		get.addHeader("X-Test", "yes");
		DelugeHttpResponse<?> response = get.build().execute();
		Map body = (Map) response.getBody();
		assertEquals(200, response.getStatusCode());
		assertEquals("GET", body.get("method"));
		assertEquals("x=1&p=q+r", body.get("query"));
		assertEquals("yes", body.get("x-test"));
		assertEquals("Deluge", body.get("user-agent"));

		DelugeHttpRequestBuilder post = builder(base + "/notes", "POST", "string");
		DelugeRawEntityBuilder raw = DelugeRawEntityBuilder.create(REFERENCER);
		// A raw body sends the part's value as UTF-8, so the non-ASCII text comes back intact. The
		// part name is not sent.
		raw.addPart("ignored", "héllo");
		post.addBody(raw.buildEntity());
		assertTrue(((String) post.build().execute().getBody()).contains("\"body\":\"héllo\""));

		File file = new File("a.txt", "file text");
		file.setFormat("text/plain");
		DelugeHttpRequestBuilder upload = builder(base + "/upload", "POST", "default");
		// A File part goes under the field name content with its own file name. A map part uses
		// paramName as the field and content as its text, sent as UTF-8 text with 8bit encoding.
		upload.addBody(multipart(List.of(file, Map.of("content", "note text", "paramName", "note"))));
		Map sent = (Map) upload.build().execute().getFormattedResponse();
		// The boundary is taken from the echoed Content-Type so that the body can be matched
		// exactly.
		String boundary = ((String) sent.get("content-type")).replace("multipart/form-data; boundary=", "");
		String multipartBody = (String) sent.get("body");
		assertTrue(multipartBody.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"; filename=\"a.txt\""));
		assertTrue(multipartBody.contains("name=\"note\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\nnote text"));

		// The downloaded File is named from the Content-Disposition filename, not from the URL.
		File download = (File) builder(base + "/files/report.pdf", "GET", "file").build().execute().getBody();
		assertEquals("q 1.pdf", download.getName());
		assertEquals("%PDF-1", new String(download.getContentByteArray()));

		DelugeHttpRequestBuilder connected = builder(base + "/me", "GET", "collection");
		// With a link name set, the call gets the lookup's Authorization header and its paramMap
		// as query parameters, but not its urlString.
		connected.setConnectionLinkName("crm");
		Map auth = echo(connected);
		assertEquals("Bearer crm", auth.get("authorization"));
		assertEquals("token=t1", auth.get("query"));
	}

	@Test
	void callGoesThroughAProxyWithoutUser() throws Exception {
		// The proxy properties point at the test server, which then receives the request meant for
		// proxied.invalid. That name cannot resolve, so the echoed Host shows the call went
		// through the proxy.
		System.setProperty("workengine.proxy.host", "127.0.0.1");
		System.setProperty("workengine.proxy.port", String.valueOf(server.getAddress().getPort()));
		try {
			DelugeHttpRequestBuilder viaProxy = builder("http://proxied.invalid/p", "GET", "collection");
			viaProxy.setProxy(Proxy.getDefaultProxy());
			assertEquals("proxied.invalid", echo(viaProxy).get("host"));
		} finally {
			System.clearProperty("workengine.proxy.host");
			System.clearProperty("workengine.proxy.port");
		}
	}

	@Test
	void responseTypeSelectsTheBodyKind() throws Exception {
		// The response type is matched without regard to case. default returns a File when the
		// response is a file and a String otherwise, and a null type leaves the body null.
		assertInstanceOf(File.class, builder(base + "/r.pdf", "GET", "DEFAULT").build().execute().getBody());
		assertInstanceOf(String.class, builder(base + "/r", "GET", "default").build().execute().getBody());
		assertNull(builder(base + "/r", "GET", null).build().execute().getBody());
		Map ordered = (Map) builder(base + "/ordered", "GET", "collection").build().execute().getBody();
		// Keys of both the outer and the nested map keep the order they had in the JSON.
		assertEquals(List.of("zeta", "alpha", "mid", "y", "b"), Stream.concat(ordered.keySet().stream(), ((Map) ordered.get("alpha")).keySet().stream()).toList());
		// Asking for a file response as text or as a collection is refused.
		assertEquals("The response is a file; ask for it as a file",
				assertThrows(DelugeHttpException.class, () -> builder(base + "/r.pdf", "GET", "string").build().execute()).getMessage());
		assertThrows(DelugeHttpException.class, () -> builder(base + "/r.pdf", "GET", "collection").build().execute());
	}

	@Test
	void fileIsNamedByTheFilenameParameter() throws Exception {
		assertEquals("r.csv", ((File) builder(base + "/export", "GET", "file").build().execute().getBody()).getName());
	}

	@Test
	void queryMergesUrlUserAndConnectionParameters() throws Exception {
		DelugeHttpRequestBuilder get = builder(base + "/q?a=b%20c&d=e+f", "GET", "collection");
		// The added parameter is form-encoded (space as +, & as %26) and placed first. The URL's
		// query follows unchanged, keeping its %20 and +, and the connection's token comes last.
		get.addParameter("name", "x y&z");
		get.setConnectionLinkName("crm");
		assertEquals("name=x+y%26z&a=b%20c&d=e+f&token=t1", echo(get).get("query"));

		DelugeHttpRequestBuilder invokeApi = builder(base + "/q?a=1", "GET", "collection");
		invokeApi.setConnectionLinkName("crm");
		DelugeMultipartEntityBuilder parts = DelugeMultipartEntityBuilder.create(REFERENCER);
		parts.addInvokeAPIMultipleParts(List.of(Map.of("param-name", "f", "param-value", "v")));
		invokeApi.addBody(parts.buildEntity());
		// invokeAPIbuild also uses the lookup's urlString, adding extra=1 after the token, and
		// sends a zsec_user_import_url header of true. Invoke-API parts take param-name and
		// param-value keys and are sent as text/plain with no charset.
		Map sent = (Map) invokeApi.invokeAPIbuild().execute().getFormattedResponse();
		assertEquals("a=1&token=t1&extra=1", sent.get("query"));
		assertEquals("true", sent.get("zsec_user_import_url"));
		assertTrue(((String) sent.get("body")).contains("name=\"f\"\r\nContent-Type: text/plain\r\n"));
	}

	@Test
	void contentTypeDefaultsToTheBodysUnlessGiven() throws Exception {
		DelugeRawEntityBuilder raw = DelugeRawEntityBuilder.create(REFERENCER);
		raw.addPart("p", "{}");
		DelugeHttpRequestBuilder post = builder(base + "/c", "POST", "collection");
		post.addBody(raw.buildEntity());
		// With no Content-Type header, the raw body's own type is used.
		assertEquals("text/plain; charset=UTF-8", echo(post).get("content-type"));

		DelugeHttpRequestBuilder given = builder(base + "/c", "PUT", "collection");
		// The header name is matched without regard to case, so this value replaces the body's
		// type.
		given.addHeaders(Map.of("content-TYPE", "application/json"));
		given.addBody(raw.buildEntity());
		assertEquals("application/json", echo(given).get("content-type"));
	}

	@Test
	void responsesAreCappedAtFiveMegabytes() throws Exception {
		assertEquals("The response is larger than the allowed size",
				assertThrows(DelugeHttpException.class, () -> builder(base + "/declared", "GET", "string").build().execute()).getMessage());
		// A chunked body over the limit fails while it is being read, as text or as a file, with
		// ExecutionException instead.
		assertThrows(ExecutionException.class, () -> builder(base + "/big", "GET", "string").build().execute());
		assertThrows(ExecutionException.class, () -> builder(base + "/big", "GET", "file").build().execute());
	}

	@Test
	void harmlessMistakesGiveTheirMessages() throws Exception {
		// An ftp URL is refused at build time, before anything is sent.
		assertEquals("The URL's protocol is not supported",
				assertThrows(DelugeHttpException.class, () -> builder("ftp://127.0.0.1/f.txt", "GET", "string").build()).getMessage());
		DelugeHttpRequestBuilder local = builder(base + "/x", "GET", "string");
		local.setAcceptPrivateIPs(false);
		assertEquals("Calls to local or private IP addresses are not allowed", assertThrows(DelugeHttpException.class, local::build).getMessage());
		// A response type outside the known ones is refused at build time.
		assertEquals("The response type is not valid",
				assertThrows(DelugeHttpException.class, () -> builder(base + "/x", "GET", "xml").build()).getMessage());
		assertEquals("The body must be one of STRING",
				assertThrows(DelugeHttpException.class, () -> DelugeRawEntityBuilder.create(REFERENCER).addPart("p", Map.of())).getMessage());
		assertEquals("The body part 'doc' must be one of MAP,FILE",
				assertThrows(DelugeHttpException.class, () -> DelugeMultipartEntityBuilder.create(REFERENCER).addPart("doc", "text")).getMessage());
		assertEquals("The body must be one of MAP,FILE,LIST", assertThrows(DelugeHttpException.class, () -> multipart("text")).getMessage());
	}
}
