package br.com.belrelia.avaliacaoSeminovo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Avaliação de Seminovos (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class AvaliacaoSeminovoListaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Avaliação de Seminovos");
	}
}
