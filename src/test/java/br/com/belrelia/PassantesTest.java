/*
 * Robolectric tests for the walk-in screen: the consultant list, the check-ins shown under each
 * consultant, and the refresh, add, remove and delete-on-return flows. Each test opens the screen
 * through TestSupport and adds check-ins by building CheckinActivity from the intent the add
 * button produced. It refreshes through the action bar item, then waits for rows looked up by
 * check-in code. Confirmation dialogs are answered through ShadowAlertDialog, and the main looper
 * is idled so that posted work runs before the next check. One test stops the server it started
 * and checks how a failed load is reported.
 */
package br.com.belrelia;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.checkin.CheckinActivity;
import br.linx.dmscore.model.consultor.Consultor;

import com.sun.net.httpserver.HttpServer;

import linx.lib.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.rowOfCheckin;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The walk-in screen (consultants, their check-ins, refresh, add, edit, remove, delete flag). */
@RunWith(RobolectricTestRunner.class)
public class PassantesTest {

	/** Adds a walk-in check-in from the screen and returns the open CheckinActivity. */
	private static CheckinActivity adicionar(CarregamentoCamposCheckinActivity passantes) {
		// The activity is built by hand from the intent the add button started. The helper waits
		// until all four tabs exist, so callers can read fields such as the check-in code at once.
		Intent intent = TestSupport.tapAddCheckin(passantes);
		CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		waitFor(() -> checkin.getActionBar().getTabCount() == 4);
		return checkin;
	}

	private static void atualizar(CarregamentoCamposCheckinActivity passantes) {
		// Refresh is reached only through the action bar menu item.
		shadowOf(passantes).clickMenuItem(R.id.atualizar_checkin_passante_actbar);
	}

	@Test
	public void consultantsSortedFewestFirstAndSelectingShowsTheirCheckins() throws Exception {
		CarregamentoCamposCheckinActivity passantes = TestSupport.openPassantes();
		CheckinActivity checkin = adicionar(passantes);
		// The code shown on the new check-in is the key that rowOfCheckin uses later to find its
		// row in the list.
		int codigo = Integer.parseInt(TestSupport.text(checkin, R.id.tvCodigoCheckin));
		((EditText) checkin.findViewById(R.id.etProprietario)).setText("Paulo Reis");
		((EditText) checkin.findViewById(R.id.etPlacaCheckin)).setText("QWE4R56");
		shadowOf(checkin).clickMenuItem(R.id.enviar_actbar);
		// Sending finishes the check-in activity. Waiting for that ensures the send is done before
		// the list reloads.
		waitFor(checkin::isFinishing);

		atualizar(passantes);
		waitFor(() -> rowOfCheckin(passantes, codigo) != null);
		ListView consultores = passantes.findViewById(R.id.lvConsultoresPassantes);
		// Checks each neighbouring pair for ascending total attendances, so equal totals pass. A
		// list of zero or one consultant passes with no comparison.
		for (int i = 1; i < consultores.getAdapter().getCount(); i++) {
			assertTrue(((Consultor) consultores.getAdapter().getItem(i - 1)).getTotalAtendimentos()
					<= ((Consultor) consultores.getAdapter().getItem(i)).getTotalAtendimentos());
		}
		View linha = rowOfCheckin(passantes, codigo);
		assertEquals(String.valueOf(codigo), ((TextView) linha.findViewById(R.id.tvCodigoCheckinPassante)).getText().toString());
		// The plate typed as QWE4R56 is shown with a hyphen after the third character.
		assertEquals("QWE-4R56", ((TextView) linha.findViewById(R.id.tvPlacaCheckinPassante)).getText().toString());
		assertEquals("Paulo Reis", ((TextView) linha.findViewById(R.id.tvProprietarioCheckinPassante)).getText().toString());
		// Only non-empty is asserted, because the date depends on when the test runs.
		assertFalse(((TextView) linha.findViewById(R.id.tvDataCheckinPassante)).getText().toString().isEmpty());
	}

	@Test
	public void addOnInactiveConsultantDoesNothing() throws Exception {
		CarregamentoCamposCheckinActivity passantes = TestSupport.openPassantes();
		ListView consultores = passantes.findViewById(R.id.lvConsultoresPassantes);
		for (int i = 0; i < consultores.getAdapter().getCount(); i++) {
			if (!((Consultor) consultores.getAdapter().getItem(i)).isAtivo()) {
				// A fresh row view is built for each inactive consultant and its add button is
				// pressed. None of these presses may start an activity.
				consultores.getAdapter().getView(i, null, consultores).findViewById(R.id.ibAdicionarCheckinPassante).performClick();
			}
		}
		assertNull(shadowOf(passantes).getNextStartedActivity());
	}

	@Test
	public void removeAsksThenDeletesOnServerAndReloads() throws Exception {
		CarregamentoCamposCheckinActivity passantes = TestSupport.openPassantes();
		int codigo = Integer.parseInt(TestSupport.text(adicionar(passantes), R.id.tvCodigoCheckin));
		atualizar(passantes);
		waitFor(() -> rowOfCheckin(passantes, codigo) != null);
		rowOfCheckin(passantes, codigo).findViewById(R.id.ibExcluirCheckinPassante).performClick();
		// The confirmation message names the check-in code in single quotes.
		waitFor(() -> dialogText().contains("O checkin '" + codigo + "' será removido"));
		AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
		confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the positive button posted before polling
		// begins.
		shadowOf(Looper.getMainLooper()).idle();
		// The test passes only when the row is gone and the "Excluindo" progress text is no longer
		// shown.
		waitFor(() -> rowOfCheckin(passantes, codigo) == null && !dialogText().contains("Excluindo"));
	}

	@Test
	public void newCheckinLeftWithBackIsDeletedOnNextLoad() throws Exception {
		CarregamentoCamposCheckinActivity passantes = TestSupport.openPassantes();
		CheckinActivity checkin = adicionar(passantes);
		int codigo = Integer.parseInt(TestSupport.text(checkin, R.id.tvCodigoCheckin));
		atualizar(passantes);
		waitFor(() -> rowOfCheckin(passantes, codigo) != null);
		// Leaving a new check-in with back and confirming does not delete it at once. It only sets
		// the delete flag in preferences, as the next assertion shows.
		checkin.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceHelper.isExcluirCheckin(passantes));

		atualizar(passantes);
		// The refresh clears the flag before returning, while the row disappears only after the
		// reload completes.
		assertFalse(PreferenceHelper.isExcluirCheckin(passantes));
		waitFor(() -> rowOfCheckin(passantes, codigo) == null);
	}

	@Test
	public void failedLoadShowsTheErrorAndClosesTheProgress() throws Exception {
		// This server's handler ignores what it gets. It is stopped after sign-in, so the next
		// refresh cannot connect.
		HttpServer outro = TestSupport.startServer(dados -> { });
		CarregamentoCamposCheckinActivity passantes = TestSupport.openPassantes(StartTest.signIn("admin", "1234"));
		outro.stop(0);
		atualizar(passantes);
		// Both conditions must hold together: the error text is shown and the progress dialog
		// fragment has been removed.
		waitFor(() -> dialogText().contains("Failed to connect")
				&& passantes.getFragmentManager().findFragmentByTag("dialog_progress") == null);
	}
}
