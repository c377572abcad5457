package br.com.belrelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.model.consultor.Consultor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import linx.lib.model.checkin.Agenda;
import linx.lib.model.checkin.CheckinPassante;
import linx.lib.model.dashboard.Funcionalidade;
import linx.lib.util.PreferenceHelper;

import org.robolectric.Robolectric;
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
		JsonObject dados = DmsServer.lerDados(DmsServer.DADOS_PADRAO);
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

	/** An agenda of the stand-in's data file, for today, as the agenda screen hands it to the check-in. */
	public static Agenda agenda(String codigoAgenda) throws IOException {
		for (JsonElement filial : DmsServer.lerDados(DmsServer.DADOS_PADRAO).getAsJsonArray("Filiais")) {
			JsonObject dado = DmsServer.agenda(filial.getAsJsonObject(), codigoAgenda);
			if (dado != null) {
				Agenda agenda = new Agenda();
				agenda.setCodigoAgenda(codigoAgenda);
				agenda.setNomeCliente(dado.get("NomeCliente").getAsString());
				agenda.setVeiculo(dado.get("Veiculo").getAsString());
				agenda.setPlacaVeiculo(dado.get("PlacaVeiculo").getAsString());
				agenda.setDataAgenda(new Date());
				agenda.setHoraAgenda(new Date());
				return agenda;
			}
		}
		throw new IllegalArgumentException("No agenda " + codigoAgenda + " in " + DmsServer.DADOS_PADRAO);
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

	/**
	 * Signs in as admin (branch 1, HOND), taps the check-in tile and returns the check-in entry
	 * with the walk-in screen loaded.
	 */
	public static CarregamentoCamposCheckinActivity openPassantes() throws IOException {
		startServer();
		return openPassantes(StartTest.signIn("admin", "1234"));
	}

	/** Taps the check-in tile of the dashboard and returns the check-in entry with the walk-ins loaded. */
	public static CarregamentoCamposCheckinActivity openPassantes(DashboardActivity dashboard) {
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Funcionalidade) grid.getAdapter().getItem(i)).getIdFuncionalidade() == 5) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		CarregamentoCamposCheckinActivity entrada = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class, intent)
				.setup().get();
		waitFor(() -> {
			ListView consultores = entrada.findViewById(R.id.lvConsultoresPassantes);
			return consultores != null && consultores.getAdapter().getCount() > 0;
		});
		return entrada;
	}

	/** Taps the add button of the walk-in screen's first active consultant. */
	public static Intent tapAddCheckin(Activity passantes) {
		ListView consultores = passantes.findViewById(R.id.lvConsultoresPassantes);
		for (int i = 0; i < consultores.getAdapter().getCount(); i++) {
			if (((Consultor) consultores.getAdapter().getItem(i)).isAtivo()) {
				View linha = consultores.getAdapter().getView(i, null, consultores);
				linha.findViewById(R.id.ibAdicionarCheckinPassante).performClick();
				break;
			}
		}
		return shadowOf(passantes).getNextStartedActivity();
	}

	/**
	 * Opens a new walk-in check-in as the program does (sign-in, check-in tile, add on an active
	 * consultant) and returns it once the server gave its code and the four tabs are there.
	 */
	public static CheckinActivity openWalkInCheckin() throws IOException {
		Intent intent = tapAddCheckin(openPassantes());
		CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		waitFor(() -> checkin.getActionBar().getTabCount() == 4);
		return checkin;
	}

	/**
	 * On the walk-in screen, selects the consultant holding check-in codigo and returns that
	 * check-in's row (code, plate, owner, date, edit, remove), or null when no consultant has it.
	 */
	public static View rowOfCheckin(Activity passantes, int codigo) {
		ListView consultores = passantes.findViewById(R.id.lvConsultoresPassantes);
		ListView checkins = passantes.findViewById(R.id.lvCheckinsPassantes);
		for (int i = 0; i < consultores.getAdapter().getCount(); i++) {
			for (CheckinPassante passante : ((Consultor) consultores.getAdapter().getItem(i)).getCheckinsPassantes()) {
				if (passante.getCodigoCheckin() == codigo) {
					consultores.performItemClick(consultores, i, i);
					for (int j = 0; j < checkins.getAdapter().getCount(); j++) {
						if (((CheckinPassante) checkins.getAdapter().getItem(j)).getCodigoCheckin() == codigo) {
							return checkins.getAdapter().getView(j, null, checkins);
						}
					}
				}
			}
		}
		return null;
	}
}
