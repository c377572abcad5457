/*
 * Opens the shared feature layout and only sets its title text to "Inspeção". The screen has no
 * other behavior.
 */
package br.com.belrelia.inspecao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.belrelia.R;

/**
 * Inspeção (funcionalidade fora deste commit: mostra apenas o nome).
 */
public class BuscaClienteInspecaoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funcionalidade_activity);
		((TextView) findViewById(R.id.tvFuncionalidade)).setText("Inspeção");
	}
}
