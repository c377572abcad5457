package br.com.belrelia.configuracoes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.checkin.CheckinActivity;

import linx.lib.model.configuracao.Set;
import linx.lib.util.PreferenceHelper;

/**
 * Configuracoes da aplicacao: URL do servidor, DMS, visualizacao demo e modo paisagem. Ao salvar,
 * volta para a tela que a abriu (setChamador).
 */
public class ConfiguracaoActivity extends Activity {
	/** Nome da classe da tela que abriu as configuracoes. */
	private static String chamador;

	private EditText etBaseUrl;
	private RadioGroup rgDms;
	private CheckBox cbViewDemo;
	private CheckBox cbLandscapeOnly;

	public static void setChamador(String className) {
		chamador = className;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracao_activity);
		etBaseUrl = (EditText) findViewById(R.id.etBaseUrl);
		rgDms = (RadioGroup) findViewById(R.id.rgDms);
		cbViewDemo = (CheckBox) findViewById(R.id.cbViewDemo);
		cbLandscapeOnly = (CheckBox) findViewById(R.id.cbLandscapeOnly);
		// Valores atuais
		etBaseUrl.setText(PreferenceHelper.getBaseUrl(this));
		String dms = PreferenceHelper.getDevDms(this);
		if (dms.equals(Set.DMS_APOLLO.key())) {
			rgDms.check(R.id.rbApollo);
		} else if (dms.equals(Set.DMS_SISDIA.key())) {
			rgDms.check(R.id.rbSisdia);
		} else {
			rgDms.check(R.id.rbOutro);
		}
		cbViewDemo.setChecked(PreferenceHelper.isViewDemo(this));
		cbLandscapeOnly.setChecked(LinxDMSMobile.isLandscapeOnly(this));
		Button btSalvar = (Button) findViewById(R.id.btSalvar);
		btSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}
		});
	}

	/**
	 * Grava as configuracoes e volta para a tela chamadora.
	 */
	private void salvar() {
		PreferenceHelper.setBaseUrl(this, etBaseUrl.getText().toString().trim());
		Set dms;
		switch (rgDms.getCheckedRadioButtonId()) {
		case R.id.rbApollo:
			dms = Set.DMS_APOLLO;
			break;
		case R.id.rbSisdia:
			dms = Set.DMS_SISDIA;
			break;
		default:
			dms = Set.DMS_OUTRO;
			break;
		}
		PreferenceHelper.setDevDms(this, dms.key());
		PreferenceHelper.setViewDemo(this, cbViewDemo.isChecked());
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(LinxDMSMobile.LANDSCAPE_ONLY, cbLandscapeOnly.isChecked()).apply();
		// O check-in volta como esta (guarda dados nao enviados); as outras telas sao criadas de novo
		// (CLEAR_TOP) e leem os novos valores.
		if (chamador != null && !chamador.equals(CheckinActivity.class.getName())) {
			Intent intent = new Intent();
			intent.setClassName(this, chamador);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
