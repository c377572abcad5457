/*
 * Checks that one call to createEvidenciaMultiPartAssinatura hands its callback two records built
 * from the same arguments: an upload record and a check-in evidence record.
 */
package br.com.belrelia;

import br.com.belrelia.checkin.CheckinUtilsKt;

import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.EvidenciaMultipart;

import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** createEvidenciaMultiPartAssinatura builds both records of a signature from one call. */
@RunWith(RobolectricTestRunner.class)
public class CheckinUtilsTest {

	@Test
	public void signatureBuildsUploadAndCheckinRecords() {
		// The lambda cannot assign captured locals, so it writes into this array: slot 0 gets the
		// upload record and slot 1 the evidence.
		Object[] registros = new Object[2];
		// Traced below: 42 becomes the check-in code, 170 the evidence record's part code, 171 the
		// upload record's part code, 3 the sequence and "1" the branch code.
		CheckinUtilsKt.createEvidenciaMultiPartAssinatura(42, "/sdcard/assinatura.jpg", 170, 171, "Assinatura", 3,
				"Cliente ciente", "1", (multipart, evidencia) -> {
					registros[0] = multipart;
					registros[1] = evidencia;
					// The callback's result is not used; null fills its object return type.
					return null;
				});

		EvidenciaMultipart multipart = (EvidenciaMultipart) registros[0];
		assertEquals(42, multipart.getCodigoCheckin());
		assertEquals("1", multipart.getCodigoFilial());
		assertEquals(171, multipart.getCodigoParteVeiculo());
		assertEquals("Assinatura", multipart.getDescricaoParteVeiculo());
		assertEquals(ModoOperacao.ALTERAR, multipart.getMode());
		assertEquals("Cliente ciente", multipart.getObservacao());
		assertEquals(3, multipart.getSequenciaEvidencia());
		assertEquals("/sdcard/assinatura.jpg", multipart.getImageName());

		Evidencia evidencia = (Evidencia) registros[1];
		// Both records carry the same file path, the second argument.
		assertEquals("/sdcard/assinatura.jpg", evidencia.getCaminhoFoto());
		assertEquals(Integer.valueOf(170), evidencia.getCodigoParteVeiculo());
		assertEquals("Assinatura", evidencia.getDescricaoParteVeiculo());
		assertEquals("Cliente ciente", evidencia.getObservacao());
		assertEquals(3, evidencia.getSequenciaEvidencia());
		// The evidence record has its camera flag set.
		assertTrue(evidencia.getCamera());
	}
}
