/*
 * Tests opening CheckinActivity for a new walk-in, for a check-in already stored on the server and
 * from an agenda, plus the back button's confirmation. guardarNoServidor writes a check-in through
 * the API and posts two evidences for it. With that stored check-in, the edit test checks how the
 * screen merges server data with the master checklist kept in AppPreferences.
 */
package br.com.belrelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistApollo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistCategoria;
import br.linx.dmscore.model.checkin.carregarCheckin.Checkin;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.solicitacao.Solicitacao;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;

import java.util.Arrays;
import java.util.List;

import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.Agenda;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.belrelia.TestSupport.text;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a check-in (new walk-in, existing, agenda) and leaving it with back. */
@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {

	@Test
	public void newWalkInGetsCodeFromServerFourTabsAndMasksThePlate() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		// The code shown must be a positive number.
		assertTrue(Integer.parseInt(text(checkin, R.id.tvCodigoCheckin)) > 0);
		Consultor consultor = checkin.getIntent().getParcelableExtra(CheckinActivity.EXTRA_CONSULTOR);
		assertEquals(consultor.getNomeConsultor(), text(checkin, R.id.tvConsultor));
		assertEquals(4, checkin.getActionBar().getTabCount());
		((EditText) checkin.findViewById(R.id.etPlacaCheckin)).setText("abc-1d234");
		// Typed "abc-1d234" comes out as "ABC-1D23": upper case and cut to eight characters.
		assertEquals("ABC-1D23", text(checkin, R.id.etPlacaCheckin));
	}

	@Test
	public void editLoadsHeaderTabsEvidenceDescriptionsApolloMergeAndTotal() throws Exception {
		CarregamentoCamposCheckinActivity passantes = TestSupport.openPassantes();
		CheckinActivity nova = Robolectric.buildActivity(CheckinActivity.class, TestSupport.tapAddCheckin(passantes)).setup().get();
		waitFor(() -> nova.getActionBar().getTabCount() == 4);
		int codigo = Integer.parseInt(text(nova, R.id.tvCodigoCheckin));
		// Stored with data unlike a new check-in's, so the edit screen must show what was read
		// back.
		guardarNoServidor(codigo);
		// Master list as kept by the entry screen, item 3 already OK with an observation.
		AppPreferences.INSTANCE.setItens_checklist_categorias(AppPreferences.INSTANCE.getItens_checklist_categorias()
				.replaceFirst("(\"codigoItemChecklist\":3,[^}]*\"isOk\":)false(,[^}]*\"observacao\":)\"\"", "$1true$2\"Mestre\""));

		// Refreshing the walk-in list brings in the stored check-in, whose row then has an edit
		// button.
		shadowOf(passantes).clickMenuItem(R.id.atualizar_checkin_passante_actbar);
		waitFor(() -> TestSupport.rowOfCheckin(passantes, codigo) != null);
		TestSupport.rowOfCheckin(passantes, codigo).findViewById(R.id.ibEditarCheckinPassante).performClick();
		Intent intent = shadowOf(passantes).getNextStartedActivity();
		// The edit button passes the check-in code in EXTRA_CODIGO_CHECKIN.
		assertEquals(codigo, intent.getIntExtra(CheckinActivity.EXTRA_CODIGO_CHECKIN, 0));
		CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		waitFor(() -> checkin.getActionBar().getTabCount() == 4);

		assertEquals(String.valueOf(codigo), text(checkin, R.id.tvCodigoCheckin));
		// Only lengths are checked for the date (10 characters) and time (5), not the values.
		assertEquals(10, text(checkin, R.id.tvDataAgenda).length());
		assertEquals(5, text(checkin, R.id.tvHorarioAgenda).length());
		assertEquals("João Silva", text(checkin, R.id.etProprietario));
		assertEquals("Gol", text(checkin, R.id.tvVeiculo));
		assertEquals("ABC-1D23", text(checkin, R.id.etPlacaCheckin));
		// Stored as type 0, read back as 1.
		assertEquals(1, checkin.getCodigoTipoVeiculo());
		List<Evidencia> evidencias = checkin.getEvidencias();
		// Evidences come in order: part 101 first, then the documentation part.
		assertEquals("Para-choque Dianteiro", evidencias.get(0).getDescricaoParteVeiculo());
		assertEquals("Documentação", evidencias.get(1).getDescricaoParteVeiculo());
		ItemChecklistApollo item1 = item(checkin, 1), item2 = item(checkin, 2), item3 = item(checkin, 3);
		// Item 1 keeps the flags and observation stored on the server.
		assertTrue(item1.isOk() && !item1.isReparar() && "Risco no farol".equals(item1.getObservacao()));
		assertTrue(!item2.isOk() && item2.isReparar());
		// Item 3 was stored with no flags. Its OK and "Mestre" come from the master list edited
		// above, where the regex, staying inside item 3's object, turned isOk false into true and
		// the empty observacao into "Mestre".
		assertTrue(item3.isOk() && "Mestre".equals(item3.getObservacao()));
		// 10.5 + 4.5 = 15.0, the sum of the two requests' totals, formatted as currency.
		assertEquals(TextFormatter.formatCurrency("15.0"), text(checkin, R.id.tv_total_solicitacoes_valor));
	}

	@Test
	public void agendaCheckinIsCreatedThenLoadedWithAgendaHeaderAndFiatProfessional() throws Exception {
		TestSupport.startServer();
		DashboardActivity dashboard = StartTest.signIn("admin", "1234");
		((Spinner) dashboard.findViewById(R.id.sFiliais)).setSelection(1);
		waitFor(() -> "FIAT".equals(LinxDMSMobile.FilialOnline.getBandeira()));
		TestSupport.openPassantes(dashboard);
		Agenda agenda = TestSupport.agenda("AG-F1");
		agenda.setFiatProfessional(true);
		Consultor consultor = new Consultor();
		consultor.setCodigoConsultor("201");
		consultor.setNomeConsultor("Consultor FIAT");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinActivity.class)
				.putExtra(CheckinActivity.EXTRA_AGENDA, agenda).putExtra(CheckinActivity.EXTRA_CONSULTOR, consultor);
		// Opened with an agenda and no check-in code, so a code has to be assigned.
		CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		waitFor(() -> checkin.getActionBar().getTabCount() == 4);
		assertTrue(Integer.parseInt(text(checkin, R.id.tvCodigoCheckin)) > 0);
		assertEquals("AG-F1", text(checkin, R.id.tvCodigoAgenda));
		assertEquals("Ana Costa", text(checkin, R.id.etProprietario));
		assertEquals("FIA-3C45", text(checkin, R.id.etPlacaCheckin));
		// Owner and plate come from the agenda, and both fields are disabled.
		assertFalse(checkin.findViewById(R.id.etProprietario).isEnabled() || checkin.findViewById(R.id.etPlacaCheckin).isEnabled());
		// setFiatProfessional(true) on the agenda makes the label visible.
		assertEquals(View.VISIBLE, checkin.findViewById(R.id.tv_fiat_professional).getVisibility());
		assertEquals("FIAT Professional", text(checkin, R.id.tv_fiat_professional));
	}

	@Test
	public void agendaWithoutEndTimeReachesTheCheckinWithoutOne() throws Exception {
		Agenda agenda = TestSupport.agenda("AG-H1");
		Parcel parcel = Parcel.obtain();
		// Writing the whole Intent to a Parcel and reading it back runs the agenda through its
		// Parcelable writing and reading.
		new Intent().putExtra(CheckinActivity.EXTRA_AGENDA, agenda).writeToParcel(parcel, 0);
		// Rewinds the parcel so reading starts where writing began.
		parcel.setDataPosition(0);
		Agenda recebida = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra(CheckinActivity.EXTRA_AGENDA);
		// A null end time stays null after the round trip, and the start time is kept.
		assertNull(recebida.getHoraFimAgenda());
		assertEquals(agenda.getHoraAgenda(), recebida.getHoraAgenda());
	}

	@Test
	public void backAsksAndFlagsOnlyACheckinCreatedInThisVisit() throws Exception {
		CheckinActivity nova = TestSupport.openWalkInCheckin();
		String codigo = text(nova, R.id.tvCodigoCheckin);
		nova.onBackPressed();
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(pergunta).getMessage().toString().contains("Tem certeza"));
		// No keeps the screen open.
		pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted before the finishing state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nova.isFinishing());
		nova.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nova.isFinishing());
		// Leaving a check-in created in this visit sets the isExcluirCheckin flag and keeps its
		// code.
		assertTrue(PreferenceHelper.isExcluirCheckin(nova));
		assertEquals(codigo, PreferenceHelper.getCodigoCheckin(nova));

		Intent intent = new Intent(nova.getIntent()).putExtra(CheckinActivity.EXTRA_CODIGO_CHECKIN, Integer.parseInt(codigo));
		// The same check-in opened by code counts as existing, so leaving it sets no flag.
		CheckinActivity existente = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		waitFor(() -> existente.getActionBar().getTabCount() == 4);
		existente.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(existente.isFinishing());
		assertFalse(PreferenceHelper.isExcluirCheckin(existente));
	}

	/** Stores owner, vehicle, plate, type 0, two requests, checklist flags and two evidences on the server. */
	private static void guardarNoServidor(int codigo) throws Exception {
		// Type 0, owner, vehicle and plate are read back by the edit test.
		Checkin checkin = new Checkin();
		checkin.setCodigoCheckin(codigo);
		checkin.setCodigoTipoVeiculo(0);
		checkin.setProprietario("João Silva");
		checkin.setVeiculo("Gol");
		checkin.setPlacaVeiculo("ABC-1D23");
		// Totals 10.5 and 4.5, whose sum 15.0 the edit test expects.
		Solicitacao s1 = new Solicitacao(), s2 = new Solicitacao();
		s1.setValorTotal("10.5");
		s2.setValorTotal("4.5");
		checkin.setSolicitacoes(Arrays.asList(s1, s2));
		// Item 1 is OK with an observation, item 2 is to repair and item 3 has no flags, all in
		// one category.
		ItemChecklistApollo i1 = new ItemChecklistApollo(), i2 = new ItemChecklistApollo(), i3 = new ItemChecklistApollo();
		i1.setCodigoItemChecklist(1);
		i1.setOk(true);
		i1.setObservacao("Risco no farol");
		i2.setCodigoItemChecklist(2);
		i2.setReparar(true);
		i2.setObservacao("");
		i3.setCodigoItemChecklist(3);
		ItemChecklistCategoria categoria = new ItemChecklistCategoria();
		categoria.setItens(Arrays.asList(i1, i2, i3));
		checkin.setCodigosItemChecklistCategoria(Arrays.asList(categoria));
		// blockingFirst waits for the call's first result, so the check-in exists before the
		// evidences are posted.
		new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(RuntimeEnvironment.getApplication()), "/LinxDms/", true)
				.createService(CheckinService.class))
				.manterCheckin(new ManterCheckinParametros(1, 1, "HOND", "1", null, null, "A", checkin)).blockingFirst();
		// One evidence for part 101 and one for the documentation part, each sent with no image
		// file.
		for (int parte : new int[] {101, CheckinActivity.CODIGO_PARTE_VEICULO_DOCUMENTACAO}) {
			EvidenciaMultipart evidencia = new EvidenciaMultipart();
			evidencia.setCodigoCheckin(codigo);
			evidencia.setCodigoFilial("1");
			evidencia.setCodigoParteVeiculo(parte);
			evidencia.setMode(ModoOperacao.INCLUIR);
			NetworkHelper.postMultipart(NetworkHelper.url(RuntimeEnvironment.getApplication(), Service.Operation.MANTER_EVIDENCIA_CHECKIN),
					evidencia.toJson().toString(), null);
		}
	}

	/**
	 * Entries with a category title are skipped; a code not found fails the test with an
	 * AssertionError.
	 */
	private static ItemChecklistApollo item(CheckinActivity checkin, int codigo) {
		for (ItemChecklistApollo item : checkin.getItensChecklistApollo()) {
			if (item.getTituloCategoria() == null && item.getCodigoItemChecklist() == codigo) {
				return item;
			}
		}
		throw new AssertionError("item " + codigo);
	}
}
