/*
 * Runs the check-in screen for a vehicle visit, either from a scheduled appointment (an Agenda
 * extra) or as a walk-in when no Agenda is given. onCreate reads the login response, the checklist
 * and vehicle lists cached as JSON, and the intent extras. It then either creates a check-in on
 * the server in mode "I" or loads an existing one through a PostTask. When that data arrives, the
 * header is filled and four tabbed fragments are built. The fragments read and update the
 * in-memory fields through listener callbacks, and the send action rebuilds a Checkin from those
 * fields and submits it in mode "A", optionally followed by a PDF request, download and print. The
 * shared rule is that codigoCheckin equal to zero means the check-in does not exist on the server
 * yet.
 */
package br.com.belrelia.checkin;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import linx.lib.model.checkin.Agenda;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistApollo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistCategoria;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoServico;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.checkin.carregarCheckin.Checkin;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;
import br.linx.dmscore.model.checkin.carregarCheckin.NivelCombustivel;
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.general.StatusUsuario;
import br.linx.dmscore.model.solicitacao.Solicitacao;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.util.print.PrintPdfAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.CamposChave;
import linx.lib.model.Prisma;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.BuscarPrismasResposta;
import linx.lib.model.checkin.CarregarCheckinChamada;
import linx.lib.model.checkin.CarregarCheckinResposta;
import linx.lib.model.checkin.PdfCheckinResposta;
import linx.lib.model.configuracao.Set;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements each fragment's listener interface so the tab fragments can read and write this
 * activity's fields, and implements OnPostTaskListener so PostTask responses arrive in
 * onTaskFinished.
 */
public class CheckinActivity extends Activity
		implements
			OnPostTaskListener,
			ChecklistFragment.ChecklistListener,
			SolicitacoesFragment.SolicitacoesListener,
			EvidenciasFragment.EvidenciasListener,
			ResumoFragment.ResumoListener {

	/**
	 * Fragment tags passed to FragmentTransaction.add when each tab creates its fragment for the
	 * first time.
	 */
	private static final String TAG_CHECKLIST_FRAGMENT = "checklist";
	private static final String TAG_RESUMO_FRAGMENT = "resumo";
	private static final String TAG_EVIDENCIAS_FRAGMENT = "evidencias";
	private static final String TAG_SOLICITACOES_FRAGMENT = "solicitacoes";
	/**
	 * Progress texts handed to PostTask and shown while the matching request runs.
	 */
	private static final String MSG_CARREGAR_CHECKIN = "Carregando checkin...";
	private static final String MSG_MANTER_CHECKIN_INCLUIR = "Iniciando o checkin...";
	private static final String MSG_MANTER_CHECKIN_ALTERAR = "Enviando o checkin...";
	private static final String MSG_ENVIAR_PDF = "Enviando PDF...";
	private static final String TIPOS_VEICULOS = "TiposVeiculos";
	private static final String ITENS_CHECKLIST_CATEGORIAS = "ItensChecklistCategorias";
	protected static final String TIPOS_SERVICOS = "TiposServicos";
	private static final String ITENS_CHECKLIST = "ItensChecklist";

	/**
	 * Intent extra keys read in carregarDadosAgenda.
	 */
	public static final String EXTRA_AGENDA = "agenda";
	public static final String EXTRA_CONSULTOR = "consultor";
	public static final String EXTRA_CODIGO_CHECKIN = "codigo_checkin";
	/**
	 * Sentinel code meaning the check-in has not been created on the server;
	 * gerenciarServicosCheckin, manterCheckin and carregarDadosAgenda all branch on it.
	 */
	protected static final int CODIGO_CHECKIN_NULO = 0;

	/**
	 * Evidences with this part code get the fixed description below when a check-in is loaded,
	 * whatever the vehicle-type lookup found.
	 */
	public static final int CODIGO_PARTE_VEICULO_DOCUMENTACAO = 169;
	public static final String DESCRICAO_PARTE_VEICULO_DOCUMENTACAO = "Documentação";

	// Tipos/Itens
	private int codigoTipoVeiculo;
	/**
	 * Parsed from JSON strings in AppPreferences by carregarDadosCamposCheckin; the tab fragments
	 * reach them through getTiposVeiculos and getItensChecklistApollo.
	 */
	private List<TipoVeiculo> tiposVeiculos;
	private List<ItemChecklistCategoria> itensChecklistCategorias;
	/**
	 * Flat list built from itensChecklistCategorias, with one title-only entry placed before each
	 * category's items.
	 */
	private List<ItemChecklistApollo> itensChecklistApollo;
	private List<TipoServico> tiposServicos;

	/**
	 * Null for walk-ins; passed to ManterCheckinParametros on every create or send.
	 */
	private String codigoAgenda;

	/**
	 * Kept current by the plate TextWatcher for walk-ins, but prepareCheckinForSending overwrites
	 * it from the EditText before each send.
	 */
	private String placaVeiculo;

	/**
	 * List owned by the checklist side and handed over through onPrismasChanged; the prism
	 * response refills it in place so the adapter sees the change.
	 */
	private List<Prisma> prismas;

	Gson gson = new Gson();
	private LinxDmsMobileApp ldmApp;
	private Context context;
	private Activity checkinActivity;
	/**
	 * True only when the activity opened without a check-in code; if the user confirms leaving, it
	 * makes onBackPressed flag the check-in for deletion.
	 */
	private boolean checkinNovo;
	/**
	 * Notifications action item, set in onCreateOptionsMenu and used by NotificacaoController to
	 * show, mark and add notifications.
	 */
	private MenuItem menuItem;
	private FragmentManager fragManager;

	// Modos de abertura do activity
	private int codigoCheckin;
	/**
	 * Null when opened for a walk-in; isPassante tests only this field.
	 */
	private Agenda agenda;
	/**
	 * Comes from the extras first, then is replaced by one built from the loaded check-in data.
	 */
	private Consultor consultor;

	/**
	 * Holds the check-in loaded from the server until prepareCheckinForSending replaces it with a
	 * fresh object before each send.
	 */
	private Checkin checkin;
	private List<Solicitacao> solicitacoes;
	private List<Evidencia> evidencias;
	private RespostaLogin respostaLogin;

	// Componentes
	private Double totalSolicitacoes;
	private TextView tvCodigoAgenda;
	private TextView tvDataAgenda;
	private TextView tvHorarioAgenda;

	// Parametros de envio
	private String codigoUsuario;
	private String codigoConsultor;
	/**
	 * "I" when the check-in is created, "A" when it is sent with data.
	 */
	private String modo;

	private TextView tvCodigoCheckin;
	/**
	 * Points to this activity so PostTask responses come back to onTaskFinished.
	 */
	private OnPostTaskListener listener;
	private TextView tvConsultor;
	private EditText etProprietario;
	private TextView tvVeiculo;
	private TextView tvFiatProfessional;

	// Componentes CheckList
	private String observacao;
	private NivelCombustivel nivelCombustivel;
	private String proprietario;
	private String veiculo;
	private FrameLayout flCabecalhoCheckin;
	private TextView tvTotalSolicitacoes;
	private TextView tvTotalSolicitacoesLabel;
	/**
	 * Checklist values kept in memory; the fragment updates them through the on...Changed
	 * callbacks and prepareCheckinForSending copies them into the Checkin.
	 */
	private Integer quilometragem;
	private Integer numeroPrisma;
	private String corPrisma;
	private String emailCheckin;
	private EditText etPlacaCheckin;
	private ItensPrismaAdapter prismasAdapter;
	private LinearLayout llRoot;

	// Dialog de envio
	private Dialog enviaDialog;
	private LinearLayout llConfiguracaoEmail;
	/**
	 * Starts true and keeps the user's last choice between dialog openings, while popupEmail and
	 * popupImprimir are set back to true each time buildPopupParametrosEnvio runs.
	 */
	private boolean popupFoto = true;
	private boolean popupEmail;
	private boolean popupImprimir;
	private boolean popupSolicitacao;
	private CheckBox cbPopupFoto;
	private CheckBox cbPopupEmail;
	private CheckBox cbPopupImprimir;
	private LinearLayout llItensImpressao;
	private TextView tvEmailCadastro;
	private TextView tvItensImpressao;
	private TextView tvEmailConfig;
	private TextView tvOutros;
	private TextView tvFotos;
	private LinearLayout llEnviarPopup;
	private LinearLayout llEnviaPopupEmailCadastro;
	private LinearLayout llPopupChecklistEmailCadastro;
	private EditText etEmailCheckin;
	private EditText etEmailOutrosCheckin;
	private EditText etListaEmailsCheckin;
	/**
	 * Recipients gathered from the send dialog without exact duplicates; it is recreated empty
	 * each time the dialog opens and goes into the PdfCheckin request.
	 */
	private List<String> listaEmails;

	// POPUP CHECKLIST CADASTRO
	private EditText etEmailCadastroPopup;

	private String emailOutrosCheckin;
	/**
	 * PostTask handles kept for the three request kinds; their responses are told apart by
	 * operation in onTaskFinished.
	 */
	private PostTask manterCheckinTask;
	private PostTask enviarPdfTask;
	private PostTask carregarCheckinTask;
	private PdfCheckin pdf;

	private static final int PRINT_DIALOG_REQUEST = 2;
	/**
	 * Set on the main thread before the download thread starts, then used by that thread and by
	 * the UI callback it posts, so they are fields rather than locals.
	 */
	private URL url;
	private InputStream is;
	private File file;
	private OutputStream os;
	/**
	 * Built in onCreate against the base URL stored in preferences; manterCheckin is its only use
	 * here.
	 */
	private CheckinRepository checkinRepository;

	/**
	 * Collects the manterCheckin subscriptions; onStop clears it, which disposes any pending
	 * request so its result callbacks do not run.
	 */
	CompositeDisposable compositeDisposable;

	/**
	 * The order matters: views are bound before any data step that may fill them, and the login
	 * and agenda data are loaded before gerenciarServicosCheckin reads respostaLogin, agenda,
	 * consultor and codigoCheckin.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getApplicationContext();

		this.ldmApp = (LinxDmsMobileApp) this.getApplication();
		this.checkinActivity = this;
		this.fragManager = this.getFragmentManager();
		this.listener = this;
		this.checkinRepository = new CheckinRepositoryImpl(
				new ApiLinxDMS(PreferenceHelper.getBaseUrl(this.getApplicationContext()), "/LinxDms/", true)
						.createService(CheckinService.class));
		this.compositeDisposable = new CompositeDisposable();

		// Keeps the soft keyboard hidden when the screen opens, even though the header holds
		// EditTexts.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.buildView();

		this.carregarDadosLogin();
		// A failure while parsing the cached lists is reported, but onCreate goes on, so later
		// steps see whatever lists were assigned before the failure.
		try {
			this.carregarDadosCamposCheckin();
		} catch (Exception e) {
			ErrorHandler.handle(this.fragManager, e);
		}
		this.carregarDadosAgenda();
		this.armazenarDadosModeloVeiculo();
		this.gerenciarServicosCheckin();
	}

	/**
	 * Rebuilds the login response stored in the local database for the login operation; a JSON
	 * error is reported and leaves respostaLogin null, which later calls read for user and company
	 * codes.
	 */
	private void carregarDadosLogin() {
		ValidadeOperacao operacao = this.ldmApp.getDatabaseManager()
				.getValidadeOperacaoByOperacao("efetuarLogin");

		try {
			this.respostaLogin = new RespostaLogin(operacao.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(this.fragManager, e);
		}
	}

	/**
	 * Binds the header views of checkin_activity; buildTabs and the fragments fill the tab content
	 * area separately.
	 */
	private void buildView() {
		this.setContentView(R.layout.checkin_activity);

		this.llRoot = (LinearLayout) findViewById(R.id.checkin_root);
		this.flCabecalhoCheckin = (FrameLayout) this.findViewById(R.id.flCabecalhoCheckin);
		this.tvCodigoAgenda = (TextView) this.findViewById(R.id.tvCodigoAgenda);
		this.tvCodigoCheckin = (TextView) this.findViewById(R.id.tvCodigoCheckin);
		this.tvDataAgenda = ((TextView) this.findViewById(R.id.tvDataAgenda));
		this.tvHorarioAgenda = ((TextView) this.findViewById(R.id.tvHorarioAgenda));

		this.tvConsultor = ((TextView) this.findViewById(R.id.tvConsultor));
		this.etProprietario = ((EditText) this.findViewById(R.id.etProprietario));
		this.tvVeiculo = ((TextView) this.findViewById(R.id.tvVeiculo));
		this.etPlacaCheckin = ((EditText) this.findViewById(R.id.etPlacaCheckin));

		this.tvFiatProfessional = this.findViewById(R.id.tv_fiat_professional);
		this.tvTotalSolicitacoesLabel = this.findViewById(R.id.tv_total_solicitacoes_valor_label);
		this.tvTotalSolicitacoes = ((TextView) this.findViewById(R.id.tv_total_solicitacoes_valor));
	}

	/**
	 * Disposing before super.onStop stops a pending send from touching the activity after it
	 * stops.
	 */
	@Override
	public void onStop() {
		compositeDisposable.clear();
		super.onStop();
	}

	/**
	 * Parses three JSON lists with Gson, then flattens the categories. For categories A with items
	 * a1, a2 and B with b1, the flat list becomes [A title, a1, a2, B title, b1], five entries,
	 * where each title entry is a new item carrying only the category name.
	 */
	private void carregarDadosCamposCheckin() {
		// The anonymous TypeToken subclass keeps the generic List element type at runtime so Gson
		// builds TipoVeiculo objects instead of maps.
		Type listaTiposVeiculos = new TypeToken<List<TipoVeiculo>>() {
		}.getType();
		this.tiposVeiculos = this.gson.fromJson(AppPreferences.INSTANCE.getTipos_veiculos(),
				listaTiposVeiculos);

		Type listaItensCheckListCategoria = new TypeToken<List<ItemChecklistCategoria>>() {
		}.getType();
		this.itensChecklistCategorias = this.gson
				.fromJson(AppPreferences.INSTANCE.getItens_checklist_categorias(), listaItensCheckListCategoria);

		Type listaTiposServicos = new TypeToken<List<TipoServico>>() {
		}.getType();
		this.tiposServicos = this.gson.fromJson(AppPreferences.INSTANCE.getTipos_servicos(), listaTiposServicos);

		this.itensChecklistApollo = new ArrayList<>();
		for (ItemChecklistCategoria itensApolloCategorias : this.itensChecklistCategorias) {
			ItemChecklistApollo item = new ItemChecklistApollo();
			item.setTituloCategoria(itensApolloCategorias.getCategoria());
			this.itensChecklistApollo.add(item);

			for (ItemChecklistApollo itemChecklistApollo : itensApolloCategorias.getItens()) {
				this.itensChecklistApollo.add(itemChecklistApollo);
			}
		}
	}

	/**
	 * Without extras, agenda stays null, codigoCheckin keeps 0 and checkinNovo stays false. With
	 * extras, an explicit check-in code wins; otherwise the default is 0 for a walk-in or the
	 * agenda's own code.
	 */
	private void carregarDadosAgenda() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.agenda = extras.getParcelable(EXTRA_AGENDA);
			this.consultor = extras.getParcelable(EXTRA_CONSULTOR);
			// isPassante is tested before the agenda is read, so a walk-in with no agenda gets 0
			// here without dereferencing null.
			this.codigoCheckin = extras.getInt(EXTRA_CODIGO_CHECKIN,
					this.isPassante() ? CODIGO_CHECKIN_NULO : this.agenda.getCodigoCheckin());
			// Example: an agenda whose check-in code is 0 and no explicit code gives codigoCheckin
			// 0 and checkinNovo true; an explicit code 57 gives checkinNovo false.
			this.checkinNovo = this.codigoCheckin == CODIGO_CHECKIN_NULO;
		}
	}

	/**
	 * Asks the server for the check-in identified by codigoCheckin and the branch; the reply is
	 * handled in the CARREGAR_CHECKIN case of onTaskFinished, which then builds the header and
	 * tabs.
	 */
	private void carregarCheckin() {
		CarregarCheckinChamada chamada = new CarregarCheckinChamada();
		chamada.setCodigoAgenda(this.isPassante() ? null : this.agenda.getCodigoAgenda());
		chamada.setCodigoCheckin(this.codigoCheckin);
		chamada.setFilial(LinxDMSMobile.FilialOnline);

		try {
			this.carregarCheckinTask = new PostTask(this.checkinActivity, this.listener, chamada.toJson().toString(),
					Service.Operation.CARREGAR_CHECKIN, MSG_CARREGAR_CHECKIN);
			this.carregarCheckinTask.execute();
		} catch (JSONException e) {
			ErrorHandler.handle(this.fragManager, e);
		}
	}

	/**
	 * Stores the agenda's vehicle model code, or an empty code for walk-ins, and clears the stored
	 * model description in both cases.
	 */
	private void armazenarDadosModeloVeiculo() {
		if (this.agenda != null) {
			PreferenceHelper.setCodigoModeloVeiculo(this.getApplicationContext(), this.agenda.getCodigoModeloVeiculo());
		} else {
			PreferenceHelper.setCodigoModeloVeiculo(this.getApplicationContext(), "");
		}
		PreferenceHelper.setDescricaoModeloVeiculo(this.getApplicationContext(), "");
	}

	/**
	 * Both branches reset the delete flag first. With code 0 it creates the check-in in mode "I",
	 * passing this.checkin while it is still null, and manterCheckin handles the reply. Otherwise
	 * it loads the existing check-in.
	 */
	private void gerenciarServicosCheckin() {
		if (this.codigoCheckin == CODIGO_CHECKIN_NULO) {
			PreferenceHelper.setExcluirCheckin(this, false);

			// Needs respostaLogin and consultor to be present; both come from steps that onCreate
			// runs earlier.
			this.codigoUsuario = this.respostaLogin.getUsuario().getCodigoUsuario();
			this.codigoAgenda = this.isPassante() ? null : this.agenda.getCodigoAgenda();
			this.codigoConsultor = this.consultor.getCodigoConsultor();
			this.setModo("I");

			this.manterCheckin(new ManterCheckinParametros(this.respostaLogin.getEmpresaPadrao(),
					this.respostaLogin.getRevendaPadrao(), this.respostaLogin.getBandeiraPadrao(), this.codigoUsuario,
					this.codigoAgenda, this.codigoConsultor, this.modo, this.checkin));
		} else {
			PreferenceHelper.setExcluirCheckin(this, false);

			this.codigoAgenda = this.isPassante() ? null : this.agenda.getCodigoAgenda();
			this.codigoCheckin = this.getCodigoCheckin();
			this.carregarCheckin();
		}
	}

	/**
	 * Shows a non-cancelable confirmation whose wording depends on whether this is a walk-in;
	 * leaving is possible only through its positive button.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (this.isPassante()) {
			builder.setTitle("Voltar para a tela dos Passantes");
			builder.setMessage(
					"Todas as informações não enviadas serão perdidas! Tem certeza que deseja voltar para os Passantes?")
					.setCancelable(false);
		} else {
			builder.setTitle("Voltar para tela do Quadro de Agendamentos");
			builder.setMessage(
					"Todas as informações não enviadas serão perdidas! Tem certeza que deseja voltar para o Quadro de Agendamentos?")
					.setCancelable(false);
		}

		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a check-in created in this session is flagged for deletion through the
				// preference; an existing one that was opened and then left keeps the flag false.
				if (CheckinActivity.this.checkinNovo) {
					PreferenceHelper.setExcluirCheckin(CheckinActivity.this.checkinActivity, true);
				}
				CheckinActivity.this.finish();
			}
		});

		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * A null agenda is the sole test for walk-in mode throughout the class.
	 */
	private boolean isPassante() {
		return this.agenda == null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.action_bar_checkin_activity, menu);
		// Keeps the notifications item so later menu and send callbacks can update its badge.
		this.menuItem = menu.findItem(R.id.notificacoes_actbar);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Reloads the notification state from the database each time the menu is prepared.
			NotificacaoController.carregarNotificacoes(this.ldmApp.getDatabaseManager(), this.menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(this.fragManager, e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home :
				// The Up button goes through the same confirmation as the back key, so a new
				// check-in can be flagged for deletion.
				this.onBackPressed();
				break;

			case R.id.notificacoes_actbar :
				try {
					NotificacaoController.marcarNotificacoesComoLidas(this.ldmApp.getDatabaseManager(), this.menuItem);
				} catch (JSONException e) {
					ErrorHandler.handle(this.fragManager, e);
				}
				break;

			case R.id.configuracoes_actbar :
				ActionBarManager.config(this.ldmApp.getConfigClass(), this.checkinActivity, false);
				// Records this class as the caller so the settings screen knows where it was
				// opened from.
				ConfiguracaoActivity.setChamador(this.getClass().getName());
				break;

			case R.id.sair_actbar :
				ActionBarManager.exit(this.ldmApp.getLoginClass(), this.checkinActivity);
				break;

			case R.id.ajuda_actbar :
				ActionBarManager.help(this.fragManager,
						"Navegue entre as abas [Solicitações, CheckList, Evidências e Resumo] que estão na parte superior da tela. "
								+ "Preencha os campos necessários e tire fotos das evidências.");
				break;

			// Walk-ins and one fixed bandeira send straight away once a plate is typed; every
			// other bandeira opens the send dialog, which does its own sending.
			case R.id.enviar_actbar :
				if (isPassante()) {
					// The length is measured on the EditText text, so any mask characters added by
					// the formatter count as well.
					if (this.etPlacaCheckin.length() > 0) {
						this.codigoUsuario = this.respostaLogin.getUsuario().getCodigoUsuario();
						this.codigoAgenda = this.isPassante() ? null : this.agenda.getCodigoAgenda();
						this.codigoConsultor = this.consultor.getCodigoConsultor();
						// Sending always uses mode "A", because the check-in already exists on the
						// server by this point.
						this.setModo("A");

						// Must run before the parameters are built, since it replaces this.checkin
						// with the object to send.
						this.prepareCheckinForSending();

						this.manterCheckin(new ManterCheckinParametros(this.respostaLogin.getEmpresaPadrao(),
								this.respostaLogin.getRevendaPadrao(), this.respostaLogin.getBandeiraPadrao(),
								this.codigoUsuario, this.codigoAgenda, this.codigoConsultor, this.modo, this.checkin));

						// Cleared right after the request is queued, before the server has
						// replied.
						PreferenceHelper.setExcluirCheckin(this.checkinActivity, false);

					} else {
						DialogHelper.showOkDialog(this.getFragmentManager(), "Atenção!",
								"Insira a placa do veículo no Check-In antes de salvá-lo.", null);
					}
				} else {

					if (!LinxDMSMobile.FilialOnline.getBandeira().equals("TOYO")) {
						buildPopupParametrosEnvio();

					} else {
						if (this.etPlacaCheckin.length() > 0) {
							this.codigoUsuario = this.respostaLogin.getUsuario().getCodigoUsuario();
							this.codigoAgenda = this.isPassante() ? null : this.agenda.getCodigoAgenda();
							this.codigoConsultor = this.consultor.getCodigoConsultor();
							this.setModo("A");

							this.prepareCheckinForSending();

							this.manterCheckin(new ManterCheckinParametros(this.respostaLogin.getEmpresaPadrao(),
									this.respostaLogin.getRevendaPadrao(), this.respostaLogin.getBandeiraPadrao(),
									this.codigoUsuario, this.codigoAgenda, this.codigoConsultor, this.modo,
									this.checkin));

							PreferenceHelper.setExcluirCheckin(this.checkinActivity, false);

						} else {
							DialogHelper.showOkDialog(this.getFragmentManager(), "Atenção!",
									"Insira a placa do veículo no Check-In antes de salvá-lo.", null);
						}
					}

				}
				break;
			default :
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Handles the PostTask replies. A false status does nothing here, a null response with a true
	 * status is reported as no server answer, and every other case is parsed per operation.
	 */
	@Override
	public void onTaskFinished(String response, Object serviceParameters, Service.Operation operation, boolean status) {
		if (status) {
			if (response != null) {
				switch (operation) {
					case CARREGAR_CHECKIN :
						try {
							CarregarCheckinResposta carregarCheckinResposta = new CarregarCheckinResposta(
									new JSONObject(response));

							if (carregarCheckinResposta.getResposta().isOk()) {
								this.checkin = carregarCheckinResposta.getCheckin();

								this.codigoCheckin = this.checkin.getCodigoCheckin();
								// A vehicle type code of 0 is treated as 1; for example, 0 becomes
								// 1 and 3 stays 3.
								this.codigoTipoVeiculo = this.checkin.getCodigoTipoVeiculo().intValue() == 0 ? 1
										: this.checkin.getCodigoTipoVeiculo().intValue();
								this.proprietario = this.checkin.getProprietario();
								this.veiculo = this.checkin.getVeiculo();
								this.nivelCombustivel = this.checkin.getNivelCombustivel();
								this.observacao = this.checkin.getObservacao();
								this.quilometragem = this.checkin.getQuilometragem();
								this.numeroPrisma = this.checkin.getNumeroPrisma();

								this.corPrisma = this.checkin.getCorPrisma();
								this.solicitacoes = this.checkin.getSolicitacoes();
								this.evidencias = this.checkin.getEvidencias();

								// Finds the index of the vehicle type whose code matches. When
								// several match, the last one wins, and when none does, the index
								// stays 0.
								int i = 0;
								for (int a = 0; a < this.tiposVeiculos.size(); a++)
									if (this.tiposVeiculos.get(a).getCodigoTipoVeiculo().intValue() == this.codigoTipoVeiculo) {
										i = a;
									}
								// For each evidence, scans every view and part of the chosen
								// vehicle type and copies the matching part's description in full
								// title case, so "PORTA TRASEIRA" becomes "Porta Traseira".
								for (int c = 0; c < this.evidencias.size(); c++) {
									for (int d = 0; d < this.tiposVeiculos.get(i).getVisoesVeiculo().size(); d++)
										for (int e = 0; e < this.tiposVeiculos.get(i).getVisoesVeiculo().get(d)
												.getPartesVeiculo().size(); e++) {
											if ((this.evidencias.get(c).getCodigoParteVeiculo() == this.tiposVeiculos
													.get(i).getVisoesVeiculo().get(d).getPartesVeiculo().get(e)
													.getCodigoParteVeiculo())) {
												this.evidencias.get(c).setDescricaoParteVeiculo(WordUtils
														.capitalizeFully(this.tiposVeiculos.get(i)
																.getVisoesVeiculo().get(d).getPartesVeiculo().get(e)
																.getDescricaoParteVeiculo()));
											}
										}
									// Parte de documentação recebe descrição fixa
									if (this.evidencias.get(c).getCodigoParteVeiculo().intValue() == CODIGO_PARTE_VEICULO_DOCUMENTACAO) {
										// Applied after the scan, so the documentation part keeps
										// the fixed text even if the scan also found a match.
										this.evidencias.get(c).setDescricaoParteVeiculo(DESCRICAO_PARTE_VEICULO_DOCUMENTACAO);
									}
								}

								// The consultant is rebuilt from the loaded check-in, marked
								// available and active, and replaces the one from the extras, so
								// the header and the checklist arguments show the check-in's own
								// consultant.
								this.consultor = new Consultor();
								this.consultor.setCodigoConsultor(this.checkin.getCodigoConsultor());
								this.consultor.setNomeConsultor(this.checkin.getNomeConsultor());
								this.consultor.setStatusConsultor(StatusUsuario.DISPONIVEL);
								this.consultor.setAtivo(true);

								// Only for one configured DMS set key, the server's checklist
								// answers are merged into the cached master list by item code.
								// Flags are only raised, never cleared, and an observation is
								// copied only when it is non-empty. Example: a server item with
								// code 12, ok true, reparar false and an empty observation sets
								// master item 12 to ok and leaves its reparar and observation as
								// they were.
								if (PreferenceHelper.getDevDms(this.context).equals(Set.DMS_APOLLO.key())) {
									for (ItemChecklistCategoria listaItemChecklistCategoria : this.checkin
											.getCodigosItemChecklistCategoria()) {
										for (ItemChecklistApollo itemChecklist : listaItemChecklistCategoria.getItens()) {
											for (ItemChecklistCategoria listaMasterCategoria : this.itensChecklistCategorias) {
												for (ItemChecklistApollo listaItemChecklistApolloMaster : listaMasterCategoria
														.getItens()) {
													if (listaItemChecklistApolloMaster
															.getCodigoItemChecklist() == itemChecklist.getCodigoItemChecklist()) {
														if (itemChecklist.isOk()) {
															listaItemChecklistApolloMaster.setOk(true);
														}
														if (itemChecklist.isReparar()) {
															listaItemChecklistApolloMaster.setReparar(true);
														}
														if ((itemChecklist.getObservacao() != null)
																&& (!itemChecklist.getObservacao().isEmpty())) {
															listaItemChecklistApolloMaster.setObservacao(itemChecklist.getObservacao());
														}
													}
												}
											}
										}
									}
								}

								// The header and tabs are built only after the data is in the
								// fields, so each fragment created when its tab is first selected
								// reads the loaded values.
								this.fillHeader();
								this.buildTabs();

								// The badge appears only for one fixed bandeira on a scheduled
								// check-in whose agenda carries the flag; walk-ins skip it because
								// isPassante is tested before the agenda is read.
								if (LinxDMSMobile.FilialOnline.getBandeira().equals("FIAT") && !this.isPassante()
										&& this.agenda.isFiatProfessional()) {
									tvFiatProfessional.setText(R.string.fiat_professional);
									tvFiatProfessional.setVisibility(View.VISIBLE);
								}

								// Adds up each request's valorTotal parsed as a double; "150.00"
								// and "49.90" give 199.9, which is then formatted as currency. A
								// value that does not parse falls into the generic catch and is
								// reported.
								this.totalSolicitacoes = 0.0;
								for (Solicitacao solicitacao : this.getSolicitacoes()) {
									this.totalSolicitacoes += Double.parseDouble(solicitacao.getValorTotal());
								}

								this.tvTotalSolicitacoes
										.setText(TextFormatter.formatCurrency(this.totalSolicitacoes.toString()));
							} else {
								ErrorHandler.handle(this.fragManager, new ServiceException(carregarCheckinResposta.getResposta()));
							}
						} catch (JSONException e) {
							ErrorHandler.handle(this.fragManager, e);
						} catch (Exception e) {
							ErrorHandler.handle(this.fragManager, e);
						}
						break;

					// An erro of 0 means the PDF was generated. Without the print option the
					// activity closes at once; with it, the PDF is downloaded to local storage and
					// handed to the system print service.
					case MANTER_PDF_CHECKIN :
						try {
							PdfCheckinResposta pdfCheckinResposta = new PdfCheckinResposta(new JSONObject(response));
							if (pdfCheckinResposta.getResposta().getErro() == 0) {

								if (this.popupImprimir) {
									// The local copy sits in a fixed folder under external storage
									// and is named after the check-in code, so a later print of
									// the same check-in writes over the same file.
									String caminhoPdf = Environment.getExternalStorageDirectory()
											+ "/linx-dms-mobile/pdf_" + this.checkin.getCodigoCheckin() + ".pdf";
									// The download goes through the RECUPERAR_PDF endpoint, with
									// the server's PDF location passed as the PDFURL query
									// parameter.
									String urlPdf = NetworkHelper.url(this, Service.Operation.RECUPERAR_PDF) + "?PDFURL="
											+ pdfCheckinResposta.getPdfUrl();

									this.file = new File(caminhoPdf);
									// Creates the folder and an empty file first; a failure here
									// is caught below and shown as a PDF save error.
									if (!file.getParentFile().exists()) {
										file.getParentFile().mkdirs();
									}
									if (!file.exists()) {
										file.createNewFile();
									}

									url = new URL(urlPdf);

									// The download runs on a worker thread because Android rejects
									// network access on the main thread. Once the copy ends, the
									// file is validated and printed back on the main thread.
									// Errors inside the thread are only printed, which leaves the
									// file empty or partial, and validPdf gets to judge it.
									Thread downloadPdfThread = new Thread(() -> {
										try {
											URLConnection ucon = url.openConnection();
											ucon.connect();

											is = new BufferedInputStream(url.openStream());

											os = new FileOutputStream(file);

											// Copies in 1024-byte chunks, writing only the count
											// each read returns, until read returns -1 at end of
											// stream.
											byte[] data = new byte[1024];

											int byteContent;

											while ((byteContent = is.read(data)) != -1) {
												os.write(data, 0, byteContent);
											}
											os.flush();
											os.close();
											is.close();

										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											// The finally block closes whichever streams were
											// opened, which also covers a failure partway through
											// the copy.
											try {
												if (os != null) {
													os.close();
												}
												if (is != null) {
													is.close();
												}
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										// Printing and dialogs touch views, so they are posted
										// back to the main thread after the copy ends.
										runOnUiThread(() -> {
											// PrintManager and PrintDocumentAdapter need API level
											// 19, so older devices get a message instead of a
											// print job.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

												// validPdf reports through its callback whether the
												// file can be used; the lambda returns null to match
												// the callback's return type.
												PrintPDFUtil.validPdf(this, llRoot, file, (valid, fileReturn) -> {
													if (valid) {
														// The adapter's completion callback finishes the
														// activity, so the screen closes after the print
														// flow ends.
														PrintDocumentAdapter pdfDocumentAdapter = new PrintPdfAdapter(
																fileReturn, "pdf_" + this.checkin.getCodigoCheckin(),
																CheckinActivity.this::finish);
														PrintManager printManager = (PrintManager) CheckinActivity.this
																.getSystemService(PRINT_SERVICE);

														printManager.print(this.getString(R.string.app_name) + " Document",
																pdfDocumentAdapter, null);
													} else {
														DialogHelper.showOkDialog(this.getFragmentManager(), "Atenção",
																"Arquivo de PDF invalido.", null);
													}
													return null;
												});

											} else {
												// On unsupported devices the dialog only informs,
												// and the activity stays open.
												new AlertDialog.Builder(this).setTitle("Impressão")
														.setMessage("Dispositivo não suportado")
														.setPositiveButton(android.R.string.yes, (dialog, which) -> {

														}).setIcon(android.R.drawable.ic_dialog_alert).show();
											}
										});
									});
									downloadPdfThread.start();
								} else {
									this.finish();
								}
							} else {
								// A nonzero erro is turned into a ServiceException that carries
								// the server's response.
								ErrorHandler.handle(this.fragManager, new ServiceException(pdfCheckinResposta.getResposta()));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ErrorHandler.handle(this.fragManager, e);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							DialogHelper.showOkDialog(this.getFragmentManager(), "Atenção",
									"Erro ao salvar arquivo PDF", null);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							ErrorHandler.handle(this.fragManager, e);
						} catch (IOException e) {
							e.printStackTrace();
							DialogHelper.showOkDialog(this.getFragmentManager(), "Atenção",
									"Erro ao salvar arquivo PDF", null);
						}
						break;

					// Refreshes the prism choices in place and notifies the adapter. This is
					// skipped for walk-ins and before the checklist side has provided its list,
					// and it expects prismasAdapter to be set whenever prismas is.
					case BUSCAR_PRISMAS_CHECKIN :
						try {
							BuscarPrismasResposta buscarPrismasResposta = new BuscarPrismasResposta(
									new JSONObject(response));
							if (buscarPrismasResposta.getResposta().isOk()) {
								if (!this.isPassante() && this.prismas != null) {
									this.prismas.clear();
									for (Prisma prisma : buscarPrismasResposta.getPrismas()) {
										this.prismas.add(prisma);
									}
									this.prismasAdapter.notifyDataSetChanged();
								}
							} else {
								ErrorHandler.handle(this.fragManager, new ServiceException(buscarPrismasResposta.getResposta()));
							}
						} catch (JSONException e) {
							ErrorHandler.handle(this.fragManager, e);
						}
						break;

					default :
						break;
				}
			} else {
				ErrorHandler.handle(this.fragManager, new Exception("Sem resposta do servidor."));
			}
		}
	}

	/**
	 * Each tab listener owns its fragment. On first selection it creates the fragment and adds it
	 * to the content frame, and later selections show and hide that same instance, so each tab
	 * keeps its state while the user moves between tabs.
	 */
	private void buildTabs() {
		ActionBar actionBar = this.getActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Demo mode shows a fixed title and a subtitle; otherwise the title is hidden so the tabs
		// take the bar.
		if (PreferenceHelper.isViewDemo(this.getApplicationContext())) {
			actionBar.setTitle("Check-in de Oficina");
			actionBar.setSubtitle("DEMO");
		} else {
			actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		}
		// The first tab added becomes the selected one, so the requests tab is created as soon as
		// buildTabs runs.
		actionBar.addTab(actionBar.newTab().setText("Solicitações").setTabListener(new TabListener() {
			private Fragment fragment;

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				if (this.fragment != null) {
					ft.hide(this.fragment);
				}
			}

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				if (this.fragment == null) {
					this.fragment = Fragment.instantiate(CheckinActivity.this, SolicitacoesFragment.class.getName(),
							null);
					ft.add(R.id.flConteudoCheckin, this.fragment, TAG_SOLICITACOES_FRAGMENT);
				} else {
					ft.show(this.fragment);
				}

				// Only the requests tab shows the total and its label; every other tab hides both.
				tvTotalSolicitacoes.setVisibility(View.VISIBLE);
				tvTotalSolicitacoesLabel.setVisibility(View.VISIBLE);

			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));

		actionBar.addTab(actionBar.newTab().setText("Checklist").setTabListener(new TabListener() {
			private Fragment fragment;

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				if (this.fragment != null) {
					// Leaving the checklist restores the header, which the checklist can hide
					// through mostrarEsconderCabecalho(false).
					mostrarEsconderCabecalho(true);
					ft.hide(this.fragment);
				}
			}

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				if (this.fragment == null) {
					Bundle arguments = new Bundle();
					// The checklist receives the consultant code as an argument; at this point
					// consultor holds the one rebuilt from the loaded check-in, or the one from
					// the extras for a new walk-in.
					arguments.putString("codigoConsultor", consultor.getCodigoConsultor());

					// Arguments are set after instantiate and before the fragment is added, which
					// the fragment framework requires.
					this.fragment = Fragment.instantiate(CheckinActivity.this, ChecklistFragment.class.getName(), null);
					this.fragment.setArguments(arguments);
					ft.add(R.id.flConteudoCheckin, this.fragment, TAG_CHECKLIST_FRAGMENT);
				} else {
					ft.show(this.fragment);
				}
				tvTotalSolicitacoes.setVisibility(View.GONE);
				tvTotalSolicitacoesLabel.setVisibility(View.GONE);
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));

		actionBar.addTab(actionBar.newTab().setText("Evidências").setTabListener(new TabListener() {
			private Fragment fragment;

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				if (this.fragment == null) {
					this.fragment = Fragment.instantiate(CheckinActivity.this, EvidenciasFragment.class.getName(),
							null);
					ft.add(R.id.flConteudoCheckin, this.fragment, TAG_EVIDENCIAS_FRAGMENT);
				} else {
					// Refreshed on each return to the tab, since evidences may have changed while
					// it was hidden.
					ft.show(this.fragment);
					((EvidenciasFragment) this.fragment).onRefresh();
				}
				tvTotalSolicitacoes.setVisibility(View.GONE);
				tvTotalSolicitacoesLabel.setVisibility(View.GONE);
			}

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				if (this.fragment != null) {
					ft.hide(this.fragment);
				}
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));

		actionBar.addTab(actionBar.newTab().setText("Resumo").setTabListener(new TabListener() {
			private Fragment fragment;

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				if (this.fragment == null) {
					Bundle arguments = new Bundle();
					// The summary receives the walk-in flag fixed at its first creation.
					arguments.putBoolean("passante", isPassante());

					this.fragment = Fragment.instantiate(CheckinActivity.this, ResumoFragment.class.getName(), null);
					this.fragment.setArguments(arguments);
					ft.add(R.id.flConteudoCheckin, this.fragment, TAG_RESUMO_FRAGMENT);
				} else {
					// The grid is rebuilt on each return so it shows changes made in the other
					// tabs.
					ft.show(this.fragment);
					((ResumoFragment) this.fragment).onUpdateGrid();
				}
				tvTotalSolicitacoes.setVisibility(View.GONE);
				tvTotalSolicitacoesLabel.setVisibility(View.GONE);
			}

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				if (this.fragment != null) {
					ft.hide(this.fragment);
				}
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));
	}

	/**
	 * Serializes the PDF request and posts it to MANTER_PDF_CHECKIN; the reply is handled in
	 * onTaskFinished.
	 */
	private void manterPdfCheckin(int codigoCheckin, PdfCheckin pdf) {
		try {

			this.enviarPdfTask = new PostTask(this.checkinActivity, this.listener, pdf.toJson().toString(),
					Service.Operation.MANTER_PDF_CHECKIN, MSG_ENVIAR_PDF);
		} catch (JSONException e) {
			ErrorHandler.handle(this.getFragmentManager(), e);
		}
		this.enviarPdfTask.execute();

	}

	/**
	 * Runs the repository call on the IO scheduler and handles the reply on the main thread. With
	 * code 0, the reply is the creation: the new code is stored, the fields are reset, and the
	 * screen is built directly for walk-ins or through carregarCheckin for scheduled visits.
	 * Otherwise, the reply confirms a send, which is followed by the PDF request or by finishing,
	 * and then a success dialog and a notification.
	 */
	private void manterCheckin(ManterCheckinParametros parameters) {
		compositeDisposable.add(
				this.checkinRepository.manterCheckin(parameters).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(checkinResposta -> {
							if (this.codigoCheckin == CODIGO_CHECKIN_NULO) {
								this.codigoCheckin = checkinResposta.getCodigoCheckin();
								// Keeps the new code in preferences as text.
								PreferenceHelper.setCodigoCheckin(this.context, String.valueOf(this.codigoCheckin));

								// Picks the first cached vehicle type's code; for example, a first
								// type with code 2 gives 2, and a null or empty list gives 0.
								this.codigoTipoVeiculo = this.tiposVeiculos != null && this.tiposVeiculos.size() > 0
										? this.tiposVeiculos.get(0).getCodigoTipoVeiculo().intValue() : 0;
								this.nivelCombustivel = NivelCombustivel.EMPTY;
								this.observacao = "";
								this.quilometragem = 0;
								this.numeroPrisma = 0;
								this.corPrisma = "";
								this.solicitacoes = new ArrayList<Solicitacao>();
								this.evidencias = new ArrayList<Evidencia>();

								// A walk-in has no server-side data to load yet, so the header and
								// tabs are built from the empty defaults right here.
								if (this.isPassante()) {
									this.proprietario = "";
									this.veiculo = "";
									this.placaVeiculo = "";
									this.fillHeader();
									this.buildTabs();
								} else {
									// The agenda gets the new code so fillHeader shows it, and
									// then the check-in just created is loaded, and that load's
									// reply builds the tabs.
									this.agenda.setCodigoCheckin(this.codigoCheckin);
									this.proprietario = this.agenda.getNomeCliente();
									this.veiculo = this.agenda.getVeiculo();
									this.placaVeiculo = this.agenda.getPlacaVeiculo();

									this.codigoAgenda = this.isPassante() ? null : this.agenda.getCodigoAgenda();
									this.codigoCheckin = this.getCodigoCheckin();

									this.carregarCheckin();
								}
							} else {
								// A non-null dialog means the user has opened the send dialog at
								// least once, so the PDF request built from its choices is posted;
								// otherwise the activity simply closes.
								if (this.enviaDialog != null) {

									this.pdf = new PdfCheckin();
									this.pdf.setCodigoCheckin(Integer.toString(this.checkin.getCodigoCheckin()));
									this.pdf.setCodigoFilial(this.respostaLogin.getFilialPadrao().getCodigoFilial());
									this.pdf.setEmail(this.popupEmail);
									this.pdf.setListaEmails(this.listaEmails);
									this.pdf.setSolicitacoes(this.popupSolicitacao);
									this.pdf.setFotos(this.popupFoto);
									// The model field is sent as a fixed code, whatever the
									// branch's bandeira.
									this.pdf.setModelo("HOND");

									manterPdfCheckin(this.checkin.getCodigoCheckin(), this.pdf);

									this.enviaDialog.dismiss();
								} else {
									this.checkinNovo = false;
									this.finish();
								}

								// The success text uses the code from the server reply, and the
								// same text is added as a notification.
								StringBuilder mensagemSucesso = new StringBuilder().append("Check-In ")
										.append(checkinResposta.getCodigoCheckin()).append(" enviado com sucesso!");

								DialogHelper.showOkDialog(this.fragManager, null, mensagemSucesso.toString(), null);

								NotificacaoController.adicionarNotificacao(this.ldmApp.getDatabaseManager(), this.menuItem,
										mensagemSucesso.toString());
							}
						}, throwable -> {
							// RxJava delivers a Throwable, but ErrorHandler takes an Exception, so
							// non-Exception throwables are wrapped.
							if (throwable instanceof Exception) {
								ErrorHandler.handle(this.getFragmentManager(), (Exception) throwable);
							} else {
								ErrorHandler.handle(this.getFragmentManager(), new Exception(throwable));
							}
						}));

	}

	/**
	 * Builds the send dialog. Each opening sets the email and print options back to true and
	 * starts a new empty recipient list, and photos keeps its previous choice. The dialog has no
	 * title and a transparent window background.
	 */
	private void buildPopupParametrosEnvio() {
		this.popupEmail = true;
		this.popupImprimir = true;
		this.listaEmails = new ArrayList<>();

		this.enviaDialog = new Dialog(this);
		this.enviaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.enviaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.enviaDialog.setContentView(R.layout.checkin_checklist_parametros_envio_popup);

		this.enviaDialog.setCancelable(true);

		// LAYOUTS
		this.llEnviarPopup = this.enviaDialog.findViewById(R.id.ll_checklist_enviar);
		this.llEnviaPopupEmailCadastro = this.enviaDialog.findViewById(R.id.ll_configuracao_email);
		this.llPopupChecklistEmailCadastro = this.enviaDialog
				.findViewById(R.id.ll_checklist_checklist_email_cadastro);
		this.llItensImpressao = this.enviaDialog.findViewById(R.id.ll_itens_impressao);
		this.llConfiguracaoEmail = this.enviaDialog.findViewById(R.id.ll_configuracao_email);

		// CHECKBOXS
		this.cbPopupFoto = this.enviaDialog.findViewById(R.id.cb_checklist_envio_popup_foto);
		this.cbPopupEmail = this.enviaDialog.findViewById(R.id.cb_checklist_envio_popup_email);
		this.cbPopupImprimir = this.enviaDialog.findViewById(R.id.cb_checklist_envio_popup_imprimir);

		// TEXTVIEW
		this.tvEmailCadastro = this.enviaDialog.findViewById(R.id.tv_config_email);
		this.tvItensImpressao = this.enviaDialog.findViewById(R.id.tv_itens_impressao);
		this.tvEmailConfig = this.enviaDialog.findViewById(R.id.tv_config_email);
		this.tvOutros = this.enviaDialog.findViewById(R.id.textView1);
		this.tvFotos = this.enviaDialog.findViewById(R.id.tv_fotos);

		// The checkbox drawables are set by hand to match the boolean fields; the click listeners
		// below flip the field and its drawable together instead of reading the checked state.
		this.cbPopupFoto.setBackgroundResource(this.popupFoto ? R.drawable.check_vw : R.drawable.check_vw_disable);
		this.cbPopupImprimir.setBackgroundResource(R.drawable.check_vw);
		this.cbPopupEmail.setBackgroundResource(R.drawable.check_vw);

		// EDITTEXT
		this.etEmailCheckin = this.enviaDialog.findViewById(R.id.et_email_cliente);
		this.etEmailOutrosCheckin = this.enviaDialog.findViewById(R.id.et_lista_emails_checkin);
		this.etEmailCadastroPopup = this.enviaDialog.findViewById(R.id.et_email_cliente);

		this.cbPopupFoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckinActivity.this.popupFoto) {
					CheckinActivity.this.cbPopupFoto.setBackgroundResource(R.drawable.check_vw_disable);
					CheckinActivity.this.popupFoto = false;
				} else {
					CheckinActivity.this.cbPopupFoto.setBackgroundResource(R.drawable.check_vw);
					CheckinActivity.this.popupFoto = true;
				}
			}
		});

		this.cbPopupEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckinActivity.this.popupEmail) {
					CheckinActivity.this.cbPopupEmail.setBackgroundResource(R.drawable.check_vw_disable);
					CheckinActivity.this.popupEmail = false;
				} else {
					CheckinActivity.this.cbPopupEmail.setBackgroundResource(R.drawable.check_vw);
					CheckinActivity.this.popupEmail = true;
				}
			}
		});

		this.cbPopupImprimir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckinActivity.this.popupImprimir) {
					CheckinActivity.this.cbPopupImprimir.setBackgroundResource(R.drawable.check_vw_disable);
					CheckinActivity.this.popupImprimir = false;
				} else {
					CheckinActivity.this.cbPopupImprimir.setBackgroundResource(R.drawable.check_vw);
					CheckinActivity.this.popupImprimir = true;
				}
			}
		});

		this.llEnviarPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In demo mode, sending only closes the screen.
				if (PreferenceHelper.isViewDemo(CheckinActivity.this.context)) {
					CheckinActivity.this.finish();
					CheckinActivity.this.enviaDialog.dismiss();
				} else {

					// With email chosen, the client address is required and must match the email
					// pattern. Extra addresses come from the second field and are separated by
					// ';'.
					if (CheckinActivity.this.popupEmail) {

						CheckinActivity.this.emailCheckin = CheckinActivity.this.etEmailCheckin.getText()
								.toString();
						CheckinActivity.this.emailOutrosCheckin = CheckinActivity.this.etEmailOutrosCheckin
								.getText().toString();
						int invalidos = 0;
						int repeticoesEmail = 0;
						if (CheckinActivity.this.emailCheckin.isEmpty()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
							builder.setTitle("Atenção");
							builder.setMessage("Preencha o campo e-mail antes de enviar");
							builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
						} else {
							if (CheckinActivity.this.validateEmailFormat(CheckinActivity.this.emailCheckin)) {

								for (String e : CheckinActivity.this.listaEmails) {
									if (e.equals(CheckinActivity.this.emailCheckin)) {
										repeticoesEmail++;
									}
								}
								if (repeticoesEmail == 0) {
									CheckinActivity.this.listaEmails.add(CheckinActivity.this.emailCheckin);
								}

								if (!CheckinActivity.this.emailOutrosCheckin.isEmpty()) {
									if (CheckinActivity.this.emailOutrosCheckin.contains(";")) {
										String[] emailsOutros = CheckinActivity.this.emailOutrosCheckin.split(";");
										for (int q = 0; q < emailsOutros.length; q++) {
											if (CheckinActivity.this.validateEmailFormat(emailsOutros[q])) {
												int repetidos = 0;
												for (String k : CheckinActivity.this.listaEmails) {
													if (k.equals(emailsOutros[q])) {
														repetidos++;
													}
												}
												if (repetidos == 0) {
													CheckinActivity.this.listaEmails.add(emailsOutros[q]);
												}
											} else {
												invalidos++;
											}
										}

										if (invalidos != 0) {
											AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
											builder.setTitle("Atenção");
											builder.setMessage("Preencha um e-mail válido antes de enviar.");
											builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											builder.show();
										}

									} else {
										// A single extra address without ';' is validated and
										// added without the duplicate check used above.
										if (CheckinActivity.this.validateEmailFormat(CheckinActivity.this.emailOutrosCheckin)) {
											CheckinActivity.this.listaEmails.add(CheckinActivity.this.emailOutrosCheckin);
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
											builder.setTitle("Atenção");
											builder.setMessage("Preencha um e-mail válido antes de enviar.");
											builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											builder.show();
										}
									}
								}
								if (CheckinActivity.this.listaEmails.size() == 1
										&& CheckinActivity.this.emailOutrosCheckin.isEmpty()) {

								} else if (CheckinActivity.this.listaEmails.size() != 0) {

								}
								// The same send sequence as the menu action: mode "A", rebuild the
								// check-in, submit it, and clear the delete flag.
								CheckinActivity.this.codigoUsuario = CheckinActivity.this.respostaLogin.getUsuario()
										.getCodigoUsuario();
								CheckinActivity.this.codigoAgenda = CheckinActivity.this.isPassante() ? null
										: CheckinActivity.this.agenda.getCodigoAgenda();
								CheckinActivity.this.codigoConsultor = CheckinActivity.this.consultor
										.getCodigoConsultor();
								CheckinActivity.this.setModo("A");

								CheckinActivity.this.prepareCheckinForSending();

								CheckinActivity.this.manterCheckin(new ManterCheckinParametros(
										CheckinActivity.this.respostaLogin.getEmpresaPadrao(),
										CheckinActivity.this.respostaLogin.getRevendaPadrao(),
										CheckinActivity.this.respostaLogin.getBandeiraPadrao(),
										CheckinActivity.this.codigoUsuario, CheckinActivity.this.codigoAgenda,
										CheckinActivity.this.codigoConsultor, CheckinActivity.this.modo,
										CheckinActivity.this.checkin));

								PreferenceHelper.setExcluirCheckin(CheckinActivity.this.checkinActivity, false);

							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
								builder.setTitle("Atenção");
								builder.setMessage("Preencha um e-mail válido antes de enviar.");
								builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							}
						}
					} else {
						// Without email, the send goes ahead with no address checks and with an
						// empty recipient list.
						CheckinActivity.this.codigoUsuario = CheckinActivity.this.respostaLogin.getUsuario()
								.getCodigoUsuario();
						CheckinActivity.this.codigoAgenda = CheckinActivity.this.isPassante() ? null
								: CheckinActivity.this.agenda.getCodigoAgenda();
						CheckinActivity.this.codigoConsultor = CheckinActivity.this.consultor.getCodigoConsultor();
						CheckinActivity.this.setModo("A");

						CheckinActivity.this.prepareCheckinForSending();

						CheckinActivity.this.manterCheckin(new ManterCheckinParametros(
								CheckinActivity.this.respostaLogin.getEmpresaPadrao(),
								CheckinActivity.this.respostaLogin.getRevendaPadrao(),
								CheckinActivity.this.respostaLogin.getBandeiraPadrao(),
								CheckinActivity.this.codigoUsuario, CheckinActivity.this.codigoAgenda,
								CheckinActivity.this.codigoConsultor, CheckinActivity.this.modo, CheckinActivity.this.checkin));

						PreferenceHelper.setExcluirCheckin(CheckinActivity.this.checkinActivity, false);
					}
				}

			}
		});
		this.enviaDialog.show();
	}

	/**
	 * Uses the Android email pattern, which accepts a local part, an '@' and a domain with at
	 * least one dot-separated label.
	 */
	private boolean validateEmailFormat(String target) {
		if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills the header from the loaded check-in for walk-ins and from the agenda for scheduled
	 * visits. Walk-ins get editable owner and plate fields and a plate mask, while scheduled
	 * visits show read-only values taken from the agenda.
	 */
	private void fillHeader() {
		this.tvConsultor.setText(this.consultor.getNomeConsultor());
		if (this.isPassante()) {
			this.findViewById(R.id.tvAgendaLabel).setVisibility(View.GONE);
			this.findViewById(R.id.tvVeiculoLabel).setVisibility(View.GONE);
			this.tvVeiculo.setVisibility(View.GONE);
			this.tvCodigoAgenda.setVisibility(View.GONE);

			// Before any check-in is loaded, only the code is shown and the date and time are
			// hidden.
			if (this.checkin == null) {
				this.tvDataAgenda.setVisibility(View.GONE);
				this.tvHorarioAgenda.setVisibility(View.GONE);
				this.tvCodigoCheckin.setText(String.valueOf(this.codigoCheckin));
			} else {
				// The date and time are cut by position, with characters 0 to 9 as the date and 11
				// to 15 as the hour and minute, so dataHora must be at least 16 characters long.
				this.tvDataAgenda.setText(this.checkin.getDataHora().substring(0, 10));
				this.tvHorarioAgenda.setText(this.checkin.getDataHora().substring(11, 16));
				this.tvCodigoCheckin.setText(String.valueOf(this.checkin.getCodigoCheckin()));
				this.etProprietario.setText(this.checkin.getProprietario());
				this.etProprietario.setEnabled(true);
				this.tvVeiculo.setText(this.checkin.getVeiculo());
				this.etPlacaCheckin.setText(this.checkin.getPlacaVeiculo());
				this.placaVeiculo = this.checkin.getPlacaVeiculo();
				this.etPlacaCheckin.setEnabled(true);

			}

			// Masks the plate as the user types: non-word characters are removed, the text is
			// upper-cased, cut to 7 characters and passed to formatPlaca.
			this.etPlacaCheckin.addTextChangedListener(new TextWatcher() {

				private String current;

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Stores the raw text without dashes first; afterTextChanged then replaces it
					// with the masked value.
					CheckinActivity.this.placaVeiculo = s.toString().replace("-", "");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (s != null) {
						// The current field stops the rewrite from running again on its own
						// setText, and the watcher is also removed during setText so it does not
						// fire recursively.
						if (!s.toString().equals(this.current)) {
							CheckinActivity.this.etPlacaCheckin.removeTextChangedListener(this);

							// \W removes everything except letters, digits and underscores, so
							// "abc-1d23x" becomes "ABC1D23X" and is then cut to "ABC1D23".
							String unmasked = s.toString().replaceAll("\\W", "")
									.toUpperCase(new Locale("pt", "BR"));

							String maskedPlaca;

							if ((unmasked.length() <= 7)) {
								maskedPlaca = unmasked;
							} else {
								maskedPlaca = unmasked.substring(0, 7);
							}
							maskedPlaca = TextFormatter.formatPlaca(maskedPlaca).toString();

							this.current = maskedPlaca;
							CheckinActivity.this.etPlacaCheckin.setText(maskedPlaca);
							// Moves the cursor to the end because setText would otherwise put it
							// back at the start.
							CheckinActivity.this.etPlacaCheckin.setSelection(maskedPlaca.length());
							CheckinActivity.this.etPlacaCheckin.addTextChangedListener(this);
							CheckinActivity.this.placaVeiculo = maskedPlaca;
						}
					}
				}
			});
		} else {
			// Scheduled visits show the agenda's values, and the owner and plate fields are
			// disabled, since those values come from the appointment.
			this.tvCodigoAgenda.setText(this.agenda.getCodigoAgenda());
			this.tvDataAgenda.setText(this.agenda.getFormattedDataAgenda());
			this.tvHorarioAgenda.setText(this.agenda.getFormattedHoraAgenda());
			this.tvCodigoCheckin.setText(String.valueOf(this.agenda.getCodigoCheckin()));
			this.etProprietario.setText(this.agenda.getNomeCliente());
			this.etProprietario.setEnabled(false);
			this.tvVeiculo.setText(this.agenda.getVeiculo());
			this.etPlacaCheckin.setText(TextFormatter.formatPlaca(this.agenda.getPlacaVeiculo()));
			this.etPlacaCheckin.setEnabled(false);
		}
	}

	/**
	 * Shared with the fragments; this returns the list object itself.
	 */
	@Override
	public List<TipoVeiculo> getTiposVeiculos() {
		return this.tiposVeiculos;
	}


	@Override
	public List<ItemChecklistApollo> getItensChecklistApollo() {
		return this.itensChecklistApollo;
	}
	/**
	 * Builds a new Checkin from the in-memory fields for sending. Only editable requests are
	 * included, and checklist items are kept only if they have an observation, an ok or a repair
	 * flag. Example: a category with items [ok, untouched, observation "riscado"] is sent with two
	 * items, and a category whose items are all untouched is left out.
	 */
	private void prepareCheckinForSending() {
		this.checkin = new Checkin();
		this.checkin.setCodigoCheckin(this.codigoCheckin);
		this.checkin.setCodigoTipoVeiculo(this.codigoTipoVeiculo);
		this.proprietario = this.etProprietario.getText().toString();
		// The plate is taken from the EditText, so for walk-ins it includes whatever formatPlaca
		// added.
		this.placaVeiculo = this.etPlacaCheckin.getText().toString();

		// Checklist
		this.checkin.setProprietario(this.proprietario);
		this.checkin.setVeiculo(this.veiculo);
		this.checkin.setPlacaVeiculo(this.placaVeiculo);
		this.checkin.setNivelCombustivel(this.nivelCombustivel);
		this.checkin.setObservacao(this.observacao);
		this.checkin.setQuilometragem(this.quilometragem);
		this.checkin.setNumeroPrisma(this.numeroPrisma);
		this.checkin.setCorPrisma(this.corPrisma);

		// Solicitacoes
		for (Solicitacao solicitacao : this.solicitacoes) {
			if (solicitacao.getEditavel()) {
				this.checkin.getSolicitacoes().add(solicitacao);
			}
		}

		List<ItemChecklistCategoria> itensChecklistFiltrado = new ArrayList<>();
		for (ItemChecklistCategoria categoria : this.itensChecklistCategorias) {
			List<ItemChecklistApollo> itens = new ArrayList<>();

			for (ItemChecklistApollo item : categoria.getItens()) {
				if (((item.getObservacao() != null) && (!item.getObservacao().equals("")))
						|| (item.isOk()) || (item.isReparar())) {
					itens.add(item);
				}
			}

			if (itens.size() > 0) {
				// The kept items go in a copy, so the cached category keeps all its items for a
				// later send.
				ItemChecklistCategoria categoriaFiltrada = new ItemChecklistCategoria();
				categoriaFiltrada.setCategoria(categoria.getCategoria());
				categoriaFiltrada.setItens(itens);
				itensChecklistFiltrado.add(categoriaFiltrada);
			}
		}

		this.checkin.setCodigosItemChecklistCategoria(itensChecklistFiltrado);
	}

	/* Métodos de atualização dos dados do checkin da memória */
	@Override
	public void onNivelCombustivelChanged(int nivelCombustivel) {
		// Converts the fragment's integer level into the NivelCombustivel value stored for
		// sending.
		this.nivelCombustivel = NivelCombustivel.Companion.fromInt(nivelCombustivel);
	}

	@Override
	public void onObservacaoChanged(String observacao) {
		// Stored trimmed, so leading and trailing spaces are not sent.
		this.observacao = observacao.trim();
	}

	@Override
	public void onQuilometragemChanged(Integer quilometragem) {
		this.quilometragem = quilometragem;
	}

	@Override
	public void onNumeroPrismaChanged(Integer numeroPrisma) {
		this.numeroPrisma = numeroPrisma;
	}

	@Override
	public void onCorPrismaChanged(String corPrisma) {
		// Stored trimmed, like the observation.
		this.corPrisma = corPrisma.trim();
	}

	@Override
	public List<Solicitacao> getSolicitacoes() {
		return this.solicitacoes;
	}

	@Override
	public List<Evidencia> getEvidencias() {
		return this.evidencias;
	}

	@Override
	public String getObservacao() {
		return this.observacao;
	}

	@Override
	public int getNivelCombustivel() {
		// Returns the enum's numeric level, which is the form the checklist fragment reports back
		// through onNivelCombustivelChanged.
		return this.nivelCombustivel.level();
	}

	@Override
	public int getCodigoTipoVeiculo() {
		return this.codigoTipoVeiculo;
	}

	@Override
	public void onCodigoTipoVeiculoChanged(int codigoTipoVeiculo) {
		this.codigoTipoVeiculo = codigoTipoVeiculo;
	}

	@Override
	public int getCodigoCheckin() {
		return this.codigoCheckin;
	}

	@Override
	public Integer getQuilometragem() {
		return this.quilometragem;
	}

	@Override
	public Integer getNumeroPrisma() {
		return this.numeroPrisma;
	}

	@Override
	public String getCorPrisma() {
		return this.corPrisma;
	}

	// Esconde/mostra componentes do cabeçalho
	@Override
	public void mostrarEsconderCabecalho(boolean b) {
		// Changes visibility only between VISIBLE and GONE; a header that is INVISIBLE is left as
		// it is by both branches.
		if ((!b) && (this.flCabecalhoCheckin.getVisibility() == View.VISIBLE)) {
			this.flCabecalhoCheckin.setVisibility(View.GONE);
		} else if ((b) && (this.flCabecalhoCheckin.getVisibility() == View.GONE)) {
			this.flCabecalhoCheckin.setVisibility(View.VISIBLE);
		}

	}
	// SETTERS E GETTERS

	@Override
	public void onPrismaAdapterChanged(ItensPrismaAdapter prismasAdapter) {
		// The adapter received here is the one the prism response notifies after refilling the
		// list.
		this.prismasAdapter = prismasAdapter;
	}

	@Override
	public void onPrismasChanged(List<Prisma> prismas) {
		this.prismas = prismas;
	}

	@Override
	public String getCodigoAgenda() {
		// Unlike the codigoAgenda field, which is null for walk-ins, this returns an empty string
		// when there is no agenda or no agenda code.
		return this.agenda != null && this.agenda.getCodigoAgenda() != null ? this.agenda.getCodigoAgenda() : "";
	}

	@Override
	public void callEnviarCheckin() {
	}

	@Override
	public String getDescricaoParteChecklist(Evidencia evidencia) {
		return null;
	}

	@Override
	public List<CamposChave> getListaObservacoes(Evidencia evidencia) {
		return null;
	}

	@Override
	public List<TipoVeiculo> getTiposVeiculo() {
		return null;
	}

	@Override
	public void setAssinatura(Evidencia evidencia) {
	}

	/**
	 * Holds "I" or "A" as set before each manterCheckin call.
	 */
	public String getModo() {
		return this.modo;
	}

	public void setModo(String modo) {
		this.modo = modo;
	}

}
