/*
 * Covers sending a finished check-in from CheckinActivity. The cases are the direct send for a
 * walk-in or a TOYO agenda, the popup with e-mail and print options that also downloads a PDF, a
 * failed send followed by a resend, and demo mode. The print adapter and the PDF checks are also
 * tested on their own. abrirCheckin prepares each check-in in order: the branch first, then the
 * loaded fields, then the activity with a consultant and an optional agenda. After a send,
 * checkinNoServidor posts CarregarCheckin to the address the app itself uses, so the assertions
 * read what the server stored rather than the screen.
 */
package br.com.belrelia;

import android.app.Dialog;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.checkin.CheckinActivity;
import br.com.belrelia.checkin.PdfCheckin;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistApollo;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.solicitacao.Solicitacao;
import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.util.print.PrintPdfAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.checkin.Agenda;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.Service;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a check-in (direct, popup, PDF, print, demo). */
@RunWith(RobolectricTestRunner.class)
public class EnvioCheckinTest {

	/**
	 * Positions in the dashboard's branch spinner.
	 */
	private static final int HOND = 0;
	private static final int FIAT = 1;
	private static final int TOYO = 2;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Signs in as admin, picks the branch in the dashboard spinner, loads the check-in fields and
	 * opens a check-in as the walk-in screen (no agenda) or an agenda does, waiting for its tabs.
	 */
	private static CheckinActivity abrirCheckin(int posicaoFilial, String codigoConsultor, Agenda agenda) {
		DashboardActivity dashboard = StartTest.signIn("admin", "1234");
		((Spinner) dashboard.findViewById(R.id.sFiliais)).setSelection(posicaoFilial);
		// Waits until the spinner change is recorded, so the check-in opens for that branch.
		waitFor(() -> LinxDMSMobile.PosicaoSpinnerFilial == posicaoFilial);
		CarregamentoCamposCheckinActivity campos = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class)
				.setup().get();
		// Waits for the fields screen's fragment before the check-in is opened.
		waitFor(() -> campos.getFragmentManager().findFragmentById(R.id.flCarregamentoCamposCheckin) != null);
		Consultor consultor = new Consultor();
		consultor.setCodigoConsultor(codigoConsultor);
		consultor.setAtivo(true);
		Intent intent = new Intent(campos, CheckinActivity.class).putExtra("consultor", consultor);
		if (agenda != null) {
			intent.putExtra("agenda", agenda);
		}
		CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();
		// Four tabs mean the check-in has finished building its tabs.
		waitFor(() -> checkin.getActionBar().getTabCount() == 4);
		return checkin;
	}

	/** The check-in as the stand-in holds it (CarregarCheckin). */
	private static JSONObject checkinNoServidor(int codigo) throws Exception {
		// Builds the URL with the app's own helper, so the request reaches whichever server the
		// base URL points at.
		HttpURLConnection con = (HttpURLConnection) new URL(
				NetworkHelper.url(RuntimeEnvironment.getApplication(), Service.Operation.CARREGAR_CHECKIN)).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			// The body holds only the code; code 12, for example, sends {"CodigoCheckin":12}.
			out.write(("{\"CodigoCheckin\":" + codigo + "}").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getInputStream()) {
			// Returns the Checkin object of the reply; a missing key throws and fails the test.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Checkin");
		}
	}

	private static void enviar(Dialog popup) {
		popup.findViewById(R.id.ll_checklist_enviar).performClick();
	}

	private static void escrever(Dialog dialog, int id, String texto) {
		((EditText) dialog.findViewById(id)).setText(texto);
	}

	@Test
	public void walkInSendsTabsDataOnlyWithPlate() throws Exception {
		CheckinActivity activity = abrirCheckin(HOND, "101", null);
		int codigo = activity.getCodigoCheckin();

		// A check-in without a plate is refused with a message, and the screen stays open.
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		waitFor(() -> dialogText().contains("Insira a placa do veículo no Check-In antes de salvá-lo."));
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.etProprietario)).setText("Ana Lima");
		((EditText) activity.findViewById(R.id.etPlacaCheckin)).setText("abc1d23");
		// The checklist fields exist only after tab 1 has been shown.
		activity.getActionBar().setSelectedNavigationItem(1);
		waitFor(() -> activity.findViewById(R.id.etObservacao) != null);
		((SeekBar) activity.findViewById(R.id.sbCombustivel)).setProgress(50);
		((EditText) activity.findViewById(R.id.etObservacao)).setText("Risco na porta");
		((EditText) activity.findViewById(R.id.etQuilometragemCheckin)).setText("12345");
		((EditText) activity.findViewById(R.id.etNumeroPrisma)).setText("7");
		((EditText) activity.findViewById(R.id.etCorPrisma)).setText("Azul");
		// Checklist: one item OK, one with an observation only, the rest untouched
		ItemChecklistApollo ok = activity.getItensChecklistApollo().get(1);
		ok.setOk(true);
		ItemChecklistApollo comObservacao = activity.getItensChecklistApollo().get(2);
		comObservacao.setObservacao("Trincado");
		// One editable request and one that is not; only the editable one is expected on the
		// server.
		Solicitacao editavel = new Solicitacao();
		editavel.setDescricaoSolicitacao("Troca de óleo");
		Solicitacao fixa = new Solicitacao();
		fixa.setDescricaoSolicitacao("Revisão da agenda");
		fixa.setEditavel(false);
		activity.getSolicitacoes().add(editavel);
		activity.getSolicitacoes().add(fixa);

		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		// The success message names the check-in code, and an unread notification is stored.
		waitFor(() -> dialogText().contains("Check-In " + codigo + " enviado com sucesso!"));
		assertTrue(activity.isFinishing());
		assertEquals(1, ((LinxDmsMobileApp) activity.getApplication()).getDatabaseManager()
				.getQuantidadeNotificacoesNaoLidas());

		JSONObject salvo = checkinNoServidor(codigo);
		assertEquals("Ana Lima", salvo.getString("Proprietario"));
		// The plate comes back upper-cased; dashes are removed so formatting does not matter.
		assertEquals("ABC1D23", salvo.getString("PlacaVeiculo").replace("-", ""));
		// Slider progress 50 is stored as HALF.
		assertEquals("HALF", salvo.getString("NivelCombustivel"));
		assertEquals("Risco na porta", salvo.getString("Observacao"));
		assertEquals(12345, salvo.getInt("Quilometragem"));
		assertEquals(7, salvo.getInt("NumeroPrisma"));
		assertEquals("Azul", salvo.getString("CorPrisma"));
		JSONArray solicitacoes = salvo.getJSONArray("Solicitacoes");
		assertEquals(1, solicitacoes.length());
		assertEquals("Troca de óleo", solicitacoes.getJSONObject(0).getString("DescricaoSolicitacao"));
		// Only the item marked OK and the one with an observation are sent, in that order;
		// untouched items are left out.
		assertEquals(ok.getCodigoItemChecklist() + " " + comObservacao.getCodigoItemChecklist() + " ", itensEnviados(salvo));
	}

	/** The codes of the checklist items the stored check-in holds, category by category. */
	private static String itensEnviados(JSONObject salvo) throws Exception {
		// Each code is followed by a space; codes 5 and 8 give "5 8 ".
		StringBuilder itens = new StringBuilder();
		JSONArray categorias = salvo.getJSONArray("CodigosItemChecklistCategoria");
		for (int c = 0; c < categorias.length(); c++) {
			JSONArray itensCategoria = categorias.getJSONObject(c).getJSONArray("Itens");
			for (int i = 0; i < itensCategoria.length(); i++) {
				itens.append(itensCategoria.getJSONObject(i).getInt("CodigoItemChecklist")).append(' ');
			}
		}
		return itens.toString();
	}

	@Test
	public void resendAfterAFailedSendKeepsItemsMarkedSince() throws Exception {
		// Starting this server moves the app onto its address, which lets the route added below
		// take the send.
		HttpServer outro = TestSupport.startServer(dados -> { });
		CheckinActivity activity = abrirCheckin(HOND, "101", null);
		int codigo = activity.getCodigoCheckin();
		((EditText) activity.findViewById(R.id.etPlacaCheckin)).setText("abc1d23");
		ItemChecklistApollo primeiro = activity.getItensChecklistApollo().get(1);
		primeiro.setOk(true);
		// The send route answers 503 with no body, so the first send fails.
		outro.createContext("/LinxDms/ManterCheckin", troca -> {
			troca.sendResponseHeaders(503, -1);
			troca.close();
		});
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		waitFor(() -> dialogText().contains("503"));
		// With the route removed, the server handles the next send as usual.
		outro.removeContext("/LinxDms/ManterCheckin");

		// Same category as the first item, marked after the failed send
		ItemChecklistApollo depois = activity.getItensChecklistApollo().get(3);
		// Marked after the failure; the resend must carry it together with the item marked before
		// it.
		depois.setReparar(true);
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		waitFor(activity::isFinishing);
		String itens = itensEnviados(checkinNoServidor(codigo));
		outro.stop(0);
		assertEquals(primeiro.getCodigoItemChecklist() + " " + depois.getCodigoItemChecklist() + " ", itens);
	}

	@Test
	public void toyoAgendaSendsAtOnceWithoutPopup() throws Exception {
		// A TOYO agenda is sent at once, with no popup.
		CheckinActivity activity = abrirCheckin(TOYO, "301", TestSupport.agenda("AG-T1"));
		int codigo = activity.getCodigoCheckin();

		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		waitFor(() -> dialogText().contains("Check-In " + codigo + " enviado com sucesso!"));
		assertTrue(activity.isFinishing());
		// Created with vehicle type 0, the check-in is sent with the type the screen defaults to
		assertEquals(1, checkinNoServidor(codigo).getInt("CodigoTipoVeiculo"));
	}

	@Test
	public void popupChecksEmailsSendsAndDownloadsPdfToPrint() throws Exception {
		CheckinActivity activity = abrirCheckin(HOND, "102", TestSupport.agenda("AG-H1"));
		int codigo = activity.getCodigoCheckin();
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		// For this agenda the send opens a popup instead.
		Dialog popup = ShadowDialog.getLatestDialog();

		enviar(popup);
		waitFor(() -> dialogText().contains("Preencha o campo e-mail antes de enviar"));
		escrever(popup, R.id.et_email_cliente, "cliente@");
		enviar(popup);
		waitFor(() -> dialogText().contains("Preencha um e-mail válido antes de enviar."));
		// After the refused attempts the server still holds type 0, so nothing was sent.
		assertEquals(0, checkinNoServidor(codigo).getInt("CodigoTipoVeiculo"));

		// An invalid extra address is warned about and left out; repeated ones are kept once
		escrever(popup, R.id.et_email_cliente, "cliente@exemplo.com");
		// The invalid address is dropped with a warning, and repeats collapse, including the
		// client's own address, so the PDF lists cliente then extra once each.
		escrever(popup, R.id.et_lista_emails_checkin, "extra@exemplo.com;invalido;extra@exemplo.com;cliente@exemplo.com");
		enviar(popup);
		File pdf = new File(Environment.getExternalStorageDirectory(), "linx-dms-mobile/pdf_" + codigo + ".pdf");
		// The PDF is saved as pdf_<code>.pdf under external storage; a non-empty file marks the
		// end of the download.
		waitFor(() -> pdf.length() > 0);
		assertTrue(dialogText().contains("Check-In " + codigo + " enviado com sucesso!"));
		JSONObject salvo = checkinNoServidor(codigo);
		assertEquals(1, salvo.getInt("CodigoTipoVeiculo"));
		assertEquals("Bruno Sales", salvo.getString("Proprietario"));
		assertEquals("Sedan", salvo.getString("Veiculo"));
		try (PDDocument documento = Loader.loadPDF(pdf)) {
			String texto = new PDFTextStripper().getText(documento);
			assertTrue(texto.contains("Veículo: Sedan\n"));
			assertTrue(texto.contains("E-mails: cliente@exemplo.com, extra@exemplo.com\n"));
		}
		// validPdf accepts the downloaded file and passes it on to printing.
		PrintPDFUtil.validPdf(activity, activity.findViewById(R.id.checkin_root), pdf, (valido, arquivo) -> {
			assertTrue(valido);
			return null;
		});
		// Handed to the print service, which closes the screen when done (no printer here)
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("android.software.print")));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pdfDownloadLeavesTheScreenFree() throws Exception {
		HttpServer outro = TestSupport.startServer(dados -> { });
		// pedido opens when the PDF request arrives; liberar holds back the reply until the test
		// allows it.
		CountDownLatch pedido = new CountDownLatch(1);
		CountDownLatch liberar = new CountDownLatch(1);
		// A one-element array lets the handler thread report whether it was released in time.
		boolean[] liberado = {false};
		outro.createContext("/LinxDms/RecuperarPdf", troca -> {
			pedido.countDown();
			try {
				// Waits at most five seconds; false means the test never let it go.
				liberado[0] = liberar.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// 404 with no body leaves the app without a usable PDF.
			troca.sendResponseHeaders(404, -1);
			troca.close();
		});
		CheckinActivity activity = abrirCheckin(FIAT, "201", TestSupport.agenda("AG-F1"));
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		Dialog popup = ShadowDialog.getLatestDialog();
		// Toggles the e-mail option before sending.
		popup.findViewById(R.id.cb_checklist_envio_popup_email).performClick();
		enviar(popup);

		// The screen keeps running while the download waits; the missing PDF is then reported
		waitFor(() -> pedido.getCount() == 0);
		liberar.countDown();
		// The 404 ends in the invalid PDF message.
		waitFor(() -> dialogText().contains("Arquivo de PDF invalido."));
		outro.stop(0);
		assertTrue("the screen waited for the download", liberado[0]);
	}

	@Test
	public void popupWithPrintOffClosesAfterPdf() throws Exception {
		CheckinActivity activity = abrirCheckin(FIAT, "201", TestSupport.agenda("AG-F1"));
		int codigo = activity.getCodigoCheckin();
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.cb_checklist_envio_popup_email).performClick();
		popup.findViewById(R.id.cb_checklist_envio_popup_imprimir).performClick();

		enviar(popup);
		// With printing toggled off, the screen closes once the send is done.
		waitFor(() -> activity.isFinishing());
		assertEquals(1, checkinNoServidor(codigo).getInt("CodigoTipoVeiculo"));
		// No PDF file is kept for this code.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "linx-dms-mobile/pdf_" + codigo + ".pdf").exists());
	}

	@Test
	public void demoViewClosesWithoutSending() throws Exception {
		// In demo mode the popup's send closes the screen without sending.
		PreferenceHelper.setViewDemo(RuntimeEnvironment.getApplication(), true);
		CheckinActivity activity = abrirCheckin(FIAT, "202", TestSupport.agenda("AG-F2"));
		int codigo = activity.getCodigoCheckin();
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);

		enviar(ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
		// Type 0 on the server means the check-in was never sent.
		assertEquals(0, checkinNoServidor(codigo).getInt("CodigoTipoVeiculo"));
	}

	@Test
	public void printAdapterWritesThePdfAndClosesWhenDone() throws Exception {
		File pdf = File.createTempFile("checkin", ".pdf");
		// Content that begins with the PDF header, enough for the adapter to copy.
		Files.write(pdf.toPath(), "%PDF-1.4 conteúdo".getBytes(StandardCharsets.UTF_8));
		boolean[] fechado = {false};
		// The third argument runs when printing finishes and sets fechado.
		PrintPdfAdapter adapter = new PrintPdfAdapter(pdf, "pdf_9", () -> fechado[0] = true);

		PrintDocumentInfo[] info = {null};
		// Layout attributes and extras are null; the callback receives document info carrying the
		// name given to the adapter.
		adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo documento, boolean alterado) {
				info[0] = documento;
			}
		}, null);
		assertEquals("pdf_9", info[0].getName());

		File destino = File.createTempFile("impresso", ".pdf");
		PageRange[][] escritas = {null};
		// The adapter closes the descriptor's stream itself
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(destino, ParcelFileDescriptor.MODE_WRITE_ONLY);
		// Writing all pages copies the file byte for byte into the descriptor.
		adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] paginas) {
						escritas[0] = paginas;
					}
				});
		assertArrayEquals(new PageRange[] {PageRange.ALL_PAGES}, escritas[0]);
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(destino.toPath()));
		// onFinish runs the close callback.
		adapter.onFinish();
		assertTrue(fechado[0]);
	}

	@Test
	public void invalidPdfIsRefused() throws Exception {
		File vazio = File.createTempFile("vazio", ".pdf");
		File html = File.createTempFile("erro", ".pdf");
		Files.write(html.toPath(), "<html>404</html>".getBytes(StandardCharsets.UTF_8));
		// An empty file and an HTML error page are both refused.
		for (File arquivo : Arrays.asList(vazio, html)) {
			PrintPDFUtil.validPdf(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()),
					arquivo, (valido, f) -> {
						assertFalse(valido);
						return null;
					});
		}
	}

	@Test
	public void pdfRequestJoinsNonEmptyAddressesWithCommas() throws Exception {
		PdfCheckin pdf = new PdfCheckin();
		pdf.setListaEmails(Arrays.asList("a@x.com", "", "b@x.com"));
		assertEquals("a@x.com,b@x.com", pdf.toJson().getString("ListaEmails"));
		pdf.setListaEmails(Arrays.asList());
		assertEquals("", pdf.toJson().getString("ListaEmails"));
	}
}
