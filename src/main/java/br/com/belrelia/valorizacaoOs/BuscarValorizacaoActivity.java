package br.com.belrelia.valorizacaoOs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Valorização de OS (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class BuscarValorizacaoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Valorização de OS");
	}
}
