/*
 * Exercises the settings screen, reached from the action bar of the dashboard, the login screen
 * and a check-in. Each test opens it through abrir, which clicks the menu item and builds the
 * screen from the intent that click recorded. Where saving leads depends on the caller. From the
 * dashboard it starts a new dashboard that reads the saved values; from login it starts login
 * again, and the next sign-in uses the new base URL. From a check-in it only finishes, so the
 * check-in underneath stays open.
 */
package br.com.belrelia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.com.belrelia.login.LoginActivity;

import com.sun.net.httpserver.HttpServer;

import linx.lib.model.dashboard.Funcionalidade;
import linx.lib.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.com.belrelia.StartTest.signIn;
import static br.com.belrelia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the action bar. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoTest {
	/**
	 * Address of the server started before each test; the screen shows it as the saved base URL.
	 */
	private String baseUrl;

	@Before
	public void setUp() throws Exception {
		// startServer returns the port the server listens on.
		baseUrl = "http://127.0.0.1:" + TestSupport.startServer();
	}

	@Test
	public void fromDashboardShowsSavesAndReturnsWithTheNewValues() {
		DashboardActivity dashboard = signIn("admin", "1234");
		ConfiguracaoActivity configuracao = abrir(dashboard);
		assertEquals(baseUrl, text(configuracao, R.id.etBaseUrl));
		assertTrue(((RadioButton) configuracao.findViewById(R.id.rbApollo)).isChecked());
		assertFalse(((CheckBox) configuracao.findViewById(R.id.cbViewDemo)).isChecked());
		assertFalse(((CheckBox) configuracao.findViewById(R.id.cbLandscapeOnly)).isChecked());

		((RadioButton) configuracao.findViewById(R.id.rbSisdia)).setChecked(true);
		((CheckBox) configuracao.findViewById(R.id.cbViewDemo)).setChecked(true);
		((CheckBox) configuracao.findViewById(R.id.cbLandscapeOnly)).setChecked(true);
		configuracao.findViewById(R.id.btSalvar).performClick();
		assertTrue(configuracao.isFinishing());
		Intent volta = shadowOf(configuracao).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), volta.getComponent().getClassName());
		// created again, so that it reads the new values
		assertEquals(0, volta.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// A dashboard built from the returned intent shows the saved values at work: landscape
		// lock, the SISDIA-only tile and demo mode.
		DashboardActivity novo = Robolectric.buildActivity(DashboardActivity.class, volta).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, novo.getRequestedOrientation());
		GridView grid = novo.findViewById(R.id.gvFuncionalidades);
		Funcionalidade ultima = (Funcionalidade) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);
		assertEquals("Inventário de Peças", ultima.getNome()); // SISDIA only
		assertTrue(PreferenceHelper.isViewDemo(novo));

		ConfiguracaoActivity reaberta = abrir(novo);
		assertTrue(((RadioButton) reaberta.findViewById(R.id.rbSisdia)).isChecked());
		assertTrue(((CheckBox) reaberta.findViewById(R.id.cbViewDemo)).isChecked());
		assertTrue(((CheckBox) reaberta.findViewById(R.id.cbLandscapeOnly)).isChecked());
	}

	@Test
	public void newBaseUrlSavedFromLoginIsWhereTheNextSignInGoes() throws Exception {
		// A second server whose data changes the name of the second user, so a sign-in answered by
		// it can be told apart.
		HttpServer outro = TestSupport.startServer(dados -> dados.getAsJsonArray("Usuarios").get(1).getAsJsonObject()
				.addProperty("NomeUsuario", "Maria do Outro Servidor"));
		try {
			String outroUrl = "http://127.0.0.1:" + outro.getAddress().getPort();
			TestSupport.startServer();
			// The DMS calls go straight to the base URL; only the version service goes through the proxy
			System.setProperty("http.nonProxyHosts", "127.0.0.1");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			ConfiguracaoActivity configuracao = abrir(login);
			((EditText) configuracao.findViewById(R.id.etBaseUrl)).setText(outroUrl);
			configuracao.findViewById(R.id.btSalvar).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(configuracao).getNextStartedActivity().getComponent().getClassName());
			// The name shown after signing in comes from the second server's data, so the saved
			// base URL was used for the sign-in.
			assertEquals("Maria do Outro Servidor", text(signIn("maria", "senha"), R.id.tvUsuario));
		} finally {
			// Stopped in finally so its port is freed even when an assertion fails.
			outro.stop(0);
		}
	}

	@Test
	public void fromCheckinSavesAndReturnsToTheSameCheckin() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		ConfiguracaoActivity configuracao = abrir(checkin);
		configuracao.findViewById(R.id.btSalvar).performClick();
		assertTrue(configuracao.isFinishing());
		// No activity is started; finishing uncovers the check-in, which stays open.
		assertNull(shadowOf(configuracao).getNextStartedActivity());
		assertFalse(checkin.isFinishing());
	}

	/**
	 * Takes any Activity, since the dashboard, login and check-in screens all show this menu item.
	 */
	private static ConfiguracaoActivity abrir(android.app.Activity tela) {
		shadowOf(tela).clickMenuItem(R.id.configuracoes_actbar);
		Intent intent = shadowOf(tela).getNextStartedActivity();
		// The screen is built from the recorded intent, so any extras the caller put on it reach
		// the settings screen.
		return Robolectric.buildActivity(ConfiguracaoActivity.class, intent).setup().get();
	}
}
