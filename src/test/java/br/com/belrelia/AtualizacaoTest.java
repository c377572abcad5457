/*
 * Tests the dashboard's update check against local HTTP servers whose answer data each test can
 * change. Answers are counted from DashboardActivity log entries that start with "Resposta
 * RetornaVersaoAndroid". The update popup is told apart by its bt_atualiza_sim button. An extra
 * server a test starts goes in outro and is stopped after it.
 */
package br.com.belrelia;

import android.app.Dialog;

import br.com.belrelia.dashboard.DashboardActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import linx.lib.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static br.com.belrelia.StartTest.signIn;
import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check on opening the dashboard and from its "atualiza" item (app 5.14.2). */
@RunWith(RobolectricTestRunner.class)
public class AtualizacaoTest {
	/**
	 * Start of the failure message; the tests check what follows it.
	 */
	private static final String FALHA = "Não foi possível verificar as atualizações automáticas.";
	private HttpServer outro;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (outro != null) {
			outro.stop(0);
		}
	}

	@Test
	public void noNewerVersionShowsNoPopupAndMenuSaysNoUpdates() {
		DashboardActivity dashboard = signIn("maria", "senha");
		// One logged answer means the opening check is done, so the popup's absence is checked
		// only after it.
		waitFor(() -> respostas() == 1);
		assertFalse(popupShowing());
		shadowOf(dashboard).clickMenuItem(R.id.atualiza_actbar);
		waitFor(() -> dialogText().contains("Não existem atualizações"));
		assertFalse(popupShowing());
	}

	@Test
	public void newerVersionOpensPopupWhoseNoClosesAndYesDownloads() throws Exception {
		// UltimaVersaoAndroid 4 is a value that makes the popup open, as
		// versionComparisonMajorMediumMinor also shows.
		outro = TestSupport.startServer(dados -> dados.addProperty("UltimaVersaoAndroid", 4));
		DashboardActivity dashboard = signIn("maria", "senha");
		waitFor(() -> popupShowing());
		// No closes the popup; the menu item then checks again and shows it again.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_atualiza_nao).performClick();
		assertFalse(popupShowing());
		shadowOf(dashboard).clickMenuItem(R.id.atualiza_actbar);
		waitFor(() -> popupShowing());
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.bt_atualiza_sim).performClick();
		// Yes closes the popup before the download is tried.
		assertFalse(popup.isShowing());
		// DownloadUpdate fetches https://downloads.example/...: no such host here, so it reports the failure
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("downloads.example"));
	}

	/** Banco version (from the login) and served minor version -> popup on opening the dashboard. */
	@Test
	public void versionComparisonMajorMediumMinor() throws Exception {
		assertPopup("6.0", 0, true); // major of the banco above the app's
		assertPopup("5.15", 0, true); // medium above
		assertPopup("5.14", 4, true); // same major.medium, served minor above the app's minor + 1
		assertPopup("5.14", 3, false); // served minor not above minor + 1
		assertPopup("5.13", 99, false); // medium below: the served number is not looked at
		assertPopup("4.99", 99, false); // major below
	}

	@Test
	public void unreachableOrMalformedAnswerShowsFailure() throws Exception {
		signIn("maria", "senha");
		// Port 0 gives a free port, and closing the socket at the end of the block leaves nothing
		// listening there, so requests through it fail.
		try (ServerSocket fechado = new ServerSocket(0)) { // a port nobody listens on once closed
			System.setProperty("http.proxyPort", String.valueOf(fechado.getLocalPort()));
		}
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The check on opening shows the message followed by a newline; the menu's check adds the
		// cause.
		waitFor(() -> dialogText().contains(FALHA + "\n"));
		shadowOf(dashboard).clickMenuItem(R.id.atualiza_actbar);
		waitFor(() -> dialogText().contains(FALHA + "\n\nCausa: java.lang.NumberFormatException"));
		// "3a" is not a number, so parsing it fails with the NumberFormatException text naming the
		// input.
		outro = TestSupport.startServer(dados -> dados.addProperty("UltimaVersaoAndroid", "3a"));
		shadowOf(dashboard).clickMenuItem(R.id.atualiza_actbar);
		waitFor(() -> dialogText().contains("For input string: \"3a\""));
	}

	@Test
	public void demoViewSkipsTheCheckOnOpening() throws Exception {
		PreferenceHelper.setViewDemo(RuntimeEnvironment.getApplication(), true);
		shadowOf(signIn("maria", "senha")).clickMenuItem(R.id.atualiza_actbar);
		waitFor(() -> dialogText().contains("Não existem atualizações"));
		assertEquals(1, respostas()); // the menu's check only: checks run one after another
	}

	/** A slow version service holds neither the dashboard's opening nor its menu item. */
	@Test
	public void slowAnswerLeavesTheScreenFree() throws Exception {
		signIn("maria", "senha");
		waitFor(() -> respostas() == 1);
		Semaphore liberar = new Semaphore(0);
		outro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		outro.createContext("/", troca -> {
			try {
				// Each release lets one held request answer; the 10 second timeout keeps the
				// handler from blocking forever if the test ends first.
				liberar.tryAcquire(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// A one-byte body, "2", matching the length of 1 sent in the headers.
			troca.sendResponseHeaders(200, 1);
			troca.getResponseBody().write('2');
			troca.close();
		});
		outro.start();
		System.setProperty("http.proxyPort", String.valueOf(outro.getAddress().getPort()));
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Still one answer right after setup: the opening returned while the request was held.
		assertEquals(1, respostas());
		liberar.release();
		waitFor(() -> respostas() == 2);
		shadowOf(dashboard).clickMenuItem(R.id.atualiza_actbar);
		// The menu click returned while the second request was held, so the count has not moved.
		assertEquals(2, respostas());
		liberar.release();
		waitFor(() -> dialogText().contains("Não existem atualizações"));
	}

	private void assertPopup(String versaoBanco, int ultimaVersao, boolean popup) throws Exception {
		HttpServer servidor = TestSupport.startServer(dados -> {
			dados.getAsJsonObject("VersaoBanco").addProperty("CodigoVersaoBD", versaoBanco);
			dados.addProperty("UltimaVersaoAndroid", ultimaVersao);
		});
		try {
			// Counted before signing in, since earlier cases' answers stay in the log.
			long antes = respostas();
			DashboardActivity dashboard = signIn("maria", "senha");
			waitFor(() -> respostas() > antes);
			// The message, such as "5.14/4", names the failing case.
			assertEquals(versaoBanco + "/" + ultimaVersao, popup, popupShowing());
			if (popup) {
				ShadowDialog.getLatestDialog().findViewById(R.id.bt_atualiza_nao).performClick();
			}
			// Signing out lets the next case sign in again from the start.
			shadowOf(dashboard).clickMenuItem(R.id.sair_actbar);
		} finally {
			// In finally, so a failed assertion does not leave the server running.
			servidor.stop(0);
		}
	}

	/** Answers of the version service the dashboard has logged so far. */
	private static long respostas() {
		return ShadowLog.getLogsForTag("DashboardActivity").stream()
				.filter(log -> log.msg.startsWith("Resposta RetornaVersaoAndroid")).count();
	}

	/**
	 * The latest dialog may be some other dialog; only one holding bt_atualiza_sim counts as the
	 * popup.
	 */
	private static boolean popupShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bt_atualiza_sim) != null;
	}
}
