/*
 * Checks the check-in entry screen. After loading, the field lists are kept as JSON text in
 * AppPreferences and PassantesFragment fills the screen's frame. When the server rejects the
 * branch, its message is shown and no fragment is placed.
 */
package br.com.belrelia;

import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.checkin.PassantesFragment;
import br.linx.dmscore.AppPreferences;

import linx.lib.model.Filial;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.com.belrelia.TestSupport.dialogText;
import static br.com.belrelia.TestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Check-in entry loads the fields, then shows the walk-ins. */
@RunWith(RobolectricTestRunner.class)
public class CarregamentoCamposCheckinTest {

	@Test
	public void fieldsAreKeptThenWalkInScreenShows() throws Exception {
		CarregamentoCamposCheckinActivity entrada = TestSupport.openPassantes();
		assertTrue(entrada.getFragmentManager().findFragmentById(R.id.flCarregamentoCamposCheckin) instanceof PassantesFragment);
		// Each list is checked by a fragment of its JSON text, not parsed.
		assertTrue(AppPreferences.INSTANCE.getTipos_veiculos().contains("\"regioes\":[{"));
		assertTrue(AppPreferences.INSTANCE.getItens_checklist_categorias().contains("\"codigoItemChecklist\":11"));
		assertTrue(AppPreferences.INSTANCE.getTipos_servicos().contains("Garantia"));
		assertTrue(AppPreferences.INSTANCE.getItens_checklist().contains("Estepe"));
	}

	@Test
	public void serverErrorShowsItsMessage() throws Exception {
		TestSupport.startServer();
		StartTest.signIn("admin", "1234");
		// Every quoted "1" in the branch's JSON becomes "99", a branch code the server answers
		// with "Filial não encontrada.".
		LinxDMSMobile.FilialOnline = new Filial(new JSONObject(LinxDMSMobile.FilialOnline.toJsonObject().toString().replace("\"1\"", "\"99\"")));
		CarregamentoCamposCheckinActivity entrada = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class).setup().get();
		waitFor(() -> dialogText().contains("Filial não encontrada."));
		// The empty frame shows the walk-in list was not opened after the error.
		assertNull(entrada.getFragmentManager().findFragmentById(R.id.flCarregamentoCamposCheckin));
	}
}
