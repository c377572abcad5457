/*
 * Signs in against the local server and checks the dashboard's feature tiles, branch spinner and
 * action-bar menu. Tiles are found by feature id through ids, and clicar turns a tile click into
 * the class name of the screen it starts. The first test shows that choosing a branch disables
 * tiles outside that branch's set and stores the branch as the default in the saved login, which a
 * later start restores. The second walks through help, notifications, exit on back, the crash
 * notice and logout, which deletes the saved login.
 */
package br.com.belrelia;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.Spinner;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.com.belrelia.dashboard.DashboardGridAdapter;
import br.com.belrelia.fichaAtendimento.BuscaClienteFichaAtendimentoActivity;
import br.com.belrelia.fichaAtendimento.LeadDigitalActivity;
import br.com.belrelia.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.database.DatabaseManager;
import linx.lib.model.Filial;
import linx.lib.model.dashboard.Funcionalidade;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.NotificacaoController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.belrelia.StartTest.signIn;
import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's tiles, branch spinner and action bar. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void tilesFollowTheBranchChosenAndOpenTheirScreens() throws Exception {
		DashboardActivity dashboard = signIn("admin", "1234");
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		DashboardGridAdapter adapter = (DashboardGridAdapter) grid.getAdapter();
		// Apollo: no Inventário de Peças; the first branch (HOND) has every other tile
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 10), ids(adapter));
		// Feature 1 opens a screen that depends on the branch: customer search here,
		// LeadDigitalActivity once the fourth branch is chosen.
		assertEquals(BuscaClienteFichaAtendimentoActivity.class.getName(), clicar(dashboard, adapter, 1));
		assertEquals(CarregamentoCamposCheckinActivity.class.getName(), clicar(dashboard, adapter, 5));

		Spinner sFiliais = dashboard.findViewById(R.id.sFiliais);
		// Four branches; position 3 is the last.
		assertEquals(4, sFiliais.getCount());
		sFiliais.setSelection(3); // Belrelia Toyota Leste, bandeira TOY: 1, 2, 5, 12
		// The selection reaches FilialOnline asynchronously, so the test polls for code "4".
		waitFor(() -> "4".equals(LinxDMSMobile.FilialOnline.getCodigoFilial()));
		List<Integer> habilitados = new ArrayList<>();
		// Tiles are not removed after the change: each one outside the branch's set stays in the
		// grid, disabled and drawn at 0.3 alpha. Of the shown ids only 1, 2 and 5 are in the set
		// 1, 2, 5, 12, since 12 is not in the grid.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isEnabled(i)) {
				habilitados.add(ids(adapter).get(i));
			} else {
				assertEquals(0.3f, adapter.getView(i, null, grid).getAlpha(), 0.01f);
			}
		}
		assertEquals(Arrays.asList(1, 2, 5), habilitados);
		assertEquals(LeadDigitalActivity.class.getName(), clicar(dashboard, adapter, 1));

		// The stored login now has that branch as default: a new start shows it chosen
		DatabaseManager db = ((LinxDmsMobileApp) dashboard.getApplication()).getDatabaseManager();
		// The saved login response is parsed again to read its default branch.
		assertEquals("4", new RespostaLogin(db.getValidadeOperacaoByOperacao("efetuarLogin").getDados())
				.getFilialPadrao().getCodigoFilial());
		// Clearing the static branch state imitates a new start, so the selection checked below
		// can only come from the saved login.
		LinxDMSMobile.FilialOnline = null;
		LinxDMSMobile.PosicaoSpinnerFilial = 0;
		// With a saved login, the login screen starts the dashboard, and the dashboard is built
		// from that recorded intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		DashboardActivity novo = Robolectric
				.buildActivity(DashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor(() -> LinxDMSMobile.FilialOnline != null);
		assertEquals("4", ((Filial) ((Spinner) novo.findViewById(R.id.sFiliais)).getSelectedItem()).getCodigoFilial());
	}

	@Test
	public void actionBarHelpNotificationsBackExitAndCrashedNotice() {
		DashboardActivity dashboard = signIn("maria", "senha");
		shadowOf(dashboard).clickMenuItem(R.id.ajuda_actbar);
		waitFor(() -> dialogText().contains("Clique no ícone da aplicação desejada"));

		DatabaseManager db = ((LinxDmsMobileApp) dashboard.getApplication()).getDatabaseManager();
		db.adicionarNotificacao("Check-in 1 enviado");
		db.adicionarNotificacao("Check-in 2 enviado");
		// A RoboMenu is filled through the activity's own menu callbacks so the item titles can be
		// read.
		Menu menu = new RoboMenu(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		dashboard.onPrepareOptionsMenu(menu);
		// Two unread notifications put a count in the title; opening them marks them all read and
		// drops the count.
		assertEquals("Notificações (2)", menu.findItem(R.id.notificacoes_actbar).getTitle().toString());
		shadowOf(dashboard).clickMenuItem(R.id.notificacoes_actbar);
		assertEquals("Notificações", menu.findItem(R.id.notificacoes_actbar).getTitle().toString());
		assertEquals(0, db.getQuantidadeNotificacoesNaoLidas());

		dashboard.onBackPressed();
		// Back asks for confirmation first; confirming starts the home screen rather than
		// finishing to login.
		waitFor(() -> dialogText().contains("Deseja sair da aplicação?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
		Intent home = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		LinxDMSMobile.FilialOnline = null; // a new process restores the dashboard: no branch kept yet
		// The crashed extra makes a new dashboard show the recovery notice.
		Robolectric.buildActivity(DashboardActivity.class, new Intent().putExtra("crashed", true)).setup();
		waitFor(() -> dialogText().contains("O aplicativo se recuperou de um erro inesperado"));

		shadowOf(dashboard).clickMenuItem(R.id.sair_actbar);
		// Logout deletes the saved login, starts the login screen and finishes the dashboard.
		assertNull(db.getValidadeOperacaoByOperacao("efetuarLogin"));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(login.isFinishing()); // no stored login: the login screen stays
	}

	/**
	 * Lists the feature ids in grid order, so an index in this list equals the adapter position.
	 */
	private static List<Integer> ids(DashboardGridAdapter adapter) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((Funcionalidade) adapter.getItem(i)).getIdFuncionalidade());
		}
		return ids;
	}

	/** Clicks the tile of that feature and returns the class of the screen it starts. */
	private static String clicar(DashboardActivity dashboard, DashboardGridAdapter adapter, int idFuncionalidade) {
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		// An id missing from the grid gives -1, and the getView call below then fails. The feature
		// id is passed as the click's item id.
		int posicao = ids(adapter).indexOf(idFuncionalidade);
		grid.performItemClick(adapter.getView(posicao, null, grid), posicao, idFuncionalidade);
		// getNextStartedActivity removes the recorded intent, so consecutive clicks each read
		// their own.
		return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
	}
}
