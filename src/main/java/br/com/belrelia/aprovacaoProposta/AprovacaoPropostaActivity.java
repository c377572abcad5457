package br.com.belrelia.aprovacaoProposta;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Aprovação de Proposta (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class AprovacaoPropostaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Aprovação de Proposta");
	}
}
