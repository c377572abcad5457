/*
 * Shows a summary grid of the check-in's evidence entries and lets the user draw, save and upload
 * a customer signature. onCreate takes the evidence list and vehicle types from the host activity,
 * which must implement both ResumoListener and EvidenciasFragment.EvidenciasListener. onCreateView
 * splits that list into grid entries (evidenciasAux) and one signature entry
 * (evidenciaAssinatura). Tapping a grid item opens ManutencaoEvidenciaActivity, and its result
 * edits or removes an entry in the shared list before the grid is rebuilt. The signature dialog
 * writes a JPEG to external storage and posts it with PostTask, and onTaskFinished reloads the
 * thumbnail and hands the signature back to the activity.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.CamposChave;
import linx.lib.model.ModoOperacao;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.model.checkin.ManterEvidenciaCheckinResposta;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.draw.DrawView;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.UiUtilities;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own PostTask listener; the signature upload is the only task started here, so
 * onTaskFinished treats every result as a signature save.
 */
public class ResumoFragment extends Fragment implements OnPostTaskListener{

	/**
	 * Request code for startActivityForResult; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;
	/**
	 * Thumbnail size in pixels for the signature button; shrinkImage and the loaders take height
	 * first, then width, and onTaskFinished also sizes the button to these values.
	 */
	private static final int PIC_ASSINATURA_WIDTH = 222;
	private static final int PIC_ASSINATURA_HEIGHT = 125;

	private GridView gvResumo;
	/**
	 * Evidence list as returned by the host; onActivityResult edits it, and the positions stored
	 * in EvidenciaMultipart index into it.
	 */
	private List<Evidencia> evidencias;
	/**
	 * Grid subset of evidencias; grid positions index this list, not evidencias, so onItemClick
	 * maps back with indexOf.
	 */
	private List<Evidencia> evidenciasAux;
	private ResumoListener resumoListener;
	private EvidenciasFragment.EvidenciasListener listener;
	private ImageLoader imageLoader;
	private LinearLayout llAssinatura;
	private LinearLayout llAssinaturaCliente;
	private RespostaLogin respostaLogin;
	private LinxDmsMobileApp ldmApp;
	private OnPostTaskListener onPostTaskListener;
	private PostTask manterEvidenciaTask;
	private TipoVeiculo tipoAssinatura;
	private ParteVeiculo parteAssinatura;
	/**
	 * Last entry that failed the grid filter, or the signature built in the save dialog; null
	 * until either happens.
	 */
	private Evidencia evidenciaAssinatura;
	private ImageButton btAssinaturaCliente;
	private List<TipoVeiculo> tiposVeiculo;
	/**
	 * Read from the "passante" argument; when true the signature area is hidden.
	 */
	private boolean passante;

	// Container Activity must implement this interface
	public interface ResumoListener {

		public List<TipoVeiculo> getTiposVeiculo();
		public String getDescricaoParteChecklist(Evidencia evidencia);
		public void callEnviarCheckin();
		public List<CamposChave> getListaObservacoes(Evidencia evidencia);
		public void setAssinatura(Evidencia evidenciaAssinatura);

	}

	Gson gson = new Gson();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle extras = this.getArguments();
		if(extras != null){
			this.passante = extras.getBoolean("passante");
		}
		// Both casts need the host activity to implement each interface, otherwise a
		// ClassCastException is thrown here.
		this.resumoListener = (ResumoListener) getActivity();
		this.listener = (EvidenciasFragment.EvidenciasListener) getActivity();
		this.evidencias = listener.getEvidencias();
		onPostTaskListener = this;
		ldmApp = (LinxDmsMobileApp) this.getActivity().getApplication();
		// The login response is rebuilt from the data cached for the "efetuarLogin" operation; on
		// a JSON error the error is shown and respostaLogin stays null.
		ValidadeOperacao validadeOp = ldmApp.getDatabaseManager()
				.getValidadeOperacaoByOperacao("efetuarLogin");
		try {
			respostaLogin = new RespostaLogin(validadeOp.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
		tiposVeiculo = listener.getTiposVeiculos();
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.checkin_resumo_fragment, container, false);
		this.gvResumo = (GridView) rootView.findViewById(R.id.gvResumoCheckin);
		this.llAssinatura = (LinearLayout) rootView.findViewById(R.id.ll_assinatura);
		this.llAssinaturaCliente = (LinearLayout) rootView.findViewById(R.id.ll_checkin_assinatura_cliente);
		this.btAssinaturaCliente = (ImageButton) rootView.findViewById(R.id.bt_checkin_assinatura_cliente);
		if(passante){
			this.llAssinatura.setVisibility(View.GONE);
		}
		gvResumo.setEmptyView(rootView.findViewById(R.id.llEmptyContentResumo));
        gvResumo.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into evidenciasAux, which is filled further down before
                // the grid gets its adapter and can be clicked.
                Evidencia evidencia = evidenciasAux.get(position);
                EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
                evidenciaMultipart.setCodigoCheckin(listener.getCodigoCheckin());
                evidenciaMultipart.setCodigoFilial(LinxDMSMobile.FilialOnline.getCodigoFilial());
                evidenciaMultipart.setCodigoParteVeiculo(evidencia.getCodigoParteVeiculo());
                evidenciaMultipart.setDescricaoParteVeiculo(evidencia.getDescricaoParteVeiculo());
                // Stores the index in the full list (first match by equals), so onActivityResult
                // updates the same entry even though the grid hides some of them.
                evidenciaMultipart.setPosition(evidencias.indexOf(evidencia));
                // Opened for editing; the activity may return ALTERAR or EXCLUIR.
                evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
                evidenciaMultipart.setObservacao(evidencia.getObservacao());
                evidenciaMultipart.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());
                evidenciaMultipart.setImageName(evidencia.getCaminhoFoto());
                Intent it = new Intent(getActivity(),
                        ManutencaoEvidenciaActivity.class);
                it.putExtra("evidencia_multipart", evidenciaMultipart);
                startActivityForResult(it, MANUTENCAO_EVIDENCIA_REQUEST);
            }
        });
		//Mato o registro de imagem de assinatura da grid e populo na variável local
		this.evidenciasAux = new ArrayList<Evidencia>();
		// Entries with an observation and a part code other than 182 go to the grid; in demo mode
		// an entry with a photo path goes there too; any other entry becomes evidenciaAssinatura,
		// so when several fail the last one wins. Example: outside demo mode, an entry with part
		// code 182 becomes the signature.
		for(Evidencia e : evidencias){
			if(e.getObservacao() != null && e.getCodigoParteVeiculo() != 182){
				evidenciasAux.add(e);
			}else if(PreferenceHelper.isViewDemo(getActivity().getApplicationContext()) && e.getCaminhoFoto() != null){
				evidenciasAux.add(e);
			}else{
				evidenciaAssinatura = e;
			}
		}
		
		// A signature with a non-zero part code is loaded into the button; otherwise the button
		// shows a placeholder image on white.
		if(evidenciaAssinatura != null && evidenciaAssinatura.getCodigoParteVeiculo() != 0){
			imageLoader = new ImageLoader(getActivity());
			if(PreferenceHelper.isViewDemo(getActivity().getApplicationContext())){
				// In demo mode a camera image is read and shrunk from the app folder on external
				// storage, while other images go through ImageLoader.
				if(evidenciaAssinatura.getCamera()){
					File img = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinatura.getCaminhoFoto());
					BufferedInputStream bis;
					try {
						bis = new BufferedInputStream(new FileInputStream(img));
						Bitmap bm = ImageUtilities.shrinkImage(bis, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
						btAssinaturaCliente.setImageBitmap(bm);
					} catch (FileNotFoundException e) {
						ErrorHandler.handle(getActivity().getFragmentManager(), e);
					}

				}else{
					imageLoader.loadImageDrawable(evidenciaAssinatura.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
				}
			}else{
				imageLoader.loadImageDirect(evidenciaAssinatura.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente);
			}

		}else{
			btAssinaturaCliente.setImageResource(R.drawable.click);
			btAssinaturaCliente.setBackgroundColor(Color.WHITE);
		}
		// The adapter gets the filtered list, so the signature never shows as a grid cell outside
		// demo mode.
		gvResumo.setAdapter(new ResumoAdapter(getActivity(), evidenciasAux,resumoListener));

		// Must run after the views are bound, since it attaches the click listener to
		// btAssinaturaCliente.
		gerenciaEvidenciaAssinatura();

		return rootView;
	}

	/**
	 * Picks the vehicle type with code 9 (the last match wins) and takes the first part of its
	 * first view as the signature part; demo mode uses a fixed part with code 182 instead. The
	 * saved signature evidence takes this part's code and description.
	 */
	private void gerenciaEvidenciaAssinatura(){
		//Obter o código do tipo de assinatura
		this.listener = (EvidenciasFragment.EvidenciasListener) getActivity();
		for (TipoVeiculo tipo : this.listener.getTiposVeiculos()) {
			if(tipo.getCodigoTipoVeiculo() == 9){
				tipoAssinatura = tipo;
			}
		}
		//Obter o código da parte de assinatura

		if(!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())){
			//Obter o codigo real da assinatura
			parteAssinatura = tipoAssinatura.getVisoesVeiculo().get(0).getPartesVeiculo().get(0);
			// capitalizeFully lowercases and then capitalizes each word, e.g. "ASSINATURA CLIENTE"
			// becomes "Assinatura Cliente".
			parteAssinatura.setDescricaoParteVeiculo(WordUtils.capitalizeFully(parteAssinatura.getDescricaoParteVeiculo()));
		}else{
			parteAssinatura = new ParteVeiculo();
			parteAssinatura.setDescricaoParteVeiculo("Assinatura");
			parteAssinatura.setCodigoParteVeiculo(182);
		}

		btAssinaturaCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buildPopupAssinatura();
			}
		});
	}

	/**
	 * Builds a dialog around a DrawView; only the positive button saves and uploads the drawing.
	 */
	public void buildPopupAssinatura() {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final DrawView view = new DrawView(getActivity());
		View popup = inflater.inflate(R.layout.assinatura, null);

		Button btLimpar = (Button) popup.findViewById(R.id.btLimpar);
		LinearLayout signWrap = (LinearLayout) popup.findViewById(R.id.ll_wrap_sign);
		final LinearLayout signContent = (LinearLayout) popup.findViewById(R.id.signImageParent);
		signContent.addView(view);

		// Width is the screen width minus 48 px; height 0 with weight 100 lets the wrapper take
		// its height from the free space in its parent.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(UiUtilities.getScreenWidth(getActivity()) - 48,
				0, 100);

		signWrap.setLayoutParams(param);

		btLimpar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.clear();
			}
		});

		AlertDialog.Builder dialogBox = new AlertDialog.Builder(getActivity());
		dialogBox.setTitle("Assinatura");

		dialogBox.setView(popup);

		// The empty handler means "Fechar" only closes the dialog and nothing is saved.
		dialogBox.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});

		dialogBox.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				File sdCard = Environment.getExternalStorageDirectory();
				File file;
				// The file name carries the checkin code, so each checkin keeps one signature
				// file. For checkin 57 this gives linx-dms-mobile/assinatura57.jpg. The caminhoFoto
				// set below must name the same file, because onCreateView and onTaskFinished read
				// it back from that folder.
				file = new File(sdCard, "linx-dms-mobile/assinatura"+listener.getCodigoCheckin()+".jpg");
				Uri fileUri = Uri.fromFile(file);
				// Deleting and recreating leaves an empty file for this check-in; an IOException
				// is only logged and the write goes on.
				try {
					if (file.exists()) {
						file.delete();
						file.createNewFile();
					} else {
						file.createNewFile();
					}
				} catch (IOException e) {
					Log.e("ERRO", e.getMessage());
				}

				// The bitmap comes from the drawing cache of the container holding the DrawView,
				// with a white background set first so the JPEG has no transparent area.
				signContent.setDrawingCacheEnabled(true);
				signContent.setBackgroundColor(Color.WHITE);
				Bitmap bitmap = Bitmap.createBitmap(signContent.getDrawingCache(true));

				// If the file cannot be opened, the error is shown and nothing is uploaded.
				FileOutputStream stream = null;
				try {
					stream = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					Log.e("ERRO:", e.toString());
					ErrorHandler.handle(getActivity().getFragmentManager(), e);
					return;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				try {
					stream.close();
				} catch (IOException e) {
					Log.e("ERRO:", e.toString());
				}
				// Sequence 0 and camera true make demo mode read this signature back from external
				// storage in onCreateView and onTaskFinished.
				Evidencia evidencia = new Evidencia();
				evidencia.setCaminhoFoto("assinatura"+listener.getCodigoCheckin()+".jpg");
				evidencia.setCodigoParteVeiculo(parteAssinatura.getCodigoParteVeiculo());
				evidencia.setDescricaoParteVeiculo(parteAssinatura.getDescricaoParteVeiculo());
				evidencia.setObservacao("Assinatura");
				evidencia.setSequenciaEvidencia(0);
				evidencia.setCamera(true);
				EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
				evidenciaMultipart.setCodigoCheckin(listener.getCodigoCheckin());
				evidenciaMultipart.setCodigoFilial(LinxDMSMobile.FilialOnline.getCodigoFilial());
				// The type code is fixed at 1, while the part code comes from vehicle type 9
				// through getCodigoParteVeiculo, which gives -1 if that type is absent.
				evidenciaMultipart.setCodigoTipoVeiculo(1);
				evidenciaMultipart.setCodigoParteVeiculo(getCodigoParteVeiculo(tiposVeiculo, 9));
				evidenciaMultipart.setDescricaoParteVeiculo(evidencia.getDescricaoParteVeiculo());
				evidenciaMultipart.setPosition(0);
				// A first signature is included; one that replaces a saved signature is altered.
				if(evidenciaAssinatura == null || evidenciaAssinatura.getCaminhoFoto() == null){
					evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
				}else{
					evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
				}
				// Replaced before the upload, so onTaskFinished reads the new file name; the
				// replacement stands even if the upload later fails.
				evidenciaAssinatura = evidencia;
				evidenciaMultipart.setObservacao(evidencia.getObservacao());
				evidenciaMultipart.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());
				evidenciaMultipart.setImageName(evidencia.getCaminhoFoto());
				evidenciaMultipart.setImageUri(fileUri);
				manterEvidenciaTask = new PostTask(getActivity(), onPostTaskListener, evidenciaMultipart,
						Service.Operation.MANTER_EVIDENCIA_CHECKIN);
				// The reply comes back through onTaskFinished on this fragment.
				manterEvidenciaTask.execute();
				// Shows the full drawing right away; after an ok reply onTaskFinished replaces it
				// with the shrunk image read from the saved file.
				btAssinaturaCliente.setImageBitmap(bitmap);
			}
		});

		AlertDialog box = dialogBox.create();
		box.show();
		// The size is set after show(), to the screen size minus 16 px each way.
		box.getWindow().setLayout(UiUtilities.getScreenWidth(getActivity()) -16, UiUtilities.getScreenHeight(getActivity()) -16);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANUTENCAO_EVIDENCIA_REQUEST && resultCode == Activity.RESULT_OK) {
            EvidenciaMultipart evidenciaMultipart = data.getParcelableExtra("evidencia_multipart");
            // ALTERAR copies the returned fields into the entry at the stored position; EXCLUIR
            // removes it, which shifts later positions down by one; any other mode changes nothing
            // but the grid is still rebuilt.
            switch (evidenciaMultipart.getMode()) {
                case ALTERAR:
                    Evidencia evidencia = evidencias.get(evidenciaMultipart.getPosition());
                    evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
                    evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
                    evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
                    evidencia.setObservacao(evidenciaMultipart.getObservacao());
                    evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
                    break;
                case EXCLUIR:
                    evidencias.remove(evidenciaMultipart.getPosition());
                    break;
            }
            onUpdateGrid();
            // Reports to the host the signature entry that onUpdateGrid found again.
            resumoListener.setAssinatura(evidenciaAssinatura);
        }
	}

	/**
	 * Repeats the onCreateView filter so grid and signature stay in step; does nothing before the
	 * view exists, and evidenciaAssinatura keeps its old value when every entry passes the filter.
	 */
	public void onUpdateGrid(){
		if(this.gvResumo != null){
			this.evidenciasAux = new ArrayList<Evidencia>();
			for(Evidencia e : evidencias){
				if(e.getObservacao() != null && e.getCodigoParteVeiculo() != 182){
					evidenciasAux.add(e);
				}else if(PreferenceHelper.isViewDemo(getActivity().getApplicationContext()) && e.getCaminhoFoto() != null){
					evidenciasAux.add(e);
				}else{
					evidenciaAssinatura = e;
				}
			}
			gvResumo.setAdapter(new ResumoAdapter(getActivity(), evidenciasAux,resumoListener));
		}
	}

	@Override
	public void onTaskFinished(String result, Object object, Service.Operation operation, boolean success) {
		// Nothing is shown or changed when success is false.
		if(success){
			if(result != null){
				try {
					// Only an ok reply updates the button and the host; a reply that is not ok is
					// turned into a ServiceException and shown.
					ManterEvidenciaCheckinResposta resposta = new ManterEvidenciaCheckinResposta(new JSONObject(result));

					if(resposta.getResposta().isOk()){
						if(PreferenceHelper.isViewDemo(getActivity().getApplicationContext())){
							if(evidenciaAssinatura.getCamera()){
								File img = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinatura.getCaminhoFoto());
								BufferedInputStream bis;
								try {
									bis = new BufferedInputStream(new FileInputStream(img));
									Bitmap bm = ImageUtilities.shrinkImage(bis, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
									btAssinaturaCliente.setImageBitmap(bm);
								} catch (FileNotFoundException e) {
									ErrorHandler.handle(getActivity().getFragmentManager(), e);
								}

							}else{
								imageLoader.loadImageDrawable(evidenciaAssinatura.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
							}
						}else{
							// Outside demo mode the just-saved file is read from the app folder on
							// external storage and shrunk to thumbnail size.
							File img = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinatura.getCaminhoFoto());
							BufferedInputStream bis;
							try {
								bis = new BufferedInputStream(new FileInputStream(img));
								Bitmap bm = ImageUtilities.shrinkImage(bis, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH);
								btAssinaturaCliente.setImageBitmap(bm);
							} catch (FileNotFoundException e) {
								ErrorHandler.handle(getActivity().getFragmentManager(), e);
							}
						}
						// The button is resized to the thumbnail size in pixels.
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) btAssinaturaCliente.getLayoutParams();
						p.width = PIC_ASSINATURA_WIDTH;
						p.height = PIC_ASSINATURA_HEIGHT;
						//Atribui o layout
						btAssinaturaCliente.setLayoutParams(p);
						resumoListener.setAssinatura(evidenciaAssinatura);
					}else{
						ErrorHandler.handle(getFragmentManager(), new ServiceException(resposta.getResposta()));
					}
				} catch (JSONException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
			}else{
				// A successful task that returns no body is reported as an error.
				ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
			}
		}
	}

	/**
	 * Returns the part code of the first part in the first view of the first vehicle type whose
	 * code equals codigo, or -1 when none matches; called with 9 for the signature upload.
	 */
	public static int getCodigoParteVeiculo(List<TipoVeiculo> tiposVeiculo, int codigo){
		for (TipoVeiculo tv : tiposVeiculo) {
			if(tv.getCodigoTipoVeiculo() == codigo){
				return tv.getVisoesVeiculo().get(0).getPartesVeiculo().get(0).getCodigoParteVeiculo();
			}
		}
		return -1;
	}

}
