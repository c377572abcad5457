/*
 * Drives the second tab of a check-in screen under Robolectric, against the local server started
 * before each test. Text typed into the tab is read back through the activity's getters, and view
 * events are checked as they write into the checklist items. The checklist layout follows the DMS
 * stored in preferences. With no setting, the Apollo checklist shows categorised rows in a list;
 * DMS_OUTRO shows a flat grid of check boxes, and DMS_SISDIA fills the prism from a search popup.
 * Every test calls abrirAba before it looks up the tab's views, because the fragment's view exists
 * only once the tab is shown.
 */
package br.com.belrelia;

import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import br.com.belrelia.checkin.CheckinActivity;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistApollo;
import linx.lib.model.Prisma;
import linx.lib.model.checkin.ItemChecklist;
import linx.lib.model.configuracao.Set;
import linx.lib.util.PreferenceHelper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Checklist tab of the check-in. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Selects the tab at the index and returns the view of the fragment it shows. */
	static View abrirAba(CheckinActivity checkin, int indice, String tag) {
		checkin.getActionBar().selectTab(checkin.getActionBar().getTabAt(indice));
		// The fragment and its view may not exist right after the tab is selected, so this polls
		// for both before returning the view.
		waitFor(() -> checkin.getFragmentManager().findFragmentByTag(tag) != null
				&& checkin.getFragmentManager().findFragmentByTag(tag).getView() != null);
		return checkin.getFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Moves the fuel slider to the progress and lets it go. */
	private static void soltarCombustivel(SeekBar seekBar, int progresso) {
		seekBar.setProgress(progresso);
		// setProgress alone does not run the release callback, so onStopTrackingTouch is called
		// through the shadow; the snapping checked below happens there.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
	}

	@Test
	public void apolloChecklistReportsValuesAndWritesChoicesBack() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		// Tab index 1 holds the checklist; its fragment is tagged "checklist".
		View aba = abrirAba(checkin, 1, "checklist");

		((EditText) aba.findViewById(R.id.etObservacao)).setText(" Riscos na porta ");
		((EditText) aba.findViewById(R.id.etQuilometragemCheckin)).setText("45210");
		((EditText) aba.findViewById(R.id.etNumeroPrisma)).setText("7");
		((EditText) aba.findViewById(R.id.etCorPrisma)).setText("Azul ");
		// The getters trim the typed text, so surrounding spaces are gone.
		assertEquals("Riscos na porta", checkin.getObservacao());
		// Numeric fields come back parsed as Integer.
		assertEquals(Integer.valueOf(45210), checkin.getQuilometragem());
		assertEquals(Integer.valueOf(7), checkin.getNumeroPrisma());
		assertEquals("Azul", checkin.getCorPrisma());

		// The fuel slider snaps to the nearest quarter: 1.52 up to 2, 1.48 down to 1.
		SeekBar combustivel = aba.findViewById(R.id.sbCombustivel);
		// On the 0 to 100 range a quarter is 25: 38 is 1.52 quarters and rounds up to 50, level 2;
		// 37 is 1.48 quarters and rounds down to 25, level 1.
		soltarCombustivel(combustivel, 38);
		assertEquals(50, combustivel.getProgress());
		assertEquals(2, checkin.getNivelCombustivel());
		soltarCombustivel(combustivel, 37);
		assertEquals(25, combustivel.getProgress());
		assertEquals(1, checkin.getNivelCombustivel());

		// Categories with OK/repair and an observation per item, written back to the item.
		assertEquals(View.GONE, aba.findViewById(R.id.gvItensCheckList).getVisibility());
		ListView lista = aba.findViewById(R.id.lv_checklist_itens);
		// The list has one row per item of getItensChecklistApollo, so row 1 is bound to item 1.
		assertEquals(checkin.getItensChecklistApollo().size(), lista.getAdapter().getCount());
		ItemChecklistApollo item = checkin.getItensChecklistApollo().get(1);
		// Asking the adapter for the row binds its widgets to item 1; the FrameLayout only serves
		// as a parent for inflation.
		View linha = lista.getAdapter().getView(1, null, new FrameLayout(checkin));
		RadioGroup okReparar = linha.findViewById(R.id.rg_checkin_ckecklist_ok_reparar);
		// Checking one radio button sets both flags of the item, so OK and repair never hold true
		// together.
		okReparar.check(R.id.rb_checkin_checklist_ok);
		assertTrue(item.isOk());
		assertFalse(item.isReparar());
		okReparar.check(R.id.rb_checkin_checklist_reparar);
		assertFalse(item.isOk());
		assertTrue(item.isReparar());
		((EditText) linha.findViewById(R.id.et_checkin_checklist_observacao)).setText("Queimado ");
		// The observation is trimmed as it is written into the item.
		assertEquals("Queimado", item.getObservacao());

		// The divider folds the values panel and unfolds it.
		View valores = aba.findViewById(R.id.ll_checklist_valores);
		// Each click on the divider toggles the panel's visibility.
		aba.findViewById(R.id.ll_checklist_divisor).performClick();
		assertEquals(View.GONE, valores.getVisibility());
		aba.findViewById(R.id.ll_checklist_divisor).performClick();
		assertEquals(View.VISIBLE, valores.getVisibility());
	}

	@Test
	public void otherDmsShowsFlatChecklistGrid() throws Exception {
		// The DMS is set before the check-in opens, so the check-in is built with it.
		PreferenceHelper.setDevDms(RuntimeEnvironment.getApplication(), Set.DMS_OUTRO.key());
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		View aba = abrirAba(checkin, 1, "checklist");
		assertEquals(View.GONE, aba.findViewById(R.id.ll_itens_checklist_categorias).getVisibility());
		GridView grade = aba.findViewById(R.id.gvItensCheckList);
		assertEquals(View.VISIBLE, grade.getVisibility());
		// The grid serves the 10 flat items from the server data; the first is labelled Estepe.
		assertEquals(10, grade.getAdapter().getCount());
		ItemChecklist item = (ItemChecklist) grade.getAdapter().getItem(0);
		// Each grid cell is the CheckBox itself, and clicking it marks the ItemChecklist behind
		// it.
		CheckBox caixa = (CheckBox) grade.getAdapter().getView(0, null, grade);
		assertEquals("Estepe", caixa.getText().toString());
		caixa.performClick();
		assertTrue(item.isChecked());
	}

	@Test
	public void sisdiaPrismPickedFromSearchPopup() throws Exception {
		PreferenceHelper.setDevDms(RuntimeEnvironment.getApplication(), Set.DMS_SISDIA.key());
		// This check-in is opened from agenda AG-F2 through SolicitacoesTest's helper.
		CheckinActivity checkin = SolicitacoesTest.abrirCheckin(TestSupport.agenda("AG-F2"));
		View aba = abrirAba(checkin, 1, "checklist");
		// In this mode, clicking the prism field opens a search popup.
		aba.findViewById(R.id.etNumeroPrisma).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lista = popup.getContentView().findViewById(R.id.lv_buscar_prisma);
		// The popup's list fills once the prism search answers, so the test waits for entries.
		waitFor(() -> lista.getAdapter().getCount() > 0);
		Prisma prisma = (Prisma) lista.getAdapter().getItem(1);
		// Clicking row 1 closes the popup and copies that prism's number and colour into the
		// fields and the activity.
		lista.performItemClick(null, 1, 1);
		assertFalse(popup.isShowing());
		assertEquals(String.valueOf(prisma.getNumeroPrisma()), TestSupport.text(checkin, R.id.etNumeroPrisma));
		assertEquals("Verde", TestSupport.text(checkin, R.id.etCorPrisma));
		assertEquals(Integer.valueOf(prisma.getNumeroPrisma()), checkin.getNumeroPrisma());
		assertEquals("Verde", checkin.getCorPrisma());
	}

	@Test
	public void documentationCameraAddsEvidenceAndTurnsRed() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		View aba = abrirAba(checkin, 1, "checklist");
		ImageView camera = aba.findViewById(R.id.iv_checklist_evidencias);
		// The icon's drawable shows whether documentation evidence exists: camera_big before any,
		// camera_big_red after.
		assertEquals(R.drawable.camera_big, shadowOf(camera.getDrawable()).getCreatedFromResId());
		camera.performClick();
		// Reuses EvidenciasTest helpers to choose a new evidence in the popup and save it as CRLV.
		EvidenciasTest.escolherNoPopup("Nova evidência");
		EvidenciasTest.salvarEvidencia(checkin, "CRLV", true);
		assertEquals(1, checkin.getEvidencias().size());
		// Evidence added from this icon carries the documentation part code.
		assertEquals(Integer.valueOf(CheckinActivity.CODIGO_PARTE_VEICULO_DOCUMENTACAO),
				checkin.getEvidencias().get(0).getCodigoParteVeiculo());
		assertEquals(R.drawable.camera_big_red, shadowOf(camera.getDrawable()).getCreatedFromResId());
	}
}
