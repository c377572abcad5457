package br.com.belrelia.fichaAtendimento;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Ficha de Atendimento (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class BuscaClienteFichaAtendimentoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Ficha de Atendimento");
	}
}
