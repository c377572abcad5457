/*
 * Signs the user in against the server and opens the dashboard, reusing a stored login answer
 * while it is still valid. onCreate wires the button to efetuarLogin, which posts user and
 * password as JSON through PostTask. The answer comes back in onTaskFinished, which on success
 * stores it for ten days and calls abrirDashboard. abrirDashboard sets the shared online branch,
 * its spinner position and the static versaoBanco before starting the dashboard, so those values
 * are in place when the dashboard starts.
 */
package br.com.belrelia.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.model.login.VersaoBanco;
import linx.lib.util.ErrorHandler;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tela inicial: efetua o login no servidor e abre o dashboard. Enquanto o login gravado
 * ("efetuarLogin") existir, vai direto para o dashboard.
 */
public class LoginActivity extends Activity implements OnPostTaskListener {
	private static final String OPERACAO_LOGIN = "efetuarLogin";
	private static final String MSG_EFETUAR_LOGIN = "Efetuando login...";

	/** Versao do banco informada no login (usada na verificacao de atualizacoes). */
	public static VersaoBanco versaoBanco;

	private LinxDmsMobileApp ldmApp;
	private FragmentManager fragManager;
	private EditText etUsuario;
	private EditText etSenha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();
		etUsuario = (EditText) findViewById(R.id.etUsuario);
		etSenha = (EditText) findViewById(R.id.etSenha);
		Button btEntrar = (Button) findViewById(R.id.btEntrar);
		btEntrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				efetuarLogin();
			}
		});
		// Login ainda ativo (dentro da validade): restaura a filial e a versao e abre o dashboard
		ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao(OPERACAO_LOGIN);
		// Only a record whose validity is still in the future counts; a missing or expired one
		// leaves the form on screen. The stored data is the JSON written by
		// respostaLogin.toJsonObject() in onTaskFinished, so it parses back into the same kind of
		// answer.
		if (validadeOperacao != null && validadeOperacao.getValidade().after(new Date())) {
			try {
				abrirDashboard(new RespostaLogin(validadeOperacao.getDados()));
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
		}
	}

	private void efetuarLogin() {
		try {
			JSONObject json = new JSONObject();
			json.put("Usuario", etUsuario.getText().toString());
			json.put("Senha", etSenha.getText().toString());
			// This activity is passed as the listener, so the server's answer arrives in
			// onTaskFinished.
			new PostTask(this, this, json.toString(), Service.Operation.EFETUAR_LOGIN, MSG_EFETUAR_LOGIN).execute();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	@Override
	public void onTaskFinished(String response, Object serviceParameters, Service.Operation operation, boolean status) {
		// When status is false or the response is null, this method does nothing.
		if (status && response != null) {
			try {
				RespostaLogin respostaLogin = new RespostaLogin(new JSONObject(response));
				if (respostaLogin.getResposta().isOk()) {
					Calendar calendar = new GregorianCalendar();
					// Counted from now, so a login made on day 1 at 14:00 stays valid until day 11
					// at 14:00.
					calendar.add(Calendar.DAY_OF_YEAR, 10); // Validade da operacao: 10 dias
					ValidadeOperacao validadeOperacao = new ValidadeOperacao(OPERACAO_LOGIN, respostaLogin.getUsuario()
							.getCodigoUsuario(), respostaLogin.toJsonObject(), calendar.getTime(),
							respostaLogin.getFilialPadrao().getCodigoFilial());
					// Stored under OPERACAO_LOGIN, the same key onCreate reads on the next start.
					ldmApp.getDatabaseManager().updateValidadeOperacao(validadeOperacao);
					abrirDashboard(respostaLogin);
				} else {
					ErrorHandler.handle(fragManager, new ServiceException(respostaLogin.getResposta()));
				}
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
		}
	}

	/**
	 * Define a filial online (a padrao do login) e a versao do banco, abre o dashboard e encerra o
	 * login.
	 */
	private void abrirDashboard(RespostaLogin respostaLogin) {
		Filial filialPadrao = respostaLogin.getFilialPadrao();
		LinxDMSMobile.FilialOnline = filialPadrao;
		// indexOf gives -1 when the default branch is not found in the branch list by equals.
		LinxDMSMobile.PosicaoSpinnerFilial = respostaLogin.getFiliais().indexOf(filialPadrao);
		versaoBanco = respostaLogin.getVersaoBanco();
		startActivity(new Intent(this, DashboardActivity.class));
		// Finishing removes the login screen from the back stack, so pressing back on the
		// dashboard does not return here.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.configuracoes_actbar:
			ActionBarManager.config(ldmApp.getConfigClass(), this, false);
			ConfiguracaoActivity.setChamador(getClass().getName());
			break;
		}
		// Returns true for any item, including ones the switch does not handle.
		return true;
	}
}
