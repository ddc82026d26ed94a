package youtube;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the YouTube Data API v3 search service (GET youtube/v3/search), which cannot be
 * reached from here. An HTTP server on 127.0.0.1 that answers from a catalogue file: a JSON array
 * of videos, each with videoId, title, channelTitle, description, publishedAt, categoryId,
 * embeddable, live ("live", "upcoming", "completed" or "none"), restricted and thumbnail. It
 * applies the parameters the list screens send: key, q, type, videoCategoryId, videoEmbeddable,
 * eventType, safeSearch, order and maxResults, and answers in the API's JSON shape.
 */
public final class SearchStandIn {

	private final HttpServer server;
	private final JsonArray catalogue;
	private final Set<String> keys;

	/** Serves the catalogue on a free port of 127.0.0.1, accepting only the given API keys. */
	public SearchStandIn(Path catalogueFile, String... keys) throws IOException {
		try (Reader reader = Files.newBufferedReader(catalogueFile, StandardCharsets.UTF_8)) {
			catalogue = new Gson().fromJson(reader, JsonArray.class);
		}
		this.keys = new HashSet<String>(Arrays.asList(keys));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/youtube/v3/search", this::search);
		server.start();
	}

	/** The root URL that a YouTube.Builder points at to reach this server. */
	public String rootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void search(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		if (!keys.contains(params.get("key"))) {
			reply(exchange, 400, error(400, "API key not valid. Please pass a valid API key.", "badRequest"));
			return;
		}
		boolean videos = "video".equals(params.get("type"));
		// The API takes these filters only together with type "video".
		for (String filter : new String[] {"videoCategoryId", "eventType", "videoEmbeddable"}) {
			if (params.containsKey(filter) && !videos) {
				reply(exchange, 400, error(400, "Request contains an invalid argument.", "invalidSearchFilter"));
				return;
			}
		}
		// The catalogue holds only videos, so a search for other kinds finds nothing.
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : catalogue) {
			JsonObject video = element.getAsJsonObject();
			if ((videos || !params.containsKey("type")) && matches(video, params)) {
				found.add(video);
			}
		}
		// Without order=date results keep catalogue order; the real API orders by relevance by
		// default.
		if ("date".equals(params.get("order"))) {
			found.sort(Comparator.comparing((JsonObject video) -> Instant.parse(text(video, "publishedAt"))).reversed());
		}
		// Unlike the real API, maxResults isn't checked against 0 to 50; a negative value throws
		// in subList.
		int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
		JsonArray items = new JsonArray();
		for (JsonObject video : found.subList(0, Math.min(max, found.size()))) {
			items.add(item(video));
		}
		// The reply holds only items, without the real API's kind, etag and pageInfo.
		JsonObject response = new JsonObject();
		response.add("items", items);
		reply(exchange, 200, response);
	}

	private static boolean matches(JsonObject video, Map<String, String> params) {
		Set<String> words = words(text(video, "title") + " " + text(video, "channelTitle") + " "
				+ text(video, "description"));
		// q is a plain all-words match here, without the real API's - and | operators.
		if (params.containsKey("q") && !words.containsAll(words(params.get("q")))) {
			return false;
		}
		if (params.containsKey("videoCategoryId") && !params.get("videoCategoryId").equals(text(video, "categoryId"))) {
			return false;
		}
		if ("true".equals(params.get("videoEmbeddable")) && !video.get("embeddable").getAsBoolean()) {
			return false;
		}
		if (params.containsKey("eventType") && !params.get("eventType").equals(text(video, "live"))) {
			return false;
		}
		// Only strict filters here; the real API also filters under its default, moderate.
		return !("strict".equals(params.get("safeSearch")) && video.get("restricted").getAsBoolean());
	}

	/** One search result with the fields the screens ask for: id/kind, id/videoId, snippet/title and the default thumbnail. */
	private static JsonObject item(JsonObject video) {
		JsonObject id = new JsonObject();
		id.addProperty("kind", "youtube#video");
		id.addProperty("videoId", text(video, "videoId"));
		JsonObject thumbnail = new JsonObject();
		thumbnail.addProperty("url", text(video, "thumbnail"));
		JsonObject thumbnails = new JsonObject();
		thumbnails.add("default", thumbnail);
		JsonObject snippet = new JsonObject();
		if (video.has("title")) {
			snippet.addProperty("title", text(video, "title"));
		}
		snippet.add("thumbnails", thumbnails);
		JsonObject item = new JsonObject();
		item.add("id", id);
		item.add("snippet", snippet);
		return item;
	}

	/** The API's error body: error.code, error.message and error.errors[].reason. */
	private static JsonObject error(int code, String message, String reason) {
		JsonObject detail = new JsonObject();
		detail.addProperty("message", message);
		detail.addProperty("domain", "global");
		detail.addProperty("reason", reason);
		JsonArray errors = new JsonArray();
		errors.add(detail);
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		error.add("errors", errors);
		JsonObject body = new JsonObject();
		body.add("error", error);
		return body;
	}

	private static String text(JsonObject video, String name) {
		return video.has(name) ? video.get(name).getAsString() : "";
	}

	private static Set<String> words(String text) {
		Set<String> words = new HashSet<String>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
		words.remove("");
		return words;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
