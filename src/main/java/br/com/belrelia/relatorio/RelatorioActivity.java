package br.com.belrelia.relatorio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Relatório de Faturamento (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class RelatorioActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Relatório de Faturamento");
	}
}
