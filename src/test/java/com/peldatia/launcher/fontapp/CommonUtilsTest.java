/*
 * Tests the CommonUtils helpers from a PreviewActivity reached with no launcher installed.
 * Download tests run against a loopback HttpServer that the JVM reaches through the http.proxyHost
 * and http.proxyPort properties, so any http address the code requests lands there. clearProxy
 * removes those properties after each test. Because the download finishes on a real thread,
 * idleUntil alternates sleeping with draining the main looper until a toast or an install intent
 * appears. The store and running-launcher checks instead shape the shadow package manager and
 * activity manager.
 */
package com.peldatia.launcher.fontapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
	private static final String DOWNLOAD_ERROR = "launcher download error.";
	private Activity preview;

	@Before
	public void startWithoutLauncher() throws Exception {
		// Without a launcher, the launch activity starts the preview, which then serves as the
		// context for every helper.
		preview = App.startNext(App.launch());
	}

	@After
	public void clearProxy() {
		// Left set, these properties would send later tests' http traffic to a server that has
		// stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void otherStoreOpensItsAppWhereInstalledElseItsWebPage() {
		CommonUtils.installLauncherByNaverAppStore(preview);
		Intent web = shadowOf(preview).getNextStartedActivity();
		assertEquals("http", web.getData().getScheme());
		// With no package set, the view intent goes to whatever handles the web address.
		assertNull(web.getPackage());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.nhn.android.appstore";
		shadowOf(preview.getPackageManager()).installPackage(store);
		CommonUtils.installLauncherByNaverAppStore(preview);
		Intent app = shadowOf(preview).getNextStartedActivity();
		assertEquals("appstore", app.getData().getScheme());
		// Once the store package is present, the intent uses its own scheme and targets that
		// package.
		assertEquals(store.packageName, app.getPackage());
	}

	@Test
	public void downloadSavesTheApkAndOpensItsInstall() throws Exception {
		byte[] apk = "bytes made by the test".getBytes("UTF-8");
		HttpServer server = serve(200, apk);
		try {
			CommonUtils.downloadLauncher(preview);
			// peek leaves the intent in place for the get that follows.
			idleUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
			Intent install = shadowOf(preview).getNextStartedActivity();

			// The apk must be saved as app.apk in the download folder of external storage, and the
			// install intent must point at that same file.
			File saved = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(saved), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadWithNoServerToastsTheErrorAndStartsNothing() throws Exception {
		int closedPort;
		// Port 0 lets the system pick a free port; closing the socket right away leaves nothing
		// listening there, so the connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		useProxyPort(closedPort);

		CommonUtils.downloadLauncher(preview);
		idleUntil(() -> DOWNLOAD_ERROR.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(DOWNLOAD_ERROR, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(preview).getNextStartedActivity());
	}

	@Test
	public void downloadAnsweredWithARedirectPageToastsTheErrorAndInstallsNothing() throws Exception {
		HttpServer server = serve(301, "Moved to https".getBytes("UTF-8"));
		try {
			CommonUtils.downloadLauncher(preview);
			// The wait ends on either outcome, so an install started by mistake fails the
			// assertions below instead of running out the wait.
			idleUntil(() -> DOWNLOAD_ERROR.equals(ShadowToast.getTextOfLatestToast()) || shadowOf(preview).peekNextStartedActivity() != null);

			assertNull(shadowOf(preview).getNextStartedActivity());
			assertEquals(DOWNLOAD_ERROR, ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void launcherRunsOnlyWithAServiceOfItsPackage() {
		// No running services are set yet, so the launcher counts as not running.
		assertFalse(CommonUtils.isLauncherRunning(preview));

		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		// The service's package is LAUNCHER_PACKAGE_NAME, which is what turns the check true.
		service.service = new ComponentName(CommonUtils.LAUNCHER_PACKAGE_NAME, "com.peldatia.launcher.LauncherService");
		shadowOf(preview.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(service));

		assertTrue(CommonUtils.isLauncherRunning(preview));
	}

	/** The download runs on a real thread; its result reaches the main looper when that is idled. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s; the loop gives up without failing and leaves
		// that to the caller's assertions.
		for (int tries = 0; !done.getAsBoolean() && tries < 200; tries++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A loopback server, reached through the proxy settings, that answers every request with this status and body and a Location to https. */
	private static HttpServer serve(int status, byte[] body) throws Exception {
		// Port 0 binds a free port on loopback, which is read back below for the proxy.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context matches every path, so the file name the code requests does not matter.
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Location", "https://127.0.0.1/app.apk");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The port is only known after binding, so the proxy is set from the server's own address.
		useProxyPort(server.getAddress().getPort());
		return server;
	}

	private static void useProxyPort(int port) {
		// These properties route plain http URL connections in the JVM; https uses separate ones.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
