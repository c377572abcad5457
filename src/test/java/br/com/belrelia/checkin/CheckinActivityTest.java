package br.com.belrelia.checkin;

import br.com.belrelia.R;
import br.com.belrelia.TestSupport;
import br.linx.dmscore.model.consultor.Consultor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static br.com.belrelia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: opening a check-in (new walk-in, existing, agenda). */
@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {

	@Test
	public void newWalkInGetsCodeFromServerAndFourTabs() throws Exception {
		CheckinActivity checkin = TestSupport.openWalkInCheckin();
		assertTrue(Integer.parseInt(text(checkin, R.id.tvCodigoCheckin)) > 0);
		Consultor consultor = checkin.getIntent().getParcelableExtra(CheckinActivity.EXTRA_CONSULTOR);
		assertEquals(consultor.getNomeConsultor(), text(checkin, R.id.tvConsultor));
		assertEquals(4, checkin.getActionBar().getTabCount());
	}
}
