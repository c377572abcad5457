/*
 * Robolectric tests for the Requests tab of a check-in and the request maintenance screen it
 * starts. abrirCheckin opens an agenda check-in for a consultant built in the test, and the
 * Summary tests share it. salvarSolicitacao runs the maintenance activity from the intent the
 * check-in started and passes its result back. linha builds one group row of the request list to
 * reach its text and buttons. The single test covers add, the required description, edit and
 * remove, and checks the list and the formatted total after each step.
 */
package br.com.belrelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.checkin.ManutencaoSolicitacaoActivity;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.solicitacao.Solicitacao;
import linx.lib.model.checkin.Agenda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.text;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Requests tab of the check-in and its maintenance screen. */
@RunWith(RobolectricTestRunner.class)
public class SolicitacoesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Opens a new check-in for an agenda: sign in, the check-in fields load, then CheckinActivity
	 * for a consultant of the branch and the agenda; waits for its four tabs.
	 */
	static CheckinActivity abrirCheckin(Agenda agenda) {
		// Sign-in comes first. The wait then holds until the fields screen has put a fragment into
		// flCarregamentoCamposCheckin.
		StartTest.signIn("maria", "senha");
		CarregamentoCamposCheckinActivity campos = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class)
				.setup().get();
		waitFor(() -> campos.getFragmentManager().findFragmentById(R.id.flCarregamentoCamposCheckin) != null);
		// The consultant is created active here and passed as an extra together with the agenda.
		Consultor consultor = new Consultor();
		consultor.setCodigoConsultor("201");
		consultor.setNomeConsultor("Mariana Costa");
		consultor.setAtivo(true);
		Intent intent = new Intent(campos, CheckinActivity.class).putExtra(CheckinActivity.EXTRA_CONSULTOR, consultor);
		intent.putExtra(CheckinActivity.EXTRA_AGENDA, agenda);
		CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		// Four action bar tabs mean the check-in is fully built.
		waitFor(() -> checkin.getActionBar().getTabCount() == 4);
		return checkin;
	}

	/** Fills the maintenance screen the tab started and hands its result back to the check-in. */
	private static void salvarSolicitacao(CheckinActivity checkin, String descricao) {
		// getNextStartedActivity takes the intent off the queue, so each call handles one started
		// screen. The same intent serves as the request for receiveResult.
		Intent pedido = shadowOf(checkin).getNextStartedActivity();
		ManutencaoSolicitacaoActivity manutencao = Robolectric.buildActivity(ManutencaoSolicitacaoActivity.class, pedido)
				.setup().get();
		((EditText) manutencao.findViewById(R.id.etDescricaoSolicitacao)).setText(descricao);
		manutencao.findViewById(R.id.btSalvarSolicitacao).performClick();
		// Unlike the evidence screen, this save must finish synchronously within the click.
		assertTrue(manutencao.isFinishing());
		shadowOf(checkin).receiveResult(pedido, Activity.RESULT_OK, shadowOf(manutencao).getResultIntent());
		waitFor(() -> true);
	}

	private static View linha(CheckinActivity checkin, int posicao, int id) {
		// A new group view is built on every call, so it reflects the adapter's current data. The
		// FrameLayout is only the parent argument.
		ExpandableListView lista = checkin.findViewById(R.id.elvSolicitacoes);
		return lista.getExpandableListAdapter().getGroupView(posicao, false, null, new FrameLayout(checkin))
				.findViewById(id);
	}

	@Test
	public void addEditAndRemoveRequestsKeepListAndTotal() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		// Add from the empty view: the description is required.
		checkin.findViewById(R.id.llEmptyContentSolicitacoes).performClick();
		// Peek rather than get leaves the intent queued. After the empty save fails,
		// salvarSolicitacao takes that same intent.
		Intent pedido = shadowOf(checkin).peekNextStartedActivity();
		ManutencaoSolicitacaoActivity vazia = Robolectric.buildActivity(ManutencaoSolicitacaoActivity.class, pedido)
				.setup().get();
		// Saving with an empty description keeps the screen open and shows the required-field
		// message.
		vazia.findViewById(R.id.btSalvarSolicitacao).performClick();
		waitFor(() -> dialogText().contains("Informe a descrição da solicitação."));
		salvarSolicitacao(checkin, "Barulho na suspensão");
		// Add from the menu.
		shadowOf(checkin).clickMenuItem(R.id.nova_solicitacao_actbar);
		salvarSolicitacao(checkin, "Troca de óleo");
		assertEquals(2, checkin.getSolicitacoes().size());
		assertEquals("Troca de óleo", ((TextView) linha(checkin, 1, R.id.tvDescricaoSolicitacaoCheckin)).getText().toString());

		// Edit the first: the screen opens filled and the result goes back to its place.
		checkin.getSolicitacoes().get(0).setValorTotal("10.5");
		checkin.getSolicitacoes().get(1).setValorTotal("4.5");
		linha(checkin, 0, R.id.ibEditarSolicitacaoCheckin).performClick();
		// Peek again, so salvarSolicitacao takes this same edit intent.
		Intent edicao = shadowOf(checkin).peekNextStartedActivity();
		// The edit screen gets the request as JSON in the "solicitacao" extra.
		assertEquals("Barulho na suspensão", Solicitacao.Companion.fromJson(edicao.getStringExtra("solicitacao"))
				.getDescricaoSolicitacao());
		salvarSolicitacao(checkin, "Barulho na suspensão dianteira");
		assertEquals("Barulho na suspensão dianteira", checkin.getSolicitacoes().get(0).getDescricaoSolicitacao());
		assertEquals(2, checkin.getSolicitacoes().size());
		assertEquals("R$ 15,00", text(checkin, R.id.tv_total_solicitacoes_valor));

		// Remove asks first.
		linha(checkin, 1, R.id.ibExcluirSolicitacaoCheckin).performClick();
		waitFor(() -> dialogText().contains("A solicitação 'Troca de óleo' será removida."));
		// Nothing is removed until the dialog is confirmed.
		assertEquals(2, checkin.getSolicitacoes().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> checkin.getSolicitacoes().size() == 1);
		// Only the first request remains, so the total is its 10.5, shown as R$ 10,50.
		assertEquals("R$ 10,50", text(checkin, R.id.tv_total_solicitacoes_valor));
	}
}
