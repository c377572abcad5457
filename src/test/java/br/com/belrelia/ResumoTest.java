/*
 * Robolectric tests for the Summary tab: the evidence grid, the customer signature dialog, and how
 * both behave when the check-in is reopened. Evidence is created through the Evidence tab helpers
 * of EvidenciasTest. Signature tests use an agenda check-in from SolicitacoesTest.abrirCheckin,
 * because the walk-in check-in hides the signature area. A signature is drawn by sending a down,
 * move and up touch sequence to the drawing view. It is then expected as a JPEG under external
 * storage, and the test fetches it back over HTTP from the base URL kept in preferences.
 */
package br.com.belrelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.checkin.ManutencaoEvidenciaActivity;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;
import linx.lib.model.checkin.EvidenciaMultipart;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import linx.lib.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Summary tab of the check-in. */
@RunWith(RobolectricTestRunner.class)
public class ResumoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void summaryGridShowsEvidenceAndOpensItForEditing() throws Exception {
		// A walk-in check-in with one evidence on part 102, saved with a photo, feeds the grid.
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		View evidencias = ChecklistTest.abrirAba(checkin, 2, "evidencias");
		EvidenciasTest.regiao(evidencias, 102).performClick();
		EvidenciasTest.escolherNoPopup("Nova evidência");
		EvidenciasTest.salvarEvidencia(checkin, "Amassado", true);

		View aba = ChecklistTest.abrirAba(checkin, 3, "resumo");
		// A walk-in has no signature.
		assertEquals(View.GONE, aba.findViewById(R.id.ll_assinatura).getVisibility());
		GridView grade = aba.findViewById(R.id.gvResumoCheckin);
		// The grid holds one item per evidence, and the FrameLayout is only the parent argument
		// for getView.
		assertEquals(1, grade.getAdapter().getCount());
		View item = grade.getAdapter().getView(0, null, new FrameLayout(checkin));
		assertEquals("Amassado", ((TextView) item.findViewById(R.id.tvResumoObservacao)).getText().toString());

		// Clicking the item starts the maintenance screen, and salvarEvidencia then runs it. The
		// new observation must reach both the activity's list and a freshly built grid item.
		grade.performItemClick(item, 0, 0);
		EvidenciasTest.salvarEvidencia(checkin, "Amassado no capô", false);
		assertEquals("Amassado no capô", checkin.getEvidencias().get(0).getObservacao());
		// getView is called again so the text comes from the adapter's current data and not from
		// the earlier view.
		item = grade.getAdapter().getView(0, null, new FrameLayout(checkin));
		assertEquals("Amassado no capô", ((TextView) item.findViewById(R.id.tvResumoObservacao)).getText().toString());
	}

	private static void tracar(View view, float x1, float y1, float x2, float y2) {
		// All three events share the same down time. The move and the up come 10 and 20 ms later
		// and end at (x2, y2), which makes one straight stroke. Metastate 0 means no modifier
		// keys.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Opens the signature box of the Summary tab and draws one stroke in it. */
	private static AlertDialog assinar(View aba) {
		aba.findViewById(R.id.bt_checkin_assinatura_cliente).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The drawing view is the first child of signImageParent in the dialog.
		tracar(((LinearLayout) dialog.findViewById(R.id.signImageParent)).getChildAt(0), 10, 10, 200, 80);
		return dialog;
	}

	private static CheckinActivity abrirCheckinDeAgenda() throws IOException {
		// An agenda check-in is used because only it shows the signature area.
		return SolicitacoesTest.abrirCheckin(TestSupport.agenda("AG-F1"));
	}

	@Test
	public void signatureIsDrawnSavedAndUploaded() throws Exception {
		CheckinActivity checkin = abrirCheckinDeAgenda();
		View aba = ChecklistTest.abrirAba(checkin, 3, "resumo");
		assertEquals(View.VISIBLE, aba.findViewById(R.id.ll_assinatura).getVisibility());

		aba.findViewById(R.id.bt_checkin_assinatura_cliente).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		LinearLayout quadro = dialog.findViewById(R.id.signImageParent);
		View desenho = quadro.getChildAt(0);
		tracar(desenho, 10, 10, 200, 80);
		// Clearing before the second stroke means the saved image is only what was drawn after the
		// clear.
		dialog.findViewById(R.id.btLimpar).performClick();
		tracar(desenho, 20, 60, 180, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The name is "assinatura" plus the check-in code plus ".jpg". For example, code 57 gives
		// assinatura57.jpg in that folder of external storage.
		File arquivo = new File(Environment.getExternalStorageDirectory(),
				"linx-dms-mobile/assinatura" + checkin.getCodigoCheckin() + ".jpg");
		waitFor(() -> arquivo.length() > 0);
		byte[] jpeg = Files.readAllBytes(arquivo.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a real JPEG and not just any
		// non-empty file.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Once the server keeps it, the button shows it at the thumbnail size.
		View botao = aba.findViewById(R.id.bt_checkin_assinatura_cliente);
		// Polling the button width ends the wait only after the server's response has been applied
		// to the button.
		waitFor(() -> botao.getLayoutParams().width == 222);
		// The signature is fetched as evidence sequence 1 of this check-in, and its byte count
		// must equal the local file.
		URL url = new URL(PreferenceHelper.getBaseUrl(RuntimeEnvironment.getApplication())
				+ "/LinxDms/ImagemEvidencia?CodigoCheckin=" + checkin.getCodigoCheckin() + "&SequenciaEvidencia=1");
		HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
		assertEquals(200, conexao.getResponseCode());
		try (InputStream in = conexao.getInputStream()) {
			assertEquals(jpeg.length, in.readAllBytes().length);
		}
	}

	@Test
	public void reopenedCheckinGridOpensTheTappedEvidenceNotTheSignature() throws Exception {
		CheckinActivity checkin = abrirCheckinDeAgenda();
		View aba = ChecklistTest.abrirAba(checkin, 3, "resumo");
		// Signing first makes the signature the first evidence stored for this check-in, before
		// the photo evidence.
		assinar(aba).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View botao = aba.findViewById(R.id.bt_checkin_assinatura_cliente);
		waitFor(() -> botao.getLayoutParams().width == 222);
		View evidencias = ChecklistTest.abrirAba(checkin, 2, "evidencias");
		EvidenciasTest.regiao(evidencias, 102).performClick();
		EvidenciasTest.escolherNoPopup("Nova evidência");
		EvidenciasTest.salvarEvidencia(checkin, "Amassado", true);

		// Opened again, the check-in loads the signature first, then the evidence.
		Intent intent = new Intent(checkin.getIntent()).putExtra(CheckinActivity.EXTRA_CODIGO_CHECKIN,
				checkin.getCodigoCheckin());
		// A copy of the original intent with the check-in code added reopens the same check-in
		// instead of starting a new one.
		CheckinActivity reaberto = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		waitFor(() -> reaberto.getActionBar().getTabCount() == 4);
		assertEquals(2, reaberto.getEvidencias().size());
		GridView grade = ChecklistTest.abrirAba(reaberto, 3, "resumo").findViewById(R.id.gvResumoCheckin);
		// The reloaded list has two entries but the grid shows one, so the signature is kept out
		// of the grid and position 0 must map to the photo evidence.
		assertEquals(1, grade.getAdapter().getCount());
		grade.performItemClick(grade.getAdapter().getView(0, null, new FrameLayout(reaberto)), 0, 0);
		// The started screen receives the evidence as the "evidencia_multipart" parcelable, and
		// its observation shows which entry was opened.
		EvidenciaMultipart aberta = shadowOf(reaberto).getNextStartedActivity().getParcelableExtra("evidencia_multipart");
		assertEquals("Amassado", aberta.getObservacao());
	}

	@Test
	public void signatureThatCannotBeSavedIsReported() throws Exception {
		CheckinActivity checkin = abrirCheckinDeAgenda();
		AlertDialog dialog = assinar(ChecklistTest.abrirAba(checkin, 3, "resumo"));
		// Removing the storage folder after drawing makes the save fail. File.delete returns true
		// for a directory only if it is empty, so the folder must hold nothing at this point.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "linx-dms-mobile").delete());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The error message must name the file that could not be written.
		waitFor(() -> TestSupport.dialogText().contains("assinatura" + checkin.getCodigoCheckin() + ".jpg"));
	}
}
