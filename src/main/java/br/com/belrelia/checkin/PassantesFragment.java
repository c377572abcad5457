/*
 * Shows consultants and their walk-in check-ins in two linked lists, loads them from the server,
 * and deletes check-ins on request. carregarListaCheckinsPassantes is called from onCreate, the
 * refresh action and the delete confirmation. When a deletion is pending, it first posts that
 * deletion through MultiPostTask, and onMultiTaskFinished then triggers the reload. The pending
 * deletion is either codigoExcluiCheckin, chosen in the list, or a code flagged in preferences.
 * Otherwise it loads directly through the Rx repository. Loaded consultants are sorted by
 * attendance count and the first row is clicked programmatically, which fills the check-in list.
 */
package br.com.belrelia.checkin;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesParametros;
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesResposta;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.IOUtilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import linx.lib.model.Filial;
import linx.lib.model.checkin.CheckinPassante;
import linx.lib.model.checkin.ExcluirCheckinChamada;
import linx.lib.model.checkin.ExcluirCheckinResposta;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.MultiPostTask;
import linx.lib.util.net.OnMultiPostTaskListener;
import linx.lib.util.net.OperationContent;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PassantesFragment extends Fragment implements ConsultoresAdapter.OnManterConsultorListener, PassantesAdapter.OnManterCheckinPassanteListener, OnMultiPostTaskListener {

	private final static String CARREGAR_CHECKINS_PASSANTES_MSG = "Carregando Consultores e Checkins de Passantes...";

	private final static String EXCLUIR_CHECKIN_PASSANTE_MSG    = "Excluindo registro de Checkin...";

	private ListView lvConsultoresPassantes;
	private ListView lvCheckinsPassantes;

	private CheckinRepository checkinRepository;
	private CompositeDisposable compositeDisposable;

	private PassantesAdapter passantesAdapter;

	private ConsultoresAdapter consultoresPassantesAdapter;

	/**
	 * Backing list of consultoresPassantesAdapter, refilled in place so the adapter keeps seeing
	 * the same instance.
	 */
	private ArrayList<Consultor> consultores;
	private ArrayList<CheckinPassante> checkinsPassantes;

	/**
	 * Handed to PassantesAdapter at construction as its initial consultant, before any row is
	 * selected.
	 */
	private Consultor consultorPassante;

	/**
	 * Operation batch for MultiPostTask; recreated empty on each carregarListaCheckinsPassantes
	 * call and filled by preparaExcluirCheckin.
	 */
	private List<OperationContent> requests;

	/**
	 * Code of a check-in the user confirmed for deletion, or -1 when none is pending;
	 * onMultiTaskFinished resets it after the delete reply.
	 */
	private int codigoExcluiCheckin = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		consultores = new ArrayList<Consultor>();
		checkinsPassantes = new ArrayList<CheckinPassante>();
		consultoresPassantesAdapter = new ConsultoresAdapter(getActivity(), this, consultores);
		consultorPassante = new Consultor();
		passantesAdapter = new PassantesAdapter(getActivity(),this, consultorPassante);
		// The repository's base URL comes from preferences, so it is fixed for the life of this
		// fragment.
		checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getActivity()),"/LinxDms/", true).createService(CheckinService.class));
		compositeDisposable = new CompositeDisposable();
		// The first load starts before onCreateView; its result is delivered later on the main
		// thread, where atualizarListaConsultores uses the list views.
		try {
			carregarListaCheckinsPassantes();
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(),e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without a parent container nothing is inflated and the list fields stay unset.
		if (container == null) {
			return null;
		}

		View view = inflater.inflate(R.layout.checkin_passantes_activity, container,false);

		lvConsultoresPassantes = (ListView) view.findViewById(R.id.lvConsultoresPassantes);
		lvConsultoresPassantes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		lvCheckinsPassantes = (ListView) view.findViewById(R.id.lvCheckinsPassantes);
		lvCheckinsPassantes.setSelector(android.R.color.transparent);

		lvConsultoresPassantes.setEmptyView(view.findViewById(R.id.tvConsultoresPassantesEmpty));
		lvCheckinsPassantes.setEmptyView(view.findViewById(R.id.tvCheckinsPassantesEmpty));

		lvConsultoresPassantes.setAdapter(consultoresPassantesAdapter);
		lvCheckinsPassantes.setAdapter(passantesAdapter);

		// A selection marks the consultant row and points the check-in adapter at that consultant,
		// then both lists redraw.
		lvConsultoresPassantes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {
				consultoresPassantesAdapter.setSelectedItemPosition(i);
				passantesAdapter.setCheckinsPassantes(consultores.get(i));
				consultoresPassantesAdapter.notifyDataSetChanged();
				passantesAdapter.notifyDataSetChanged();
			}

		});
		
		return view;
	}

	public void carregarListaCheckinsPassantes() throws JSONException {
		try {
			requests = new ArrayList<OperationContent>();
			// A deletion chosen on this screen takes precedence over one flagged in preferences.
			// Both deletion branches only post; the reload follows in onMultiTaskFinished, so only
			// the last branch loads directly.
			if(codigoExcluiCheckin > -1) {
				preparaExcluirCheckin();
				new MultiPostTask(getActivity(), this, requests, EXCLUIR_CHECKIN_PASSANTE_MSG).execute();
			} else if(PreferenceHelper.isExcluirCheckin(getActivity())) {
				preparaExcluirCheckin();
				new MultiPostTask(getActivity(), this, requests, CARREGAR_CHECKINS_PASSANTES_MSG).execute();
			} else {
				preparaCarregarCheckinsPassantes();
			}
		} catch (Exception e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
	}
	
	private void atualizarListaConsultores(CarregarCheckinPassantesResposta response) {
		consultores.clear();
		
		for (Consultor consultor : response.getConsultores()) {
			consultores.add(consultor);
		}
		ordenarPorTotalPassantes(consultores);
		consultoresPassantesAdapter.notifyDataSetChanged();
		// Clicking row 0 runs the listener from onCreateView, which fills the check-in list; with
		// no consultants the check-in list keeps its previous content.
		if (!consultores.isEmpty()) {
			lvConsultoresPassantes.performItemClick(getView(), 0, 0);
		}
	}

	@Override
    public void onStop() {
		// Disposing stops callbacks from reaching a stopped fragment; because onComplete will then
		// never fire, the progress dialog is closed here.
		compositeDisposable.clear();
		DialogHelper.dismissProgressDialog(getFragmentManager());
		super.onStop();
	}

	private void preparaCarregarCheckinsPassantes() throws JSONException {

		// Closed by either the error or the completion callback below.
		DialogHelper.showProgressDialog(getFragmentManager(), CARREGAR_CHECKINS_PASSANTES_MSG);

		Filial filial = LinxDMSMobile.getFilial();
		// The request is scoped to the current branch's empresa, revenda and bandeira.
		CarregarCheckinPassantesParametros parametros = new CarregarCheckinPassantesParametros(filial.getEmpresa(), filial.getRevenda(),filial.getBandeira());

		compositeDisposable.add(checkinRepository.carregarCheckinPassantes(parametros)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(carregarCheckinPassantesResposta -> {
				// A reply the server marks as not ok leaves the lists unchanged and shows its
				// first message.
				if (carregarCheckinPassantesResposta.getResposta().isOk()) {
					atualizarListaConsultores(carregarCheckinPassantesResposta);
				} else {
					DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Erro ao buscar checkins passantes." + " " + carregarCheckinPassantesResposta.getResposta().getMensagens().get(0), null);
				}
			},
			throwable -> {
				// onComplete does not follow an error, so the dialog is dismissed here too.
				DialogHelper.dismissProgressDialog(getFragmentManager());
				// ErrorHandler takes an Exception, so other Throwables such as Errors are wrapped.
				if (throwable instanceof Exception) {
					ErrorHandler.handle(getFragmentManager(), (Exception) throwable);
				} else {
					ErrorHandler.handle(getFragmentManager(), new Exception(throwable));
				}
			},
			() -> DialogHelper.dismissProgressDialog(getFragmentManager())));

	}

	private void preparaExcluirCheckin() throws JSONException {
		ExcluirCheckinChamada chamada = new ExcluirCheckinChamada();
		// A code chosen on screen wins over the one stored in preferences.
		if(codigoExcluiCheckin > -1) {
			chamada.setCodigoCheckin(codigoExcluiCheckin);
		} else {
			// The stored code is a string; a non-numeric value throws NumberFormatException.
			chamada.setCodigoCheckin(Integer.valueOf(PreferenceHelper.getCodigoCheckin(getActivity())));
		}
		chamada.setFilial(LinxDMSMobile.getFilial());
		OperationContent content = new OperationContent();
		content.setOperation(Service.Operation.EXCLUIR_CHECKIN);
		content.setRequestContent(chamada.toJsonObject().toString());
		requests.add(content);
		// For a preference-driven deletion, the flag is cleared and the stored code is reset
		// before the post runs, so the next load will not send it again.
		if(codigoExcluiCheckin == -1) {
			PreferenceHelper.setExcluirCheckin(getActivity(), false);
			PreferenceHelper.setCodigoCheckin(getActivity(), String.valueOf(CheckinActivity.CODIGO_CHECKIN_NULO));
		}
	}

	/**
	 * Sorts ascending by total attendances, e.g. totals 5, 2, 9 become 2, 5, 9, so the consultant
	 * with the fewest comes first and is auto-selected.
	 */
	private void ordenarPorTotalPassantes(List<Consultor> consultores) {		
		Collections.sort(consultores, new Comparator<Consultor>() {

			@Override
			public int compare(Consultor consultor1, Consultor consultor2) {
				
				Integer atendimentos1 = Integer.valueOf(consultor1.getTotalAtendimentos());
				Integer atendimentos2 = Integer.valueOf(consultor2.getTotalAtendimentos());
				
				return atendimentos1.compareTo(atendimentos2);
			}
		});
	}

	@Override
	public void onMultiTaskFinished(List<OperationContent> responses, boolean completed) {
		// Only runs reported as completed are processed; each response is handled independently.
		if (completed) {
			if (responses != null) {
				for (OperationContent response : responses) {
					if (response.getException() == null) {
						switch (response.getOperation())
					    {                    	
							case EXCLUIR_CHECKIN:
								try {
									ExcluirCheckinResposta excluirCheckinResposta = new ExcluirCheckinResposta(new JSONObject(response.getResponseContent()));
									// A failed deletion is reported, but the reload below still
									// runs so the list reflects the server.
									if(!excluirCheckinResposta.getResposta().isOk()) {
										ErrorHandler.handle(getActivity().getFragmentManager(), new ServiceException(excluirCheckinResposta.getResposta()));
									}
									// Clearing the pending code keeps the next refresh from
									// deleting the same check-in again.
									if(codigoExcluiCheckin > -1) {
										codigoExcluiCheckin = -1;
									}
									// Reloads through the Rx path directly; going through
									// carregarListaCheckinsPassantes here would re-check the
									// deletion conditions.
									preparaCarregarCheckinsPassantes();
								} catch (JSONException e) {
									ErrorHandler.handle(getActivity().getFragmentManager(), e);
								}
								break;
							default:
					            break;
					    }
					} else {
						// Failed operations are logged with the operation name before being shown.
						IOUtilities.logger(getActivity(), "Erro: \r\n" + String.valueOf(response.getException().getMessage()) + "\r\n" + "na operação: " + response.getOperation());
						ErrorHandler.handle(getFragmentManager(), response.getException());
					}
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_bar_checkin_passantes, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.atualizar_checkin_passante_actbar:

				try {
					// Refresh uses the same path as the initial load, so any pending deletion is
					// posted first.
					carregarListaCheckinsPassantes();
				} catch (JSONException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onAddCheckin(Consultor consultor) {
		
		// No check-in code is sent, unlike onEditCheckin.
		Intent addCheckinIntent = new Intent(getActivity(), CheckinActivity.class);
		addCheckinIntent.putExtra("consultor", consultor);
		startActivity(addCheckinIntent);
		
	}

	@Override
	public void onEditCheckin(int codigoCheckin, Consultor consultor) {
		
		Intent editCheckinIntent = new Intent(getActivity(), CheckinActivity.class);
		editCheckinIntent.putExtra("codigo_checkin", codigoCheckin);
		editCheckinIntent.putExtra("consultor", consultor);
		startActivity(editCheckinIntent);
	}

	@Override
	public void onRemoveCheckin(final int codigoCheckin) {

		DialogHelper.showConfirmDialog(getFragmentManager(), "Atenção!", "O checkin '" + codigoCheckin + "' será removido. Continuar com a operação?", new BaseOnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Setting the code before calling the loader makes it take the deletion branch.
				codigoExcluiCheckin = codigoCheckin;
				try {
					carregarListaCheckinsPassantes();
				} catch (JSONException e) {
					ErrorHandler.handle(getFragmentManager(),e);
				}
			}
		}, null);
	}
}
