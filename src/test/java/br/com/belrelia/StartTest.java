/*
 * Exercises the sign-in screen under Robolectric against the local test HTTP server that setUp
 * points the app at. One test checks that valid credentials open the dashboard with the user's
 * name and with each tile enabled according to the online branch's feature list. The other checks
 * that a wrong password shows an error dialog and leaves the login screen open. signIn is also
 * used by TestSupport to reach the dashboard for other tests.
 */
package br.com.belrelia;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import br.com.belrelia.dashboard.DashboardActivity;
import br.com.belrelia.dashboard.DashboardGridAdapter;
import br.com.belrelia.login.LoginActivity;

import linx.lib.model.dashboard.Funcionalidade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.text;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and sign in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Creates the server only once per JVM, but re-points the base URL and proxy on every
		// call, so a test that switched to a second server is pointed back at the shared one.
		TestSupport.startServer();
	}

	/** Signs in on the launcher and returns the dashboard it opens. */
	static DashboardActivity signIn(String usuario, String senha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.etSenha)).setText(senha);
		login.findViewById(R.id.btEntrar).performClick();
		// The login request completes in the background, so this idles the main looper until the
		// login activity finishes, failing the test after 10 s.
		waitFor(() -> login.isFinishing());
		// Robolectric only records the started intent and does not launch it, so the dashboard is
		// built by hand from that intent.
		Intent intent = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
	}

	@Test
	public void signInOpensDashboardWithUserAndEnabledTiles() {
		DashboardActivity dashboard = signIn("maria", "senha");
		assertEquals("Maria Oliveira", text(dashboard, R.id.tvUsuario));
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		DashboardGridAdapter adapter = (DashboardGridAdapter) grid.getAdapter();
		assertTrue(adapter.getCount() > 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			int id = ((Funcionalidade) adapter.getItem(i)).getIdFuncionalidade();
			// Checks both directions: a tile is enabled if and only if its feature id is in the
			// online branch's list.
			assertEquals(LinxDMSMobile.FilialOnline.getFuncionalidades().contains(id), adapter.isEnabled(i));
		}
	}

	@Test
	public void wrongPasswordIsRefusedWithMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUsuario)).setText("maria");
		((EditText) login.findViewById(R.id.etSenha)).setText("errada");
		login.findViewById(R.id.btEntrar).performClick();
		// dialogText joins the messages of the dialogs currently showing, so this waits until the
		// error dialog is up.
		waitFor(() -> dialogText().contains("Usuário ou senha inválidos"));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
