package br.com.belrelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import linx.lib.util.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.dms.DmsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: one stand-in server a JVM, the app pointed at it, and waiting for background work.
 */
public final class TestSupport {
	private static HttpServer server;

	private TestSupport() {
	}

	/** Starts the stand-in (once) and points the base-URL setting and the http proxy at it. */
	public static int startServer() throws IOException {
		if (server == null) {
			server = DmsServer.start(0);
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		Context context = RuntimeEnvironment.getApplication();
		PreferenceHelper.setBaseUrl(context, "http://127.0.0.1:" + port);
		return port;
	}

	/**
	 * Starts a second stand-in on a copy of its data file changed by {@code mudanca} and points the
	 * base-URL setting and the http proxy at it (stop it at the end of the test; the next
	 * {@link #startServer()} points back at the shared one).
	 */
	public static HttpServer startServer(Consumer<JsonObject> mudanca) throws IOException {
		JsonObject dados = JsonParser.parseString(Files.readString(Paths.get(DmsServer.DADOS_PADRAO), StandardCharsets.UTF_8))
				.getAsJsonObject();
		mudanca.accept(dados);
		Path arquivo = Files.createTempFile("dms-data", ".json");
		Files.writeString(arquivo, dados.toString(), StandardCharsets.UTF_8);
		arquivo.toFile().deleteOnExit();
		HttpServer outro = DmsServer.start(0, arquivo.toString());
		int port = outro.getAddress().getPort();
		System.setProperty("http.proxyPort", String.valueOf(port));
		PreferenceHelper.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port);
		return outro;
	}

	/** Runs the main looper until the condition holds or 10 s pass. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The messages of the dialogs showing now, one a line. */
	public static String dialogText() {
		StringBuilder texto = new StringBuilder();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			if (dialog.isShowing() && message != null) {
				texto.append(message.getText()).append('\n');
			}
		}
		return texto.toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
