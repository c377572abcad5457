package br.com.belrelia.consultaEstoque;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Consulta de Estoque (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class ConsultaEstoqueActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Consulta de Estoque");
	}
}
