/*
 * Runs each client job of the VPN SDK end to end against a VpnGateway that is built fresh for
 * every test from a JSON account file in a temporary folder. The gateway's single service points
 * at a local echo server. Each SDK worker thread is given the shared Replies handler and what
 * codes, and each job posts one Message, so tests always pair a thread's start with one
 * replies.next(). Host and port reach the threads only through SettingDB, which setup writes and
 * host() and port() read back. Teardown undoes the trust-store system properties and removes the
 * Conscrypt provider.
 */
package com.welvobex.sslvpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.welvobex.sslvpn.sdk.action.CertificateThread;
import com.welvobex.sslvpn.sdk.model.ApplyService;
import com.welvobex.sslvpn.sdk.model.CertInfo;
import com.welvobex.sslvpn.sdk.model.DeleteService;
import com.welvobex.sslvpn.sdk.model.GetPortal;
import com.welvobex.sslvpn.sdk.model.HeartBeat;
import com.welvobex.sslvpn.sdk.model.LoginRequest;
import com.welvobex.sslvpn.sdk.model.LoginResponse;
import com.welvobex.sslvpn.sdk.model.LogoutReqRsp;
import com.welvobex.sslvpn.sdk.model.ServiceExt;
import com.welvobex.sslvpn.sdk.model.SmsSend;
import com.welvobex.sslvpn.sdk.model.SmsValidation;
import com.welvobex.sslvpn.sdk.model.UpdatePassword;
import com.welvobex.sslvpn.sdk.model.UserCertApplyInfo;
import com.welvobex.sslvpn.sdk.model.UserCertDownloadInfo;
import com.welvobex.sslvpn.sdk.model.UserDataRequest;
import com.welvobex.sslvpn.sdk.model.VersionInfo;
import com.welvobex.sslvpn.sdk.proxy.LocalProxy;
import com.welvobex.sslvpn.sdk.services.CertsDB;
import com.welvobex.sslvpn.sdk.services.FlowDB;
import com.welvobex.sslvpn.sdk.services.LogDB;
import com.welvobex.sslvpn.sdk.services.SettingDB;
import com.welvobex.sslvpn.sdk.services.UpdateManager;
import com.welvobex.sslvpn.sdk.thread.ApplyServiceThread;
import com.welvobex.sslvpn.sdk.thread.CertificateLoginThread;
import com.welvobex.sslvpn.sdk.thread.DeleteServiceThread;
import com.welvobex.sslvpn.sdk.thread.DownLoadApkThread;
import com.welvobex.sslvpn.sdk.thread.HeartBeatThread;
import com.welvobex.sslvpn.sdk.thread.LoginThread;
import com.welvobex.sslvpn.sdk.thread.LogoutThread;
import com.welvobex.sslvpn.sdk.thread.PortalThread;
import com.welvobex.sslvpn.sdk.thread.SmsSendThread;
import com.welvobex.sslvpn.sdk.thread.SmsValidationThread;
import com.welvobex.sslvpn.sdk.thread.UpdatePasswordThread;
import com.welvobex.sslvpn.sdk.thread.UserApplyCertThread;
import com.welvobex.sslvpn.sdk.thread.UserDataThread;
import com.welvobex.sslvpn.sdk.thread.UserDownloadCertThread;
import com.welvobex.sslvpn.sdk.tool.TrustAllSocket;
import com.welvobex.sslvpn.sdk.tool.VpnContext;

import gateway.sslvpn.VpnGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.security.Security;

import org.conscrypt.Conscrypt;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

/**
 * Each job of the VPN client, run through the SDK's threads against the stand-in gateway. The JDK's
 * TLS serves both ends, and trusts the gateway through javax.net.ssl.trustStore as a device would
 * through its certificate store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SslVpnJobsTest {
	/**
	 * A fresh folder for each test holds the gateway's account file and its download tree, and
	 * JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Application app;
	private VpnGateway gateway;
	/**
	 * Accepts a single connection, the one the tunnel test makes through the proxy.
	 */
	private ServerSocket echo;
	/**
	 * One handler per test instance gathers every reply, in the order the main looper delivers
	 * them.
	 */
	private final Replies replies = new Replies();

	@Before
	public void startGateway() throws Exception {
		app = RuntimeEnvironment.getApplication();
		echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// Echoes back everything from the one accepted client until that client closes; errors are
		// swallowed because closing the socket in teardown makes accept throw.
		new Thread(() -> {
			try (Socket s = echo.accept()) {
				copy(s.getInputStream(), s.getOutputStream());
			} catch (Exception ignored) {
			}
		}).start();
		File dir = temp.newFolder("gateway");
		// One account, alice, whose only service is the echo server, given as "tcp:" plus its
		// port, for example "tcp:40123".
		Files.write(new File(dir, "gateway.json").toPath(), ("{\"accounts\":{\"alice\":{\"password\":\"secret1\",\"userid\":7,"
				+ "\"phone\":\"13800000000\",\"services\":[{\"id\":1,\"name\":\"echo\",\"serverip\":\"127.0.0.1\",\"typeport\":\"tcp:"
				+ echo.getLocalPort() + "\"}]}}}").getBytes(StandardCharsets.UTF_8));
		gateway = new VpnGateway(dir);
		// start(0) binds a free port and returns it; that port is then stored for the SDK's
		// threads.
		int port = gateway.start(0);
		// The gateway's own PKCS12 key store, with password "gateway", becomes the JVM trust
		// store, so default TLS connections accept the gateway's certificate.
		System.setProperty("javax.net.ssl.trustStore", gateway.keyStoreFile().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "gateway");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// The SDK threads take host and port from host() and port(), which read these stored
		// values back.
		SettingDB settings = new SettingDB(app);
		settings.setValue("vpn_host", "127.0.0.1");
		settings.setValue("vpn_port", String.valueOf(port));
	}

	@After
	public void stopGateway() throws Exception {
		gateway.stop();
		echo.close();
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		// appliedUserCertLogsIn is the only test that adds Conscrypt; removing it here returns
		// later tests to the JDK's own providers.
		Security.removeProvider("Conscrypt");
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1 at end of stream; the echo thread and the
	 * certificate download both use it.
	 */
	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Reads the host setupGateway stored, so every thread is aimed at this test's gateway.
	 */
	private String host() {
		return new SettingDB(app).getValue("vpn_host");
	}

	private int port() {
		return Integer.parseInt(new SettingDB(app).getValue("vpn_port"));
	}

	/**
	 * Logs in with a password through LoginThread, using authenticator id 1, and returns the
	 * session, or null when the gateway refuses.
	 */
	private VpnContext logIn(String name, String password) {
		LoginRequest request = new LoginRequest();
		request.setName(name);
		request.setPassword(password);
		request.setAuther_id(1);
		new LoginThread(replies, 1, 2, host(), port(), request).start();
		// The reply is cast without looking at msg.what, because accepted and refused logins both
		// carry a VpnContext.
		VpnContext session = (VpnContext) replies.next().obj;
		// a refused login still answers with a context, but one without a ticket
		return session.getToken() == null ? null : session;
	}

	/**
	 * Lists the session's services; a null reply object becomes an empty list, but msg.what must
	 * be 1.
	 */
	@SuppressWarnings("unchecked")
	private List<ServiceExt> services(VpnContext session) {
		UserDataRequest request = new UserDataRequest();
		request.setStringTicket(session.getToken());
		new UserDataThread(replies, 1, 2, host(), port(), request).start();
		Message msg = replies.next();
		assertEquals(1, msg.what);
		return msg.obj == null ? new ArrayList<ServiceExt>() : (List<ServiceExt>) msg.obj;
	}

	/**
	 * Returns the heartbeat's result code, which is 0 for a session the gateway still holds and
	 * nonzero otherwise.
	 */
	private int heartBeat(VpnContext session) {
		HeartBeat beat = new HeartBeat();
		beat.setStringTicket(session.getToken());
		new HeartBeatThread(replies, 1, 2, host(), port(), beat).start();
		return ((HeartBeat) replies.next().obj).getResult();
	}

	/** The README example: log in, list the services, log out. */
	@Test
	public void passwordLoginListsServicesAndLogsOut() {
		VpnContext session = logIn("alice", "secret1");
		assertNotNull(session);
		assertEquals("alice", session.getAddress());
		// The session key is 32 bytes long.
		assertEquals(32, session.getKey().length);
		System.out.println("logged in " + session.getAddress() + " at " + session.getAccount() + ":" + session.getPort());
		for (ServiceExt service : services(session)) {
			System.out.println("service " + service.getId() + " " + service.getService_name() + " " + service.getIp_list()
					+ " " + service.getPort_list());
		}
		// A second, separate request, so the listing has to be repeatable within one session.
		assertEquals("echo", services(session).get(0).getService_name());
		LogoutReqRsp logout = new LogoutReqRsp();
		logout.setStringTicket(session.getToken());
		new LogoutThread(replies, 1, 2, host(), port(), logout).start();
		assertEquals(0, ((LogoutReqRsp) replies.next().obj).getResult());
		System.out.println("logged out " + session.getAddress());
		// After logout the same ticket fails its heartbeat, so logging out ends the session on the
		// gateway.
		assertNotEquals(0, heartBeat(session));
		// A wrong password gives a context without a token, which logIn turns into null.
		assertEquals(null, logIn("alice", "wrong"));
	}

	@Test
	public void portalListsAuthServers() {
		// The portal job needs no login; it is given a FlowDB and its reply lists the
		// authentication servers.
		new PortalThread(replies, 1, 2, host(), port(), new FlowDB(app)).start();
		GetPortal portal = (GetPortal) replies.next().obj;
		assertEquals(0, portal.getResult());
		assertEquals("local", portal.getAuthsvr_list().get(0).getName());
	}

	@Test
	public void heartBeatKeepsOnlyLiveSessions() {
		VpnContext session = logIn("alice", "secret1");
		assertEquals(0, heartBeat(session));
		// "00" is a ticket the gateway never issued, so the heartbeat is rejected.
		session.setToken("00");
		assertNotEquals(0, heartBeat(session));
	}

	@Test
	public void appliedServiceIsListedUntilDeleted() {
		VpnContext session = logIn("alice", "secret1");
		ApplyService apply = new ApplyService();
		apply.setStringTicket(session.getToken());
		apply.setService_name("desk");
		apply.setServer_IP("127.0.0.1");
		apply.setType_port("tcp:3389");
		apply.setAccount("alice");
		apply.setPassword("pw");
		apply.setWork_dir("");
		apply.setWork_program("");
		new ApplyServiceThread(replies, 1, 2, host(), port(), apply).start();
		assertEquals(0, ((ApplyService) replies.next().obj).getResult());
		// Index 1, because the echo service from gateway.json stays at index 0 and the applied
		// service follows it.
		ServiceExt desk = services(session).get(1);
		assertEquals("desk", desk.getService_name());
		DeleteService delete = new DeleteService();
		delete.setStringTicket(session.getToken());
		delete.setServiceid(desk.getId());
		delete.setService_name("desk");
		new DeleteServiceThread(replies, 1, 2, host(), port(), delete).start();
		assertEquals(0, ((DeleteService) replies.next().obj).getResult());
		// After the delete only the echo service is left.
		assertEquals(1, services(session).size());
	}

	@Test
	public void smsCodeIsChecked() {
		VpnContext session = logIn("alice", "secret1");
		SmsSend send = new SmsSend();
		send.setStringTicket(session.getToken());
		new SmsSendThread(replies, 1, 2, host(), port(), send).start();
		assertEquals(0, ((SmsSend) replies.next().obj).getResult());
		SmsValidation check = new SmsValidation();
		check.setStringTicket(session.getToken());
		// The code comes from what the gateway recorded as sent to alice's phone number.
		check.setRand_pass(gateway.lastSms("13800000000"));
		new SmsValidationThread(replies, 1, 2, host(), port(), check).start();
		assertEquals(0, ((SmsValidation) replies.next().obj).getResult());
		// Checking the same code a second time is refused, so a code works only once.
		new SmsValidationThread(replies, 1, 2, host(), port(), check).start();
		assertNotEquals(0, ((SmsValidation) replies.next().obj).getResult());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		VpnContext session = logIn("alice", "secret1");
		UpdatePassword change = new UpdatePassword();
		change.setStringTicket(session.getToken());
		// The password change carries both the string ticket and the session key.
		change.setTicket(session.getKey());
		change.setUserName("alice");
		change.setPassword_old("secret1");
		change.setPassword_new("secret2");
		new UpdatePasswordThread(replies, 1, 2, host(), port(), change).start();
		assertEquals(0, ((UpdatePassword) replies.next().obj).getResult());
		// Once the password is changed, the old one no longer logs in and only the new one does.
		assertEquals(null, logIn("alice", "secret1"));
		assertNotNull(logIn("alice", "secret2"));
	}

	@Test
	public void appliedUserCertLogsIn() throws Exception {
		UserCertApplyInfo apply = new UserCertApplyInfo();
		apply.setUserName("alice");
		apply.setBlowfishKey("certpass");
		new UserApplyCertThread(replies, 1, 2, host(), port(), apply).start();
		// This job's reply object is the integer 0 itself, not a model object.
		assertEquals(0, replies.next().obj);
		UserCertDownloadInfo download = new UserCertDownloadInfo();
		// The value apply.getUserId() holds after the apply job is passed to setDownloadUrl as it
		// stands.
		download.setDownloadUrl(apply.getUserId());
		new UserDownloadCertThread(replies, 1, 2, host(), port(), download).start();
		assertEquals(0, ((UserCertDownloadInfo) replies.next().obj).getCount());
		// These set the process-wide HttpsURLConnection defaults that the URL fetch below uses for
		// the certificate download.
		HttpsURLConnection.setDefaultSSLSocketFactory(TrustAllSocket.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
		File certFile = new File(app.getFilesDir(), "alice.p12");
		// The certificate path from the download reply is appended to the gateway's HTTPS address,
		// and the file is saved in the app's files folder.
		try (InputStream in = new URL("https://" + host() + ":" + port() + download.getCertPath()).openStream();
				OutputStream out = new FileOutputStream(certFile)) {
			copy(in, out);
		}
		CertsDB certs = new CertsDB(app);
		// The certificate is stored with "certpass", the same value given as the blowfish key when
		// applying.
		certs.saveCert(certFile.getPath(), "certpass");
		CertInfo cert = certs.getCerts().get(0);
		// Android's own provider, last in line: it gives the "X509" key managers that the SDK asks for.
		Security.addProvider(Conscrypt.newProvider());
		CertificateThread certThread = new CertificateThread();
		// Uses what code 3; the reply object is the SSL socket opened with the saved certificate.
		certThread.setInput(replies, 3, host(), port(), cert);
		certThread.start();
		SSLSocket socket = (SSLSocket) replies.next().obj;
		assertNotNull(socket);
		new CertificateLoginThread(replies, 1, 2, socket, new LoginRequest()).start();
		LoginResponse login = (LoginResponse) replies.next().obj;
		assertEquals(0, login.getResult());
		assertEquals("alice", login.getUser_name());
	}

	@Test
	public void localProxyCarriesAConnectionThroughTheTunnel() throws Exception {
		VpnContext session = logIn("alice", "secret1");
		ServiceExt echoService = services(session).get(0);
		// The what codes go in as 2, 1; the success reply checked below arrives with what 1 and
		// the local port in arg1.
		SdkProxyClass proxy = new SdkProxyClass(replies, 2, 1);
		// substring(4) removes "tcp:" from the port list, so "tcp:40123" becomes "40123".
		proxy.start(session, echoService, echoService.getPort_list().substring(4));
		Message msg = replies.next();
		assertEquals(1, msg.what);
		assertNotNull(msg.obj);
		// Connects to the local port the proxy reported, and traffic goes through the gateway to
		// the echo server.
		try (Socket client = new Socket("127.0.0.1", msg.arg1)) {
			client.getOutputStream().write("hello tunnel".getBytes(StandardCharsets.UTF_8));
			// Twelve bytes is the length of "hello tunnel"; readFully blocks until the echo has
			// come back in full.
			byte[] back = new byte[12];
			new java.io.DataInputStream(client.getInputStream()).readFully(back);
			assertEquals("hello tunnel", new String(back, StandardCharsets.UTF_8));
		}
	}

	@Test
	public void updateManagerFindsAndDownloadsANewVersion() throws Exception {
		// The version file and the package are placed inside the gateway's folder, in the download
		// tree that the update check below reads.
		File software = new File(temp.getRoot(), "gateway/download/mobile/software");
		software.mkdirs();
		Files.write(new File(software, "sslvpn-version.xml").toPath(), ("<version><code>5</code><name>client</name>"
				+ "<level>26</level><revision>client-5.apk</revision></version>").getBytes(StandardCharsets.UTF_8));
		// 3000 zero bytes, a size the download is checked against at the end.
		Files.write(new File(software, "client-5.apk").toPath(), new byte[3000]);
		// The port is passed as a string, and the second argument is null.
		Map<String, Object> update = UpdateManager.checkUpdate(app, null, host(), String.valueOf(port()));
		assertEquals(true, update.get("isUpdate"));
		assertTrue(UpdateManager.sealVersionServer);
		VersionInfo version = (VersionInfo) update.get("versionInfo");
		assertEquals("client-5.apk", version.getRevision());
		DownLoadApkThread download = new DownLoadApkThread(host(), String.valueOf(port()), replies, version);
		download.start();
		// This thread's result is a file rather than a message, so the test waits for it with
		// join.
		download.join();
		// The package ends up under updateApkFile in external storage, with the revision as its
		// file name.
		File apk = new File(android.os.Environment.getExternalStorageDirectory(), "updateApkFile/client-5.apk");
		assertEquals(3000, apk.length());
	}

	@Test
	public void storesKeepSettingsLogsCertsAndTraffic() {
		SettingDB settings = new SettingDB(app);
		settings.setValue("vpn_name", "office");
		// A second value for the same key replaces the first.
		settings.setValue("vpn_name", "branch");
		assertEquals("branch", settings.getValue("vpn_name"));
		LogDB logs = new LogDB(app);
		logs.addLog(1, "127.0.0.1", 4433, "alice", "0", "login");
		// Each log line ends with user@host:port, then the code, then the text.
		assertTrue(logs.getLogs().get(0).endsWith("alice@127.0.0.1:4433 0 login"));
		CertsDB certs = new CertsDB(app);
		// saveCert returns the id that the stored certificate then reports.
		int id = certs.saveCert("/certs/a.p12", "pw");
		assertEquals(id, certs.getCerts().get(0).getCertId());
		FlowDB flow = new FlowDB(app);
		LoginRequest request = new LoginRequest();
		request.setName("alice");
		request.setPassword("secret1");
		// With a FlowDB attached, each login records traffic in the rdpFlow table.
		request.setFlowDB(flow);
		new LoginThread(replies, 1, 2, host(), port(), request).start();
		// Waiting for each reply keeps the two logins one after the other; the replies themselves
		// are not checked.
		replies.next();
		new LoginThread(replies, 1, 2, host(), port(), request).start();
		replies.next();
		android.database.Cursor sum = flow.getReadableDatabase().rawQuery("select count(*), sum(upload) from rdpFlow", null);
		sum.moveToFirst();
		// Two logins leave a single rdpFlow row whose upload total is over 100.
		assertEquals(1, sum.getInt(0));
		assertTrue(sum.getInt(1) > 100);
		sum.close();
	}

	/** Keeps what the SDK's threads post, and waits for it on the main looper. */
	static class Replies extends Handler {
		/**
		 * Filled by handleMessage whenever next idles the main looper, and drained from the front
		 * by next.
		 */
		private final List<Message> got = new ArrayList<Message>();

		Replies() {
			// Bound to the main looper, so posts from the worker threads wait until next idles it.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original message once handleMessage
			// returns.
			got.add(Message.obtain(msg));
		}

		Message next() {
			// Idles the main looper every 10 ms for up to 30 seconds, then fails with "no reply
			// from the SDK".
			long end = System.currentTimeMillis() + 30000;
			while (got.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			assertTrue("no reply from the SDK", !got.isEmpty());
			// First in, first out, so replies match the order in which jobs were started and
			// awaited.
			return got.remove(0);
		}
	}
}
