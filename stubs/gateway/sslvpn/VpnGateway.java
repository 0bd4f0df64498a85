// Stand-in for the SSL VPN gateway that com.welvobex.sslvpn talks to, a server that is not here.
// It listens on 127.0.0.1 (port chosen at start) and speaks what the SDK's threads speak: TLS
// (a first byte 0xfe asks for a client certificate), then frames of tag, length, body, answered by
// tag, length, result and a JSON or binary body; "GET " instead of a frame fetches a file under
// <data dir>/download. Accounts and their services live in <data dir>/gateway.json and every change
// is written back; sessions and sent SMS codes are kept in memory. Certificates are made with the
// JDK's keytool.
package gateway.sslvpn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class VpnGateway {
	static final int LOGIN = 0x02000203, PORTAL = 0x02000202, USER_DATA = 0x02000205, LOGOUT = 0x02000207,
			APPLY_SERVICE = 0x02000208, DELETE_SERVICE = 0x02000209, HEARTBEAT = 0x0200020A,
			PASSWORD = 0x0200020B, PASSWORD_BINARY = 0x0200000E, SMS_SEND = 0x0200020C, SMS_CHECK = 0x0200020D,
			PROXY = 0x01000001, DATA = 0x0100000a, CERT_APPLY = 0x0013000F, CERT_DOWNLOAD = 0x00130011;
	/** Result codes: 0 is success. */
	static final int BAD_LOGIN = 1, BAD_TICKET = 2, NOT_FOUND = 3, BAD_CODE = 4, UNKNOWN_REQUEST = 0xff;
	static final String KEY_PASSWORD = "gateway";

	private final File dataDir;
	private final File dataFile;
	private final JSONObject data;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> outbox = new HashMap<String, String>();
	private final Set<String> issuedCerts = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket server;
	private SSLContext sslContext;

	public VpnGateway(File dataDir) throws Exception {
		this.dataDir = dataDir;
		this.dataFile = new File(dataDir, "gateway.json");
		data = dataFile.exists() ? new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
				: new JSONObject().put("accounts", new JSONObject());
		JSONArray issued = data.optJSONArray("issued_certs");
		for (int i = 0; issued != null && i < issued.length(); i++) {
			issuedCerts.add(issued.getString(i));
		}
	}

	/** Listens on 127.0.0.1:port (0 for any free port) and returns the port. */
	public int start(int port) throws Exception {
		File keyFile = new File(dataDir, "gateway.p12");
		if (!keyFile.exists()) {
			makeKeyStore(keyFile, "127.0.0.1", KEY_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(loadKeyStore(keyFile, KEY_PASSWORD), KEY_PASSWORD.toCharArray());
		sslContext = SSLContext.getInstance("TLS", "SunJSSE");
		sslContext.init(kmf.getKeyManagers(), new TrustManager[] { new IssuedCertTrust() }, random);
		server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	/** The gateway's own certificate store; a client that trusts it can check the gateway. */
	public File keyStoreFile() {
		return new File(dataDir, "gateway.p12");
	}

	/** The last SMS text sent to a phone, or null. */
	public synchronized String lastSms(String phone) {
		return outbox.get(phone);
	}

	private void serve(Socket raw) {
		try {
			int first = raw.getInputStream().read();
			boolean certLogin = first == 0xfe;
			SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(raw,
					certLogin ? null : new ByteArrayInputStream(new byte[] { (byte) first }), true);
			ssl.setUseClientMode(false);
			ssl.setNeedClientAuth(certLogin);
			ssl.startHandshake();
			String certUser = certLogin ? commonName((X509Certificate) ssl.getSession().getPeerCertificates()[0]) : null;
			DataInputStream in = new DataInputStream(ssl.getInputStream());
			OutputStream out = ssl.getOutputStream();
			while (true) {
				byte[] head = new byte[8];
				try {
					in.readFully(head, 0, 4);
				} catch (IOException e) {
					break;
				}
				if (new String(head, 0, 4, StandardCharsets.US_ASCII).equals("GET ")) {
					serveFile(in, out);
					break;
				}
				in.readFully(head, 4, 4);
				DataInputStream head2 = new DataInputStream(new ByteArrayInputStream(head));
				int tag = head2.readInt();
				byte[] body = new byte[head2.readInt()];
				in.readFully(body);
				if (tag == PROXY) {
					proxy(ssl, in, out, new DataInputStream(new ByteArrayInputStream(body)));
					return;
				}
				out.write(answer(tag, body, certUser));
				out.flush();
			}
			ssl.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				raw.close();
			} catch (IOException ignored) {
			}
		}
	}

	private byte[] answer(int tag, byte[] body, String certUser) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		switch (tag) {
		case CERT_APPLY: {
			in.readFully(new byte[32]);
			String machineId = readString(in), attachCode = readString(in), key = readString(in), channel = readString(in);
			return issueCert(readString(in), key);
		}
		case CERT_DOWNLOAD: {
			in.readFully(new byte[32]);
			String userId = readString(in);
			String name = accountById(userId);
			if (name == null) {
				return reply(tag, NOT_FOUND, null);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			writeString(new DataOutputStream(bytes), "/download/cert/" + name + ".p12");
			writeString(new DataOutputStream(bytes), name);
			return reply(tag, 0, bytes.toByteArray());
		}
		case PASSWORD_BINARY: {
			byte[] ticket = new byte[32];
			in.readFully(ticket);
			String userName = readString(in);
			in.readInt();
			in.readInt();
			return changePassword(tag, hex(ticket), userName, readString(in), readString(in));
		}
		}
		JSONObject request = new JSONObject(readString(in));
		if (tag == LOGIN) {
			return login(tag, request, certUser);
		}
		if (tag == PORTAL) {
			JSONObject portal = new JSONObject().put("multi_factor", 0)
					.put("auth_list", data.optJSONArray("auth_servers") != null ? data.getJSONArray("auth_servers")
							: new JSONArray().put(new JSONObject().put("id", 1).put("name", "local").put("auth_type", 0)
									.put("method", 0).put("name_flag", 0)))
					.put("trans_type", 0).put("user_reg", 0).put("show_authen", 1).put("cert_flag", 1);
			return reply(tag, 0, json(portal));
		}
		String user;
		synchronized (this) {
			user = sessions.get(request.optString("ticket"));
		}
		if (user == null) {
			return reply(tag, BAD_TICKET, null);
		}
		JSONObject account = data.getJSONObject("accounts").getJSONObject(user);
		switch (tag) {
		case HEARTBEAT:
			return reply(tag, 0, null);
		case LOGOUT:
			synchronized (this) {
				sessions.remove(request.getString("ticket"));
			}
			return reply(tag, 0, null);
		case USER_DATA:
			return reply(tag, 0, json(userData(user, account)));
		case APPLY_SERVICE:
			return reply(tag, 0, json(new JSONObject().put("option", applyService(account, request))));
		case DELETE_SERVICE:
			return reply(tag, deleteService(account, request.getInt("id")) ? 0 : NOT_FOUND, null);
		case PASSWORD:
			return changePassword(tag, request.getString("ticket"), request.getString("username"),
					request.getString("old_pass"), request.getString("new_pass"));
		case SMS_SEND: {
			String phone = account.optString("phone", "");
			if (phone.isEmpty()) {
				return reply(tag, NOT_FOUND, null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			synchronized (this) {
				smsCodes.put(user, code);
				outbox.put(phone, code);
			}
			return reply(tag, 0, null);
		}
		case SMS_CHECK: {
			String code;
			synchronized (this) {
				code = smsCodes.remove(user);
			}
			return reply(tag, code != null && code.equals(request.optString("rand_pass")) ? 0 : BAD_CODE, null);
		}
		default:
			return reply(tag, UNKNOWN_REQUEST, null);
		}
	}

	private byte[] login(int tag, JSONObject request, String certUser) throws Exception {
		String name = certUser != null ? certUser : request.optString("name");
		JSONObject account = data.getJSONObject("accounts").optJSONObject(name);
		if (account == null || (certUser == null && !account.getString("password").equals(request.optString("passwd")))) {
			return reply(tag, BAD_LOGIN, null);
		}
		byte[] ticketBytes = new byte[32];
		random.nextBytes(ticketBytes);
		String ticket = hex(ticketBytes);
		boolean repeat;
		synchronized (this) {
			repeat = sessions.containsValue(name);
			sessions.put(ticket, name);
		}
		JSONObject answer = new JSONObject().put("ticket", ticket).put("repeat", repeat ? 1 : 0).put("username", name)
				.put("userid", account.getInt("userid")).put("cli_ip", request.optString("cli_ip"))
				.put("login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("expires", 1800).put("adminrole", 0).put("cert_finger", certUser != null ? "client-cert" : "")
				.put("nc_flag", 0).put("credtype", certUser != null ? 2 : 0)
				.put("user_cellphone", account.optString("phone", "")).put("lang", 0)
				.put("user_transname", name).put("user_pass", "");
		return reply(tag, 0, json(answer));
	}

	private JSONObject userData(String user, JSONObject account) throws Exception {
		JSONArray services = new JSONArray();
		JSONArray own = account.optJSONArray("services");
		for (int i = 0; own != null && i < own.length(); i++) {
			JSONObject s = own.getJSONObject(i);
			JSONObject entry = new JSONObject().put("id", s.getInt("id")).put("accesstype", s.optInt("accesstype", 1))
					.put("remark", s.optString("remark", "")).put("name", s.getString("name"))
					.put("path", s.optString("path", "")).put("servername", s.optString("servername", s.getString("name")))
					.put("serverip", s.getString("serverip")).put("servicetype", s.optInt("servicetype", 1))
					.put("service_from", s.optInt("service_from", 0)).put("typeport", s.getString("typeport"))
					.put("throughput", 0).put("throughput_yn", 0).put("client_hide", 0).put("sort", i);
			if (entry.getInt("accesstype") == 4) {
				for (String key : new String[] { "account", "password", "work_dir", "work_program", "clound_1", "clound_2", "clound_3" }) {
					entry.put(key, s.optString(key, ""));
				}
				for (String key : new String[] { "color", "icon", "sdcard_use", "window_size", "enable_pd", "account_type" }) {
					entry.put(key, s.optInt(key, 0));
				}
			}
			services.put(entry);
		}
		return new JSONObject().put("need_bind", 0).put("machineid", "").put("authserid", 1).put("compress", 0)
				.put("credtype", 0).put("devtime", 0).put("domain", "").put("expires", 1800)
				.put("iphost_list", new JSONArray()).put("userid", account.getInt("userid")).put("username", user)
				.put("userpass", "").put("wol_list", "").put("servicelist", services);
	}

	private synchronized int applyService(JSONObject account, JSONObject request) throws Exception {
		JSONArray services = account.optJSONArray("services");
		if (services == null) {
			services = new JSONArray();
			account.put("services", services);
		}
		int id = data.optInt("next_service_id", 1000);
		data.put("next_service_id", id + 1);
		services.put(new JSONObject().put("id", id).put("accesstype", 4).put("service_from", 1)
				.put("name", request.getString("name")).put("servername", request.getString("servername"))
				.put("serverip", request.getString("servername")).put("typeport", request.getString("typeport"))
				.put("account_type", request.optInt("account_type")).put("account", request.optString("account"))
				.put("password", request.optString("password")).put("work_dir", request.optString("work_dir"))
				.put("work_program", request.optString("work_program")).put("icon", request.optInt("icon"))
				.put("window_size", request.optInt("window_size")).put("color", request.optInt("color")));
		save();
		return 0;
	}

	private synchronized boolean deleteService(JSONObject account, int id) throws Exception {
		JSONArray services = account.optJSONArray("services");
		for (int i = 0; services != null && i < services.length(); i++) {
			if (services.getJSONObject(i).getInt("id") == id) {
				services.remove(i);
				save();
				return true;
			}
		}
		return false;
	}

	private synchronized byte[] changePassword(int tag, String ticket, String userName, String oldPass, String newPass)
			throws Exception {
		if (!userName.equals(sessions.get(ticket))) {
			return reply(tag, BAD_TICKET, null);
		}
		JSONObject account = data.getJSONObject("accounts").getJSONObject(userName);
		if (!account.getString("password").equals(oldPass)) {
			return reply(tag, BAD_LOGIN, null);
		}
		account.put("password", newPass);
		save();
		return reply(tag, 0, null);
	}

	private byte[] issueCert(String userName, String password) throws Exception {
		JSONObject account = data.getJSONObject("accounts").optJSONObject(userName);
		if (account == null) {
			return reply(CERT_APPLY, NOT_FOUND, null);
		}
		File certFile = new File(dataDir, "download/cert/" + userName + ".p12");
		certFile.getParentFile().mkdirs();
		certFile.delete();
		makeKeyStore(certFile, userName, password);
		KeyStore store = loadKeyStore(certFile, password);
		String fingerprint = fingerprint((X509Certificate) store.getCertificate(store.aliases().nextElement()));
		synchronized (this) {
			issuedCerts.add(fingerprint);
			data.put("issued_certs", new JSONArray(issuedCerts));
			save();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeString(new DataOutputStream(bytes), String.valueOf(account.getInt("userid")));
		return reply(CERT_APPLY, 0, bytes.toByteArray());
	}

	private String accountById(String userId) throws Exception {
		JSONObject accounts = data.getJSONObject("accounts");
		for (java.util.Iterator<String> names = accounts.keys(); names.hasNext();) {
			String name = names.next();
			if (String.valueOf(accounts.getJSONObject(name).getInt("userid")).equals(userId)) {
				return name;
			}
		}
		return null;
	}

	/** Opens the service's address and relays the frames of the tunnel to it and back. */
	private void proxy(SSLSocket ssl, DataInputStream in, final OutputStream out, DataInputStream request) throws Exception {
		byte[] ticket = new byte[32];
		request.readFully(ticket);
		String user;
		synchronized (this) {
			user = sessions.get(hex(ticket));
		}
		String userName = readString(request);
		request.readInt();
		request.readInt();
		int serviceId = request.readInt();
		String serverName = readString(request), serverIp = readString(request), port = readString(request);
		JSONObject service = null;
		JSONArray services = user == null ? null : data.getJSONObject("accounts").getJSONObject(user).optJSONArray("services");
		for (int i = 0; services != null && i < services.length(); i++) {
			if (services.getJSONObject(i).getInt("id") == serviceId) {
				service = services.getJSONObject(i);
			}
		}
		if (service == null || !userName.equals(user)) {
			out.write(reply(PROXY, user == null ? BAD_TICKET : NOT_FOUND, null));
			ssl.close();
			return;
		}
		final Socket target = new Socket(service.getString("serverip"), Integer.parseInt(port));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream answer = new DataOutputStream(bytes);
		writeString(answer, service.getString("serverip"));
		answer.writeInt(target.getPort());
		out.write(reply(PROXY, 0, bytes.toByteArray()));
		out.flush();
		new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					InputStream fromTarget = target.getInputStream();
					for (int n; (n = fromTarget.read(buffer)) > 0;) {
						ByteArrayOutputStream frame = new ByteArrayOutputStream();
						DataOutputStream f = new DataOutputStream(frame);
						f.writeInt(DATA);
						f.writeInt(n + 4);
						f.writeInt(0);
						f.write(buffer, 0, n);
						out.write(frame.toByteArray());
						out.flush();
					}
				} catch (IOException ignored) {
				}
			}
		}).start();
		try {
			OutputStream toTarget = target.getOutputStream();
			while (true) {
				in.readInt();
				int total = in.readInt();
				in.readInt();
				byte[] payload = new byte[total - 12];
				in.readFully(payload);
				toTarget.write(payload);
				toTarget.flush();
			}
		} catch (IOException end) {
			target.close();
			ssl.close();
		}
	}

	private void serveFile(DataInputStream in, OutputStream out) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != '\n' && c != -1;) {
			line.append((char) c);
		}
		String path = line.toString().split(" ")[0];
		for (int matched = 0, c; matched < 4 && (c = in.read()) != -1;) {
			matched = (c == '\r' || c == '\n') ? matched + 1 : 0;
		}
		File file = new File(dataDir, path);
		boolean found = path.startsWith("/download/") && !path.contains("..") && file.isFile();
		byte[] content = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + content.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(content);
		out.flush();
	}

	private synchronized void save() throws IOException {
		Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] reply(int tag, int result, byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(tag);
		out.writeInt(4 + (body == null ? 0 : body.length));
		out.writeInt(result);
		if (body != null) {
			out.write(body);
		}
		return bytes.toByteArray();
	}

	private static byte[] json(JSONObject json) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeString(new DataOutputStream(bytes), json.toString());
		return bytes.toByteArray();
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}

	private static String commonName(X509Certificate cert) {
		for (String part : cert.getSubjectX500Principal().getName().split(",")) {
			if (part.startsWith("CN=")) {
				return part.substring(3);
			}
		}
		return null;
	}

	private static String fingerprint(X509Certificate cert) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()));
	}

	private static void makeKeyStore(File file, String commonName, String password) throws Exception {
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "key", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=" + commonName, "-storetype", "PKCS12", "-keystore", file.getPath(),
				"-storepass", password, "-keypass", password).redirectErrorStream(true).start();
		while (keytool.getInputStream().read() != -1) {
		}
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed for " + file);
		}
	}

	private static KeyStore loadKeyStore(File file, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(file);
		store.load(in, password.toCharArray());
		in.close();
		return store;
	}

	/** Trusts a client certificate only if this gateway issued it. */
	private class IssuedCertTrust implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				synchronized (VpnGateway.this) {
					if (issuedCerts.contains(fingerprint(chain[0]))) {
						return;
					}
				}
			} catch (Exception e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("certificate not issued by this gateway");
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("a gateway is no client");
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	/** Runs the gateway on its own: VpnGateway <data dir> [port]. */
	public static void main(String[] args) throws Exception {
		int port = new VpnGateway(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("gateway listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
