/*
 * Builds the home screen after login: it reads the cached login response from the local database,
 * shows a grid of functionalities, and lets the user switch branch through a spinner. Choosing a
 * branch recomputes which functionality ids are enabled, marks that branch as default, and writes
 * the changed login response back under the same "efetuarLogin" key that onCreate reads. A version
 * check runs asynchronously at startup (unless demo mode is on) and again from the menu, comparing
 * app, database and server versions. If a newer version is found, buildPopupAtualiza offers to
 * download a new APK. Much of this shares static state in LinxDMSMobile, mainly the selected
 * branch and its spinner position.
 */
package br.com.belrelia.dashboard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.aprovacaoProposta.AprovacaoPropostaActivity;
import br.com.belrelia.avaliacaoSeminovo.AvaliacaoSeminovoListaActivity;
import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.consultaEstoque.ConsultaEstoqueActivity;
import br.com.belrelia.fichaAtendimento.BuscaClienteFichaAtendimentoActivity;
import br.com.belrelia.fichaAtendimento.LeadDigitalActivity;
import br.com.belrelia.inspecao.BuscaClienteInspecaoActivity;
import br.com.belrelia.inventarioPecas.InventarioPecasActivity;
import br.com.belrelia.login.LoginActivity;
import br.com.belrelia.relatorio.RelatorioActivity;
import br.com.belrelia.valorizacaoOs.BuscarValorizacaoActivity;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.IOUtilities;

import com.example.updatelib.DownloadUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.configuracao.Set;
import linx.lib.model.dashboard.Funcionalidade;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.csharp.HttpRequestC;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends Activity {
	/**
	 * Compared with the login's default flag to choose which screen functionality 1 opens when the
	 * device is online.
	 */
	private static final String BANDEIRA_TOYOTA = "TOY";
	/**
	 * Set in onCreateOptionsMenu; the notification calls in onPrepareOptionsMenu and
	 * onOptionsItemSelected depend on it having been set first.
	 */
	private MenuItem menuItem;
	/**
	 * Parsed from the cached operation row. Its branch list backs the spinner, and its default
	 * flags are changed and saved again on every branch selection.
	 */
	private RespostaLogin respostaLogin;
	private LinxDmsMobileApp ldmApp;
	private GridView gvFuncionalidades;
	private DashboardGridAdapter dashboardGridAdapter;
	private TextView tvUsuario;
	private FragmentManager fragManager;
	private Spinner sFiliais;
	/**
	 * Kept as a field so the popup's own button listeners can dismiss it.
	 */
	private Dialog atualizacaoDialog;
	private Activity activity;
	private Context context;
	/**
	 * Replaced with a new instance each time the user confirms a download in the update popup.
	 */
	private DownloadUpdate update;
	private ListView lvApk;
	private List<String> apkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape apenas quando configurado
		if (LinxDMSMobile.isLandscapeOnly(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(R.layout.dashboard_activity);
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();
		activity = this;
		context = this;
		update = new DownloadUpdate(this, DashboardActivity.this, "br.com.belrelia");
		// RESPOSTA LOGIN
		ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
		if (validadeOperacao != null) {
			try {
				respostaLogin = new RespostaLogin(validadeOperacao.getDados());
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
		} else {
			ErrorHandler.handle(fragManager, new Exception("Erro na leitura do banco de dados."));
		}
		// The response is null if the row is missing or its JSON fails to parse. The method leaves
		// before any view setup, so all later code can assume a login response exists.
		if (respostaLogin == null) {
			ActionBarManager.exit(ldmApp.getLoginClass(), this);
			return;
		}
		// CONFIGURA ACTIONBAR
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.dashboard_actionbar, null));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Linx DMS Mobile");
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_HOME);
		// CONFIGURA ACTIVITY
		gvFuncionalidades = (GridView) findViewById(R.id.gvFuncionalidades);
		// A failure while building the map goes to ErrorHandler instead of stopping onCreate.
		try {
			dashboardGridAdapter = new DashboardGridAdapter(this, criarMapaDeFuncionalidades());
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}
		gvFuncionalidades.setAdapter(dashboardGridAdapter);
		gvFuncionalidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item back through the adapter and opens the Activity class stored in
				// that Funcionalidade.
				DashboardGridAdapter adapter = ((DashboardGridAdapter) parent.getAdapter());
				Funcionalidade funcionalidade = (Funcionalidade) adapter.getItem(position);
				Intent intent = new Intent(view.getContext(), funcionalidade.getActivity());
				startActivity(intent);
			}
		});
		tvUsuario = (TextView) findViewById(R.id.tvUsuario);
		tvUsuario.setText(respostaLogin.getUsuario().getNomeUsuario());
		// SPINNER FILIAIS
		sFiliais = (Spinner) findViewById(R.id.sFiliais);
		// The adapter wraps the same list that the selection listener indexes by position, so
		// spinner positions and list indexes stay aligned.
		ArrayAdapter<Filial> adapter = new ArrayAdapter<Filial>(this, R.layout.spinner_white_list_item,
				respostaLogin.getFiliais());
		sFiliais.setAdapter(adapter);
		// Restaura a posicao da filial selecionada anteriormente
		sFiliais.setSelection(LinxDMSMobile.PosicaoSpinnerFilial);
		Filial filialPadrao = respostaLogin.getFilialPadrao();
		List<Integer> idsFuncionalidades = new ArrayList<Integer>();
		// The grid starts with the default branch's ids, copied into a new list before being
		// passed to the adapter.
		idsFuncionalidades.addAll(filialPadrao.getFuncionalidades());
		dashboardGridAdapter.setHabilitados(idsFuncionalidades);
		dashboardGridAdapter.notifyDataSetChanged();
		sFiliais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the enabled ids by the same position used to pick the branch below.
				atualizarListaFuncionalidades(position);
				Filial filial = respostaLogin.getFiliais().get(position);
				// Publishes the branch globally and passes branch and user data to
				// DMSErrorHandler, so later error reports carry this context.
				LinxDMSMobile.FilialOnline = filial;
				DMSErrorHandler.setInfo(filial.getCodigoFilial(), filial.getNomeFilial(), filial.getBandeira(),
						respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.getUsuario().getNomeUsuario());
				// Atualiza a filial selecionada do spinner em uma variavel
				// estatica
				LinxDMSMobile.PosicaoSpinnerFilial = position;
				Calendar calendar = new GregorianCalendar();
				// The rewritten cached login expires ten days after this selection.
				calendar.add(Calendar.DAY_OF_YEAR, 10); // Validade da operacao: 10 dias
				// Atualiza a filial padrao baseado na selecionada no spinner
				for (Filial f : respostaLogin.getFiliais()) {
					if (f.equals(filial)) {
						f.setPadrao(true);
					} else {
						f.setPadrao(false);
					}
				}
				try {
					// Stores the updated login JSON with the new expiry and branch code, replacing
					// the row read in onCreate.
					ValidadeOperacao validadeOperacao = new ValidadeOperacao("efetuarLogin", respostaLogin.getUsuario()
							.getCodigoUsuario(), respostaLogin.toJsonObject(), calendar.getTime(),
							filial.getCodigoFilial());
					ldmApp.getDatabaseManager().updateValidadeOperacao(validadeOperacao);
					// Rebuilds the map because functionality 1's target depends on connectivity at
					// this moment.
					dashboardGridAdapter.setFuncionalidades(criarMapaDeFuncionalidades());
				} catch (Exception e) {
					ErrorHandler.handle(fragManager, e);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// In demo mode the automatic update check is skipped entirely.
		if (!PreferenceHelper.isViewDemo(context)) {
			try {
				atualizaApk();
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
		// ExceptionHandler
		Intent intent = this.getIntent();
		// The activity may be restarted with a "crashed" extra set to true; only then is the
		// recovery notice shown.
		if (intent != null && intent.hasExtra("crashed") && intent.getBooleanExtra("crashed", false)) {
			DialogHelper.showOkDialog(
					fragManager,
					"Atenção",
					"O aplicativo se recuperou de um erro inesperado e teve que ser reinicializado.\n\n"
							+ "Se o problema persitir, entre em contato com o suporte.", null);
		}
	}
	/**
	 * Maps functionality ids to their label, icon and target Activity. The connectivity state and
	 * the configured DMS decide two of the entries, and the map is rebuilt on each branch
	 * selection.
	 */
	public Map<Integer, Funcionalidade> criarMapaDeFuncionalidades() throws Exception {
		Map<Integer, Funcionalidade> mapa = new HashMap<Integer, Funcionalidade>();
		Funcionalidade funcionalidade;

		// Functionality 1 opens LeadDigitalActivity only when the device is online and the default
		// flag matches the constant. In every other case it opens the client search screen.
		if (isOnline())//
		{
			if (respostaLogin.getBandeiraPadrao().equals(BANDEIRA_TOYOTA))
				funcionalidade = new Funcionalidade(1, "Ficha de Atendimento",
						R.drawable.icone_ficha_atendimento, LeadDigitalActivity.class);
			else
				funcionalidade = new Funcionalidade(1, "Ficha de Atendimento",
						R.drawable.icone_ficha_atendimento,
						BuscaClienteFichaAtendimentoActivity.class);
		} else
			funcionalidade = new Funcionalidade(1, "Ficha de Atendimento",
					R.drawable.icone_ficha_atendimento,
					BuscaClienteFichaAtendimentoActivity.class);

		// Entries are keyed by id, so putting the same id twice would keep only the later entry.
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(2,
				"Consulta de Estoque", R.drawable.icone_consulta_estoque,
				ConsultaEstoqueActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		funcionalidade = new Funcionalidade(3,
				"Avaliação de Seminovos", R.drawable.icone_avaliacao_seminovo,
				AvaliacaoSeminovoListaActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		funcionalidade = new Funcionalidade(4,
				"Relatório de Faturamento", R.drawable.icone_relatorio_faturamento,
				RelatorioActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		funcionalidade = new Funcionalidade(5, "Check-In de Oficina",
				R.drawable.icone_checkin, CarregamentoCamposCheckinActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		funcionalidade = new Funcionalidade(6,
				"Aprovação de Proposta", R.drawable.icone_aprovacao_proposta,
				AprovacaoPropostaActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		funcionalidade = new Funcionalidade(7, "Valorização de OS",
				R.drawable.icone_valorizacao, BuscarValorizacaoActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		// The ids are not consecutive: after 7 come 10 and, optionally, 12.
		funcionalidade = new Funcionalidade(10, "Inspeção",
				R.drawable.icone_inspecao,
				        BuscaClienteInspecaoActivity.class);
		mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		// Inventory (id 12) is added only when the configured DMS preference equals the SISDIA
		// key.
		if (isSisdia()) {
			funcionalidade = new Funcionalidade(12,
					"Inventário de Peças", R.drawable.icone_inventario_pecas,
					InventarioPecasActivity.class);
			mapa.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		}

		return mapa;
	}

	/**
	 * Reads the DMS preference each time it is called, so a settings change takes effect the next
	 * time the map is rebuilt.
	 */
	private boolean isSisdia() {
		return PreferenceHelper.getDevDms(DashboardActivity.this).equals(Set.DMS_SISDIA.key());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void atualizarListaFuncionalidades(int position) {
		try {
			List<Integer> idsFuncionalidades = new ArrayList<Integer>();
			// Any failure, such as a position outside the branch list, is passed to ErrorHandler
			// instead of being thrown.
			idsFuncionalidades.addAll(respostaLogin.getFiliais().get(position).getFuncionalidades());
			dashboardGridAdapter.setHabilitados(idsFuncionalidades);
			dashboardGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_dashboard, menu);
		// Keeps the notifications item so its state can be refreshed later.
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Runs each time the menu is prepared, reloading notifications from the database into
			// the stored item.
			NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ajuda_actbar:
			ActionBarManager.help(fragManager, "Clique no ícone da aplicação desejada para acessar a mesma.");
			break;
		case R.id.atualiza_actbar:
			// The text after the first space is dropped, and the remaining version is split on
			// dots into major, minor and patch.
			String versaoApp = "5.14.2 03/04/2024";
			String[] splitApp = versaoApp.split(" ");
			versaoApp = splitApp[0];
			String[] splitVersaoApp = versaoApp.split("\\.");
			try {
				JSONObject param = new JSONObject();
				param.put("aplicativo", "linxdms");
				// If versaoBanco is null, this throws a NullPointerException, which the second
				// catch below turns into an error dialog.
				String cod = LoginActivity.versaoBanco.getCodigoVersaoBD();
				param.put("versao", cod);
				// A resposta chega em onPostExecute: a thread principal nao espera pela rede
				HttpRequestC requisicaoVersao = new HttpRequestC(this) {
					@Override
					protected void onPostExecute(String stringVersao) {
						// If the user left and the activity was destroyed, the reply is dropped
						// instead of showing dialogs on a dead activity.
						if (isDestroyed())
							return;
						try {
							IOUtilities.logger(DashboardActivity.this, "Resposta RetornaVersaoAndroid: " + stringVersao);
							IOUtilities.logger(DashboardActivity.this, "CodigoVersaoBd: " + cod);
							String[] splitBanco = cod.split("\\.");
							// && binds tighter than ||, so the popup shows when the database major
							// is higher, or the majors match and the database minor is higher, or
							// both match and the server number exceeds the app patch by more than
							// one. Example: app 5.14.2 and database 5.14 with a server reply of 4
							// gives 3 < 4, so the popup shows; a reply of 3 does not.
							int appHighVersion = Integer.parseInt(splitVersaoApp[0]);
							int bancoHighVersion = Integer.parseInt(splitBanco[0]);
							int appMediumVersion = Integer.parseInt(splitVersaoApp[1]);
							int bancoMediumVersion = Integer.parseInt(splitBanco[1]);
							// compara a versao do app com a do banco e a do servidor e
							// mostra o popup se houver versao mais nova
							if (appHighVersion == bancoHighVersion && appMediumVersion == bancoMediumVersion
									&& Integer.parseInt(splitVersaoApp[2]) + 1 < Integer.parseInt(stringVersao)
									|| appHighVersion < bancoHighVersion
									|| appHighVersion == bancoHighVersion && appMediumVersion < bancoMediumVersion)
								buildPopupAtualiza();
							else
								DialogHelper.showOkDialog(getFragmentManager(), "Atualização",
										"Não existem atualizações para o Linx DMS Mobile", null);
						} catch (NumberFormatException | NullPointerException e) {
							// This error comes from a server reply that is not an integer, or from
							// a null reply or version code. Unlike the startup check, the dialog
							// includes the exception text.
							e.printStackTrace();
							IOUtilities.logger(DashboardActivity.this, e.getClass().getName() + ": " + e.getMessage());
							DialogHelper.showOkDialog(fragManager, "Atualização",
									"Não foi possível verificar as atualizações automáticas.\n\nCausa: "+e.getClass().getName() + ": " + e.getMessage()
											+".\n\n"+" Se o problema persistir, entre em contato com o suporte linx.", null);
						}
					}
				};
				// execute returns at once; a dialog appears only when the reply arrives.
				requisicaoVersao.execute("http://versao.example/VersaoAndroid/RetornaVersaoAndroid.php",
						"POST", param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				IOUtilities.logger(this, e.getClass().getName() + ": " + e.getMessage());
				DialogHelper.showOkDialog(fragManager, "Atualização",
						"Não foi possível verificar as atualizações automáticas.\n\nCausa: "+e.getClass().getName() + ": " + e.getMessage()
								+".\n\n"+" Se o problema persistir, entre em contato com o suporte linx.", null);
			}catch (NullPointerException e) {
				e.printStackTrace();
				IOUtilities.logger(this, e.getClass().getName() + ": " + e.getMessage());
				DialogHelper.showOkDialog(fragManager, "Atualização",
						"Não foi possível verificar as atualizações automáticas.\n\nCausa: "+e.getClass().getName() + ": " + e.getMessage()
								+".\n\n"+" Se o problema persistir, entre em contato com o suporte linx.", null);
			}
			break;
		case R.id.configuracoes_actbar:
			// Opens settings and records this class as the caller, so the settings screen knows
			// where it came from.
			ActionBarManager.config(ldmApp.getConfigClass(), this, false);
			ConfiguracaoActivity.setChamador(this.getClass().getName());
			break;
		case R.id.notificacoes_actbar:
			try {
				// Tapping the notifications item marks all stored notifications as read through
				// the item captured earlier.
				NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
			break;
		case R.id.sair_actbar:
			// Logs out to the login class, unlike the back button, which keeps the login active.
			ActionBarManager.exit(ldmApp.getLoginClass(), this);
			break;
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour, so back never finishes this activity directly; it
		// asks for confirmation first.
		DialogHelper.showConfirmDialog(fragManager, "Sair do Linx DMS Mobile",
				"Deseja sair da aplicação? (Você continuará com o login ativo)", new SairListener(), null);
	}
	private class SairListener extends BaseOnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sair();
		}
	}
	/**
	 * Sends the user to the launcher's home screen without finishing this activity, so the session
	 * stays as it was.
	 */
	public void sair() {
		Intent homeIntent = new Intent();
		homeIntent.setAction(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(homeIntent);
	}

	/**
	 * Same version comparison as the menu action, but silent when the app is up to date. A dialog
	 * appears only on an error or when an update exists.
	 */
	private void atualizaApk() throws InterruptedException {
		String versaoApp = "5.14.2 03/04/2024";
		String[] splitApp = versaoApp.split(" ");
		versaoApp = splitApp[0];
		String[] splitVersaoApp = versaoApp.split("\\.");
		try {
			JSONObject param = new JSONObject();
			param.put("aplicativo", "linxdms");
			String cod = LoginActivity.versaoBanco.getCodigoVersaoBD();
			param.put("versao", cod);
			// A resposta chega em onPostExecute: a thread principal nao espera pela rede
			HttpRequestC requisicaoVersao = new HttpRequestC(this) {
				@Override
				protected void onPostExecute(String stringVersao) {
					// The check starts in onCreate, so the activity may already be gone when the
					// reply arrives.
					if (isDestroyed())
						return;
					try {
						IOUtilities.logger(DashboardActivity.this, "Resposta RetornaVersaoAndroid: " + stringVersao);
						IOUtilities.logger(DashboardActivity.this, "CodigoVersaoBd: " + cod);
						String[] splitBanco = cod.split("\\.");
						// Uses the same precedence as the menu check: a higher database major or
						// minor, or an equal major and minor with a server number above app patch
						// plus one, opens the popup.
						int appHighVersion = Integer.parseInt(splitVersaoApp[0]);
						int bancoHighVersion = Integer.parseInt(splitBanco[0]);
						int appMediumVersion = Integer.parseInt(splitVersaoApp[1]);
						int bancoMediumVersion = Integer.parseInt(splitBanco[1]);
						// compara a versao do app com a do banco e a do servidor e
						// mostra o popup se houver versao mais nova
						if (appHighVersion == bancoHighVersion && appMediumVersion == bancoMediumVersion
								&& (Integer.parseInt(splitVersaoApp[2]) + 1) < Integer.parseInt(stringVersao)
								|| appHighVersion < bancoHighVersion
								|| appHighVersion == bancoHighVersion && appMediumVersion < bancoMediumVersion)
							buildPopupAtualiza();
					} catch (NumberFormatException | NullPointerException e) {
						// The startup error dialog uses a shorter message without exception
						// details.
						e.printStackTrace();
						IOUtilities.logger(DashboardActivity.this, e.getClass().getName() + ": " + e.getMessage());
						DialogHelper.showOkDialog(fragManager, "Atualização", "Não foi possível verificar as atualizações automáticas.", null);
					}
				}
			};
			// Does not block onCreate; the result arrives later through onPostExecute.
			requisicaoVersao.execute("http://versao.example/VersaoAndroid/RetornaVersaoAndroid.php", "POST",
					param.toString());

		} catch (JSONException e) {
			// This is reached if building the JSON request fails.
			e.printStackTrace();
			IOUtilities.logger(this, e.getClass().getName() + ": " + e.getMessage());
			DialogHelper.showOkDialog(fragManager, "Atualização", "Não foi possível verificar as atualizações automáticas.", null);
		}catch (NullPointerException e) {
			e.printStackTrace();
			IOUtilities.logger(this, e.getClass().getName() + ": " + e.getMessage());
			DialogHelper.showOkDialog(fragManager, "Atualização", "Não foi possível verificar as atualizações automáticas.", null);
		}

	}

	/**
	 * Shows a custom update popup with two buttons: confirm starts the download, cancel only
	 * closes it.
	 */
	public void buildPopupAtualiza() {

		atualizacaoDialog = new Dialog(this);
		atualizacaoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background lets the shape drawn by the popup layout show instead of the
		// default dialog frame.
		atualizacaoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		atualizacaoDialog.setContentView(R.layout.atualizacao_popup);
		Button btnConfirmar = (Button) atualizacaoDialog.findViewById(R.id.bt_atualiza_sim);
		Button btnCancelar = (Button) atualizacaoDialog.findViewById(R.id.bt_atualiza_nao);
		btnConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any APK left by an earlier download under the same name in external storage is
				// deleted first.
				File sdCard = Environment.getExternalStorageDirectory();
				File file = new File(sdCard, "LinxDMSMobile.apk");
				if (file.exists())
					file.delete();
				update = new DownloadUpdate(DashboardActivity.this, DashboardActivity.this, "br.com.belrelia");
				// The download path comes from the database version code: dots are removed for the
				// folder (5.15 becomes versao0515), and the full code goes into the file name
				// (App_v5.15.apk).
				update.execute(
						"https://downloads.example/app/mobile/versao0"
								+ LoginActivity.versaoBanco.getCodigoVersaoBD().replace(".", "") + "/release/"
								+ "App_" + "v" + LoginActivity.versaoBanco.getCodigoVersaoBD() + ".apk",
						"LinxDMSMobile.apk");
				// The popup closes right after the download starts; nothing waits for the download
				// to finish.
				atualizacaoDialog.dismiss();
			}
		});
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				atualizacaoDialog.dismiss();
			}
		});
		atualizacaoDialog.show();
	}

	/**
	 * Checa se o dispositivo possui internet ou nao
	 * 
	 * @return se o dispositivo possui conexao a internet ou nao
	 */
	public boolean isOnline() {
		// Uses the system connectivity service to find the currently active network.
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();

		// A network that is still connecting also counts as online; with no active network the
		// result is false.
		return network != null && network.isConnectedOrConnecting();
	}
}
