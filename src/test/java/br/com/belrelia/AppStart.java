/*
 * Runs the app's start in Robolectric and prints what it sees: the login screen's views, the
 * sign-in with fixed credentials, then the dashboard's user, selected branch and each feature
 * tile. It asserts nothing; everything goes to standard output.
 */
package br.com.belrelia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.dashboard.DashboardActivity;
import br.com.belrelia.login.LoginActivity;

import linx.lib.model.dashboard.Funcionalidade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.com.belrelia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the host runs it (README: mvn -B -q test -Dtest=AppStart): the stand-in server, the launcher
 * pointed at it, sign-in as a stand-in user, and what each screen shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		int port = TestSupport.startServer();
		System.out.println("Stand-in server on http://127.0.0.1:" + port);
		// setup() takes the activity through create, start and resume, so its views are inflated.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("== Login screen (" + login.getClass().getSimpleName() + ")");
		print(login.findViewById(android.R.id.content), "");
		((EditText) login.findViewById(R.id.etUsuario)).setText("admin");
		((EditText) login.findViewById(R.id.etSenha)).setText("1234");
		System.out.println("Signing in as admin / 1234");
		login.findViewById(R.id.btEntrar).performClick();
		// The login finishing itself after the click is the signal to go on.
		waitFor(() -> login.isFinishing());
		// The dashboard is built from the intent the login started, so it gets the extras that
		// intent carries.
		DashboardActivity dashboard = Robolectric
				.buildActivity(DashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		System.out.println("== Dashboard");
		System.out.println("User: " + TestSupport.text(dashboard, R.id.tvUsuario));
		System.out.println("Branch: " + ((Spinner) dashboard.findViewById(R.id.sFiliais)).getSelectedItem());
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		// Tiles come from the grid's adapter; isEnabled(i) false marks a tile as disabled.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Funcionalidade funcionalidade = (Funcionalidade) grid.getAdapter().getItem(i);
			System.out.println("Tile: " + funcionalidade.getNome()
					+ (grid.getAdapter().isEnabled(i) ? "" : " (disabled)"));
		}
	}

	private static void print(View view, String indent) {
		// EditText is tested before TextView because it is a subclass. Fields print their hint and
		// other text views print their text. Groups recurse into their children with the same
		// indent, and any other view prints nothing.
		if (view instanceof EditText) {
			System.out.println(indent + "field: " + ((EditText) view).getHint());
		} else if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
