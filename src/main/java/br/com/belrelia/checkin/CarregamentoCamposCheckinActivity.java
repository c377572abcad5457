package br.com.belrelia.checkin;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistCategoria;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoServico;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.Resposta;
import linx.lib.model.checkin.ItemChecklist;
import linx.lib.util.ErrorHandler;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entrada do checkin: carrega do servidor os campos do checkin (tipos de veículo com visões,
 * partes e regiões, categorias do checklist Apollo, tipos de serviço e o checklist simples),
 * guarda-os em AppPreferences e então mostra os passantes.
 */
public class CarregamentoCamposCheckinActivity extends Activity implements OnPostTaskListener {

	private static final String MSG_CARREGAR_CAMPOS = "Carregando campos do checkin...";
	private static final String TIPOS_VEICULOS = "TiposVeiculos";
	private static final String ITENS_CHECKLIST_CATEGORIAS = "ItensChecklistCategorias";
	private static final String TIPOS_SERVICOS = "TiposServicos";
	private static final String ITENS_CHECKLIST = "ItensChecklist";
	private static final int MENU_CONFIGURACOES = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carregamento_campos_checkin_activity);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Checkin");

		// Recriada (rotação), a tela já tem os campos guardados e o fragmento restaurado.
		if (savedInstanceState == null) {
			carregarCampos();
		}
	}

	private void carregarCampos() {
		Filial filial = LinxDMSMobile.getFilial();
		try {
			JSONObject json = new JSONObject();
			json.put("CodigoFilial", filial.getCodigoFilial());
			json.put("Empresa", filial.getEmpresa());
			json.put("Revenda", filial.getRevenda());
			json.put("Bandeira", filial.getBandeira());
			new PostTask(this, this, json.toString(), Service.Operation.CARREGAR_CAMPOS_CHECKIN, MSG_CARREGAR_CAMPOS).execute();
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
	}

	@Override
	public void onTaskFinished(String response, Object serviceParameters, Service.Operation operation, boolean status) {
		if (status) {
			if (response != null) {
				try {
					JSONObject json = new JSONObject(response);
					Resposta resposta = new Resposta(json.getJSONObject("Resposta"));
					if (resposta.isOk()) {
						guardarCampos(json);
						getFragmentManager().beginTransaction()
								.replace(R.id.flCarregamentoCamposCheckin, new PassantesFragment())
								.commit();
					} else {
						ErrorHandler.handle(getFragmentManager(), new ServiceException(resposta));
					}
				} catch (JSONException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
			} else {
				ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
			}
		}
	}

	/**
	 * As listas chegam com as chaves do servidor (PascalCase) e são guardadas com um Gson padrão,
	 * como CheckinActivity e os fragmentos as leem.
	 */
	private void guardarCampos(JSONObject json) throws JSONException {
		Gson gsonServidor = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
		Gson gson = new Gson();

		List<TipoVeiculo> tiposVeiculos = gsonServidor.fromJson(json.getJSONArray(TIPOS_VEICULOS).toString(),
				new TypeToken<List<TipoVeiculo>>() {}.getType());
		AppPreferences.INSTANCE.setTipos_veiculos(gson.toJson(tiposVeiculos));

		List<ItemChecklistCategoria> categorias = gsonServidor.fromJson(json.getJSONArray(ITENS_CHECKLIST_CATEGORIAS).toString(),
				new TypeToken<List<ItemChecklistCategoria>>() {}.getType());
		AppPreferences.INSTANCE.setItens_checklist_categorias(gson.toJson(categorias));

		List<TipoServico> tiposServicos = gsonServidor.fromJson(json.getJSONArray(TIPOS_SERVICOS).toString(),
				new TypeToken<List<TipoServico>>() {}.getType());
		AppPreferences.INSTANCE.setTipos_servicos(gson.toJson(tiposServicos));

		List<ItemChecklist> itensChecklist = gsonServidor.fromJson(json.getJSONArray(ITENS_CHECKLIST).toString(),
				new TypeToken<List<ItemChecklist>>() {}.getType());
		AppPreferences.INSTANCE.setItens_checklist(gson.toJson(itensChecklist));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CONFIGURACOES, Menu.NONE, "Configurações");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case MENU_CONFIGURACOES:
				ActionBarManager.config(((LinxDmsMobileApp) getApplication()).getConfigClass(), this, false);
				ConfiguracaoActivity.setChamador(getClass().getName());
				return true;
			default:
				// Os itens do fragmento (atualizar) seguem para PassantesFragment.
				return super.onOptionsItemSelected(item);
		}
	}
}
