/*
 * STAND-IN for the app's own backend server, which is not part of this project. It answers the
 * requests of com.dorvidex.customclass.DatabaseConnector and the image downloads of ReusedImageView
 * on this machine: the business from the data file business.json beside it (read anew for each
 * request, so edits show on the app's next refresh), a user's punch cards, login against the stored
 * users, sign up (adds a user), like/dislike (recorded in likes) and images from images/, scaled to
 * the requested size. Users and likes live in memory only.
 *
 * Run alone: java -cp <classes and gson> backend.BackendStub [port], default 8080.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class BackendStub {
	public static final Path FOLDER = Paths.get("stubs", "backend");

	/** The data file; a test may point it at a changed copy. */
	public volatile Path dataFile = FOLDER.resolve("business.json");
	/** "user_id/menuItem_id" to the last status sent. */
	public final Map<String, String> likes = new ConcurrentHashMap<>();

	private final HttpServer server;
	private final JsonArray users;

	public BackendStub(int port) throws IOException {
		users = data().getAsJsonArray("users");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String address() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private JsonObject data() throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath().substring(1);

			if (path.equals("image")) {
				byte[] image = image(params.get("url"), Integer.parseInt(params.get("w")), Integer.parseInt(params.get("h")), "fill".equals(params.get("aspect_type")));
				send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
				return;
			}

			JsonElement answer = answer(path, params);
			send(exchange, answer == null ? 404 : 200, "application/json", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JsonElement answer(String path, Map<String, String> params) throws IOException {
		JsonObject business = data().getAsJsonObject("business");
		JsonObject user = find(params.get("email"), "email");
		JsonObject answer = new JsonObject();

		switch (path) {
		case "business":
			return business.get("id").getAsString().equals(params.get("business_id")) ? business : null;
		case "punchCards":
			JsonObject owner = find(params.get("user_id"), "id");
			return owner == null ? new JsonArray() : owner.get("punchCards");
		case "login":
			if (user == null) answer.addProperty("error", "No account uses that email address.");
			else if (!user.get("password").getAsString().equals(params.get("password"))) answer.addProperty("error", "Wrong password.");
			else answer.add("id", user.get("id"));
			return answer;
		case "signUp":
			if (params.getOrDefault("email", "").isEmpty() || params.getOrDefault("password", "").isEmpty()) answer.addProperty("error", "Please enter an email address and a password.");
			else if (user != null) answer.addProperty("error", "An account already uses that email address.");
			else {
				JsonObject added = new JsonObject();
				added.addProperty("id", String.valueOf(100 + users.size()));
				added.addProperty("email", params.get("email"));
				added.addProperty("password", params.get("password"));
				added.add("punchCards", new JsonArray());
				users.add(added);
				answer.add("id", added.get("id"));
			}
			return answer;
		case "likeDislike":
			likes.put(params.get("user_id") + "/" + params.get("menuItem_id"), params.get("status"));
			answer.addProperty("status", "ok");
			return answer;
		default:
			return null;
		}
	}

	private JsonObject find(String value, String key) {
		for (JsonElement user : users) {
			if (user.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) return user.getAsJsonObject();
		}
		return null;
	}

	/**
	 * The named image scaled to fit inside width x height, or with fill to cover it, cropped to the
	 * middle; null when there is no such image.
	 */
	private static byte[] image(String name, int width, int height, boolean fill) throws IOException {
		File file = FOLDER.resolve("images").resolve(Paths.get(name).getFileName()).toFile();
		if (!file.isFile()) return null;

		BufferedImage source = ImageIO.read(file);
		double scale = fill ? Math.max((double) width / source.getWidth(), (double) height / source.getHeight())
				: Math.min((double) width / source.getWidth(), (double) height / source.getHeight());
		int scaledWidth = (int) Math.round(source.getWidth() * scale), scaledHeight = (int) Math.round(source.getHeight() * scale);
		BufferedImage scaled = new BufferedImage(fill ? width : scaledWidth, fill ? height : scaledHeight, BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics = scaled.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(source, (scaled.getWidth() - scaledWidth) / 2, (scaled.getHeight() - scaledHeight) / 2, scaledWidth, scaledHeight, null);
		graphics.dispose();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(scaled, "png", png);
		return png.toByteArray();
	}

	private static Map<String, String> params(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null) return params;
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub backend at " + stub.address());
	}
}
