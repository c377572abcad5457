package br.com.belrelia.inventarioPecas;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Inventário de Peças (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class InventarioPecasActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Inventário de Peças");
	}
}
