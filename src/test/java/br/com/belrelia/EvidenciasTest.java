/*
 * Robolectric tests for the Evidence tab of a walk-in check-in and the evidence maintenance screen
 * that the tab starts. The helpers find the regions laid over the vehicle sketch by reading the
 * ParteVeiculo tag of each region. They tap entries in the evidence popup and run the maintenance
 * activity from the intent the check-in started, then pass its result back through the activity
 * shadow. The tests check the type spinner, the view buttons and the region geometry, then
 * include, alter and delete one evidence. They also show that only evidence outside the
 * documentation part locks the vehicle type. The regiao, escolherNoPopup and salvarEvidencia
 * helpers are package-visible so the Summary tab tests can reuse them.
 */
package br.com.belrelia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.checkin.EvidenciasFragment;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;
import br.com.belrelia.checkin.ManutencaoEvidenciaActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Evidence tab of the check-in and the evidence maintenance screen. */
@RunWith(RobolectricTestRunner.class)
public class EvidenciasTest {

	@Before
	public void setUp() throws Exception {
		// startServer runs before every test, because the flows below read results that come back
		// from the maintenance screen, such as the sequence and the deletion on the server.
		TestSupport.startServer();
	}

	/**
	 * Collects only the direct children of the sketch container that are RelativeLayouts, in child
	 * order. Children of any other type are skipped, and a container with none of them gives an
	 * empty list.
	 */
	private static List<RelativeLayout> regioes(View aba) {
		RelativeLayout sketch = aba.findViewById(R.id.rlSketchContainer);
		List<RelativeLayout> regioes = new ArrayList<>();
		for (int i = 0; i < sketch.getChildCount(); i++) {
			if (sketch.getChildAt(i) instanceof RelativeLayout) {
				regioes.add((RelativeLayout) sketch.getChildAt(i));
			}
		}
		return regioes;
	}

	/**
	 * Returns the first region whose tag has the given part code. Every region tag must be a
	 * ParteVeiculo, or the cast throws ClassCastException. If no region matches, the test fails
	 * with an AssertionError such as "sem parte 999".
	 */
	static RelativeLayout regiao(View aba, int codigoParte) {
		for (RelativeLayout regiao : regioes(aba)) {
			if (((ParteVeiculo) regiao.getTag()).getCodigoParteVeiculo() == codigoParte) {
				return regiao;
			}
		}
		throw new AssertionError("sem parte " + codigoParte);
	}

	private static boolean vermelha(RelativeLayout regiao) {
		// A region counts as marked only when its background is a ColorDrawable of exactly
		// #CC0000. A background of any other drawable type makes the cast throw instead of
		// returning false.
		return ((ColorDrawable) regiao.getBackground()).getColor() == Color.parseColor("#CC0000");
	}

	@Test
	public void evidenceTabShowsTypeViewsAndSketchOfTheCheckin() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		// Tab index 2 with the fragment tag "evidencias" is the Evidence tab in every test of this
		// file.
		View aba = ChecklistTest.abrirAba(checkin, 2, "evidencias");
		Spinner tipos = aba.findViewById(R.id.spTiposVeiculos);
		// Vehicle types without documentation and signature; a new check-in is on the first type.
		assertEquals(3, tipos.getAdapter().getCount());
		assertEquals("Automóvel", tipos.getSelectedItem());
		// The spinner label and the type code on the activity must agree: the first type,
		// Automóvel, has code 1.
		assertEquals(1, checkin.getCodigoTipoVeiculo());
		LinearLayout visoes = aba.findViewById(R.id.llVisaoContainer);
		assertEquals(4, visoes.getChildCount());
		assertEquals("Frontal", ((Button) visoes.getChildAt(0)).getText().toString());
		// Before any view button is pressed, the first view's sketch has five regions.
		assertEquals(5, regioes(aba).size());

		// Region sizes are the fractions of the sketch box: x 0.10, y 0.70, 0.80 x 0.20.
		ViewGroup.LayoutParams caixa = aba.findViewById(R.id.ivSketch).getLayoutParams();
		RelativeLayout.LayoutParams pc = (RelativeLayout.LayoutParams) regiao(aba, 101).getLayoutParams();
		// With a sketch box 500 wide, the width is Math.round(0.80 * 500) = 400 and leftMargin is
		// Math.round(0.10 * 500) = 50. Math.round returns a long here, so both sides are compared
		// as long.
		assertEquals(Math.round(0.80 * caixa.width), pc.width);
		assertEquals(Math.round(0.20 * caixa.height), pc.height);
		assertEquals(Math.round(0.10 * caixa.width), pc.leftMargin);
		assertEquals(Math.round(0.70 * caixa.height), pc.topMargin);

		// Another view's button shows its own parts.
		visoes.getChildAt(1).performClick();
		// Part 111 comes first after the click, so the regions of the Frontal view no longer head
		// the container.
		assertEquals(111, ((ParteVeiculo) regioes(aba).get(0).getTag()).getCodigoParteVeiculo());
	}

	@Test
	public void evidenceIsIncludedAlteredAndDeletedFromTheSketch() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		View aba = ChecklistTest.abrirAba(checkin, 2, "evidencias");
		Spinner tipos = aba.findViewById(R.id.spTiposVeiculos);

		// New evidence: photo, observation, uploaded; the list gets it with the server's sequence.
		regiao(aba, 102).performClick();
		// A part with no evidence yet offers "Nova evidência" in its popup.
		escolherNoPopup("Nova evidência");
		// Passing true makes salvarEvidencia attach a photo, so this evidence has an image to
		// upload.
		salvarEvidencia(checkin, "Amassado", true);
		assertEquals(1, checkin.getEvidencias().size());
		Evidencia evidencia = checkin.getEvidencias().get(0);
		assertEquals(Integer.valueOf(102), evidencia.getCodigoParteVeiculo());
		assertEquals(1, evidencia.getSequenciaEvidencia());
		assertEquals("Amassado", evidencia.getObservacao());
		// Only part 102 turns red. Any evidence outside the documentation part disables the type
		// spinner.
		assertTrue(vermelha(regiao(aba, 102)));
		assertFalse(vermelha(regiao(aba, 101)));
		assertFalse(tipos.isEnabled());

		// Alter it: the popup lists it; the result updates the same entry.
		regiao(aba, 102).performClick();
		// Existing evidence appears as "Evidência <sequence> - <observation>", and this prefix
		// picks that row instead of the new-evidence row.
		escolherNoPopup("Evidência 1 - Amassado");
		// No photo this time. The result must replace entry 0 rather than add a second entry.
		salvarEvidencia(checkin, "Amassado e riscado", false);
		assertEquals(1, checkin.getEvidencias().size());
		assertEquals("Amassado e riscado", checkin.getEvidencias().get(0).getObservacao());

		// Delete it on the server after confirmation.
		regiao(aba, 102).performClick();
		// The prefix "Evidência 1" also matches "Evidência 1 - Amassado e riscado", because
		// escolherNoPopup takes the first row that starts with the given text.
		escolherNoPopup("Evidência 1");
		// The maintenance screen is built here by hand instead of through salvarEvidencia, because
		// this flow presses delete rather than save.
		Intent pedido = shadowOf(checkin).getNextStartedActivity();
		ManutencaoEvidenciaActivity manutencao = Robolectric.buildActivity(ManutencaoEvidenciaActivity.class, pedido)
				.setup().get();
		manutencao.findViewById(R.id.btExcluirEvidencia).performClick();
		waitFor(() -> TestSupport.dialogText().contains("A evidência será excluída."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion needs the confirmation and a reply from the server, so the test polls until the
		// screen finishes before it reads the result intent.
		waitFor(manutencao::isFinishing);
		shadowOf(checkin).receiveResult(pedido, Activity.RESULT_OK, shadowOf(manutencao).getResultIntent());
		// Once the emptied list is applied, the region loses its red background and the spinner is
		// enabled again.
		waitFor(() -> checkin.getEvidencias().isEmpty());
		assertFalse(vermelha(regiao(aba, 102)));
		assertTrue(tipos.isEnabled());
	}

	@Test
	public void typeLockedOnlyByEvidenceOutsideDocumentation() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		View aba = ChecklistTest.abrirAba(checkin, 2, "evidencias");
		// The fragment is needed so that onRefresh can be called directly after each change to the
		// activity's evidence list.
		EvidenciasFragment fragment = (EvidenciasFragment) checkin.getFragmentManager().findFragmentByTag("evidencias");
		Spinner tipos = aba.findViewById(R.id.spTiposVeiculos);
		Evidencia documento = new Evidencia();
		documento.setCodigoParteVeiculo(CheckinActivity.CODIGO_PARTE_VEICULO_DOCUMENTACAO);
		checkin.getEvidencias().add(documento);
		fragment.onRefresh();
		// Evidence only on the documentation part leaves the vehicle type free to change.
		assertTrue(tipos.isEnabled());
		Evidencia capo = new Evidencia();
		capo.setCodigoParteVeiculo(102);
		checkin.getEvidencias().add(capo);
		fragment.onRefresh();
		// One evidence on part 102 is enough to lock the type.
		assertFalse(tipos.isEnabled());
	}

	/** Taps the entry of the evidence popup showing now whose text starts with the given one. */
	static void escolherNoPopup(String texto) {
		// Takes the latest popup window recorded by the application shadow. That popup must still
		// be showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout itens = popup.getContentView().findViewById(R.id.llItensEvidenciasPopup);
		// Rows are checked in order and only the first match is clicked. A short prefix therefore
		// picks the earliest row, and no match throws an AssertionError.
		for (int i = 0; i < itens.getChildCount(); i++) {
			TextView linha = itens.getChildAt(i).findViewById(R.id.tvEvidenciasPopupItem);
			if (linha.getText().toString().startsWith(texto)) {
				itens.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("sem item " + texto);
	}

	/**
	 * Runs the evidence screen the host started: takes a photo (the camera writes a small JPEG to
	 * the file it was given) when asked, types the observation, saves, and hands the result back.
	 */
	static ManutencaoEvidenciaActivity salvarEvidencia(Activity host, String observacao, boolean foto) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so the host must have just
		// started the maintenance screen. The same intent is later passed as the request to
		// receiveResult.
		Intent pedido = shadowOf(host).getNextStartedActivity();
		ManutencaoEvidenciaActivity manutencao = Robolectric.buildActivity(ManutencaoEvidenciaActivity.class, pedido)
				.setup().get();
		if (foto) {
			manutencao.findViewById(R.id.btFotoEvidencia).performClick();
			Intent camera = shadowOf(manutencao).getNextStartedActivity();
			assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
			Uri destino = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writes a 16 by 12 RGB image as JPEG to the path of the EXTRA_OUTPUT uri, then
			// reports RESULT_OK with no data. The screen must therefore read the photo from that
			// file.
			ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", new File(destino.getPath()));
			shadowOf(manutencao).receiveResult(camera, Activity.RESULT_OK, null);
		}
		((EditText) manutencao.findViewById(R.id.etObservacaoEvidencia)).setText(observacao);
		manutencao.findViewById(R.id.btSalvarEvidencia).performClick();
		// Saving can finish asynchronously, so the result intent is read only after the screen is
		// finishing.
		waitFor(manutencao::isFinishing);
		shadowOf(host).receiveResult(pedido, Activity.RESULT_OK, shadowOf(manutencao).getResultIntent());
		waitFor(() -> true);
		return manutencao;
	}
}
