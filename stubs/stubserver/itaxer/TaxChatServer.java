// Stand-in for the tax chat server of com.rennolio.itaxer (accounts, articles, bureau consultation,
// chat history, feedback, reply polling), which cannot be had. A plain HTTP server on 127.0.0.1
// that reads bureaus, accounts and articles from taxchat.json, keeps what it is sent, and answers
// in the JSON that the screens read. Advisors' replies are put in with reply(..).
package stubserver.itaxer;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxChatServer {
	public static final File DATA = new File("stubs/stubserver/itaxer/taxchat.json");

	private final JSONObject data;
	private final HttpServer server;
	private final File uploadDir;
	/** Every request's form fields, by path, in the order they came. */
	private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** The conversations with the bureaus: questions (type 0) and answers (type 1). */
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final Map<String, String> lastEchatQuestion = new HashMap<String, String>();

	/** Starts the server on the given port of 127.0.0.1; 0 takes a free one. */
	public TaxChatServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		uploadDir = Files.createTempDirectory("taxchat-files").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = received.get(path);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	public synchronized Set<String> follows(String userId) {
		return account(userId);
	}

	/** An advisor of the bureau answers the user's conversation with a text. */
	public synchronized void reply(String taxId, String userId, String text) throws JSONException {
		addMessage(userId, taxId, "1", new JSONArray().put(part("1", text, "")));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				serveFile(exchange, path);
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			byte[] file = null;
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				file = readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params);
			} else {
				for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			JSONObject answer;
			synchronized (this) {
				if (!received.containsKey(path)) {
					received.put(path, new ArrayList<Map<String, String>>());
				}
				received.get(path).add(params);
				answer = answer(path, params, file);
			}
			send(exchange, answer == null ? 404 : 200, "application/json; charset=UTF-8",
					(answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(String path, Map<String, String> p, byte[] file) throws JSONException, IOException {
		String user = p.get("user_id");
		switch (path) {
		case "/v2/Tax/taxchat_account_list":
			return new JSONObject().put("error", 0).put("data", data.getJSONArray("accounts"));
		case "/v2/Tax/add_taxchat_account":
			account(user).add(p.get("taxchat_id"));
			return new JSONObject().put("error", 0);
		case "/v2/Tax/cancel_taxchat_account":
			account(user).remove(p.get("taxchat_id"));
			return new JSONObject().put("code", 0).put("desc", "已取消关注");
		case "/v2/Tax/taxchat_account_added": {
			JSONArray list = new JSONArray();
			for (JSONObject a : rows("accounts", null, null)) {
				if (account(user).contains(a.getString("id"))) {
					list.put(new JSONObject().put("taxchat_id", a.get("id")).put("taxchat_name", a.get("name")));
				}
			}
			return new JSONObject().put("code", 0).put("desc", "").put("data", list);
		}
		case "/v2/Tax/get_tax_list":
			return taxList(user, p.get("city_id"));
		case "/v2/Tax/taxchat_article_list":
			return articleList(p);
		case "/v2/Tax/get_recommend_list": {
			JSONArray list = new JSONArray();
			for (JSONObject r : page(rows("recommends", "account", p.get("taxchat_id")), p)) {
				list.put(r);
			}
			return new JSONObject().put("status_code", 0).put("list", list);
		}
		case "/v2/Tax/feed_back":
			return new JSONObject().put("error", 0);
		case "/v2/Tax/get_tips": {
			JSONArray list = new JSONArray();
			for (JSONObject a : rows("articles", "article_id", p.get("article_id"))) {
				JSONArray tips = a.getJSONArray("tips");
				for (int i = 0; i < tips.length(); i++) {
					list.put(new JSONObject().put("title", tips.getJSONObject(i).get("title"))
							.put("url", "/tip/" + a.get("article_id") + "/" + i + ".html"));
				}
			}
			return new JSONObject().put("error", 0).put("list", list);
		}
		case "/v2/Tax/create_question": {
			JSONObject bureau = rows("bureaus", "id", p.get("tax_id")).get(0);
			String content = p.get("content");
			JSONObject msg = new JSONObject().put("date", String.valueOf(System.currentTimeMillis()));
			if (content == null || content.isEmpty()) {
				msg.put("content", bureau.get("welcome"));
			} else {
				JSONObject q = addMessage(user, p.get("tax_id"), "0", new JSONArray().put(part("1", content, "")));
				msg.put("question_id", q.get("ID")).put("content", content);
			}
			return new JSONObject().put("error_code", "0").put("messag", new JSONArray().put(msg));
		}
		case "/v2/Tax/get_message_list":
			return new JSONObject().put("error_code", 0).put("content", new JSONArray(conversation(user, p.get("tax_id"))));
		case "/v2/Tax/get_question_history_detail": {
			JSONArray list = new JSONArray();
			for (JSONObject m : page(conversation(user, p.get("session_id")), p)) {
				list.put(m);
			}
			return new JSONObject().put("error_code", 0).put("content", list);
		}
		case "/v2/Tax/echat_question":
			return echat(user, p);
		case "/jsp/upload/file_upload_for_consult.jsp": {
			String type = p.get("file_type");
			File saved = new File(uploadDir, System.nanoTime() + ("2".equals(type) ? ".amr" : ".jpg"));
			Files.write(saved.toPath(), file);
			String filePath = "/files/" + saved.getName();
			// Sent file_type 1 is a picture and 2 a voice; messages call them 2 and 3.
			String partType = "2".equals(type) ? "3" : "2";
			JSONObject answer = new JSONObject().put("error_code", "0").put("path", filePath).put("file_type", partType);
			if ("2".equals(p.get("category"))) {
				// A file sent to a bureau is a question of that conversation.
				JSONObject q = addMessage(user, p.get("tax_id"), "0",
						new JSONArray().put(part(partType, filePath, p.get("voice_time"))));
				answer.put("question_id", q.get("ID"));
			}
			return answer;
		}
		default:
			return null;
		}
	}

	private JSONObject taxList(String user, String cityId) throws JSONException {
		JSONArray mine = new JSONArray();
		JSONArray nearby = new JSONArray();
		JSONArray bound = data.getJSONObject("bound").optJSONArray(String.valueOf(user));
		String boundIds = bound == null ? "[]" : bound.toString();
		for (JSONObject b : rows("bureaus", null, null)) {
			JSONObject tax = new JSONObject().put("id", b.get("id")).put("name", b.get("name")).put("online", b.get("online"));
			if (boundIds.contains("\"" + b.getString("id") + "\"")) {
				mine.put(tax);
			} else if (b.getString("city_id").equals(cityId)) {
				nearby.put(tax);
			}
		}
		return new JSONObject().put("status_code", 0).put("city_id", String.valueOf(cityId))
				.put("city_name", data.getJSONObject("cities").optString(String.valueOf(cityId)))
				.put("my_tax", mine).put("nearby_tax", nearby);
	}

	private JSONObject articleList(Map<String, String> p) throws JSONException {
		String account = p.get("taxchat_id");
		String category = p.get("category_id");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : rows("articles", "account", account)) {
			if ("0".equals(category) || a.getString("cat_id").equals(category)) {
				JSONObject article = new JSONObject(a.toString());
				article.remove("tips");
				found.add(article.put("url", "/article/" + a.getString("article_id") + ".html"));
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : page(found, p)) {
			list.put(a);
		}
		JSONArray categories = new JSONArray();
		for (JSONObject c : rows("categories", "account", account)) {
			categories.put(new JSONObject().put("cat_id", c.get("cat_id")).put("title", c.get("title")).put("type", c.get("type")));
		}
		return new JSONObject().put("status_code", 0).put("list", list).put("category", categories);
	}

	/** The consultation assistant: categories, then the questions of one, a search, or handing over. */
	private JSONObject echat(String user, Map<String, String> p) throws JSONException {
		JSONObject echat = data.getJSONObject("echat");
		String step = p.get("step");
		String content = p.get("content");
		JSONObject answer = new JSONObject().put("step", step);
		JSONArray found = new JSONArray();
		if ("1".equals(step) || "2".equals(step)) {
			for (JSONObject a : rows("articles", "cat_id", p.get("category_id"))) {
				if ("1".equals(step) || a.getString("title").contains(content) || a.getString("content").contains(content)) {
					found.put(new JSONObject().put("title", a.get("title")).put("id", a.get("article_id"))
							.put("url", "/article/" + a.get("article_id") + ".html"));
				}
			}
		}
		if ("1".equals(step)) {
			return answer.put("contentHeader", "请选择您要咨询的问题，或直接输入问题：").put("messageList", found);
		} else if ("2".equals(step)) {
			lastEchatQuestion.put(user, content);
			return answer.put("contentHeader", "为您找到以下问题：").put("messageList", found);
		} else if ("3".equals(step)) {
			String question = lastEchatQuestion.get(user);
			addMessage(user, "0", "0", new JSONArray().put(part("1", String.valueOf(question), "")));
			return answer.put("contentHeader", "您的问题“" + question + "”已提交税局，请留意回复。");
		} else if ("4".equals(step)) {
			JSONObject article = rows("articles", "article_id", content).get(0);
			return answer.put("welcomeContent", "很高兴“" + article.get("title") + "”解决了您的问题，回复任意内容继续咨询。");
		}
		return answer.put("step", "0").put("welcomeContent", echat.get("welcome"))
				.put("contentHeader", echat.get("header")).put("messageList", echat.get("categories"));
	}

	private JSONObject addMessage(String user, String taxId, String type, JSONArray parts) throws JSONException {
		List<JSONObject> bureau = rows("bureaus", "id", taxId);
		JSONObject m = new JSONObject().put("ID", String.valueOf(messages.size() + 1)).put("user", user)
				.put("tax_id", taxId).put("type", type).put("queContentList", parts.toString())
				.put("sessionTypeName", bureau.isEmpty() ? "在线咨询" : bureau.get(0).getString("name"))
				.put("postTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
		messages.add(m);
		return m;
	}

	private static JSONObject part(String type, String content, String voiceTime) throws JSONException {
		return new JSONObject().put("type", type).put("content", content).put("voiceTime", voiceTime);
	}

	private List<JSONObject> conversation(String user, String taxId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.getString("user").equals(user) && m.getString("tax_id").equals(taxId)) {
				list.add(m);
			}
		}
		return list;
	}

	private Set<String> account(String user) {
		if (!follows.containsKey(user)) {
			follows.put(user, new LinkedHashSet<String>());
		}
		return follows.get(user);
	}

	/** The rows of a data table whose field equals value; all rows when field is null. */
	private List<JSONObject> rows(String table, String field, String value) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(table);
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.getJSONObject(i);
			if (field == null || row.optString(field).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	/** The page that the pagesize and pagenumber fields ask for, pages counted from 1. */
	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
		int size = Integer.parseInt(p.get("pagesize"));
		int from = Math.min(all.size(), (Integer.parseInt(p.get("pagenumber")) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException, JSONException {
		String[] parts = path.split("/");
		if (path.startsWith("/files/") && new File(uploadDir, parts[2]).isFile()) {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(uploadDir, parts[2]).toPath()));
			return;
		}
		String html = null;
		if (path.startsWith("/article/")) {
			for (JSONObject a : rows("articles", "article_id", parts[2].replace(".html", ""))) {
				html = "<h3>" + a.get("title") + "</h3><p>" + a.get("content") + "</p>";
			}
		} else if (path.startsWith("/tip/")) {
			for (JSONObject a : rows("articles", "article_id", parts[2])) {
				JSONObject tip = a.getJSONArray("tips").optJSONObject(Integer.parseInt(parts[3].replace(".html", "")));
				html = tip == null ? null : "<h3>" + tip.get("title") + "</h3><p>" + tip.get("text") + "</p>";
			}
		}
		if (html == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "text/html; charset=UTF-8",
					("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Reads the fields of a multipart body into params, and returns the bytes of its file part. */
	private static byte[] readMultipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = new byte[0];
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4, part.length() - 2);
			if (part.substring(0, headerEnd).contains("filename=")) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
