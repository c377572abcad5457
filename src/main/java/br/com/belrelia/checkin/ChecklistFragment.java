/*
 * Runs the check-in checklist screen: fuel slider, mileage, remarks, prism number and colour,
 * checklist items and a camera icon for documentation evidence. The hosting activity owns all the
 * values. onCreate casts it to ChecklistListener, OnPostTaskListener and
 * EvidenciasFragment.EvidenciasListener, onCreateView fills each widget from its getters, and
 * edits go back through the on...Changed callbacks. The DMS setting picks the layout: under SISDIA
 * the prism is chosen in a popup filled by a BUSCAR_PRISMAS_CHECKIN request, otherwise it is
 * typed, and under Apollo or demo mode the items show in a categorized list instead of a grid.
 * Documentation evidences are edited in ManutencaoEvidenciaActivity and merged back in
 * onActivityResult.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistApollo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistCategoria;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;
import br.linx.dmscore.model.consultor.Consultor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import linx.lib.model.ModoOperacao;
import linx.lib.model.Prisma;
import linx.lib.model.checkin.BuscarPrismasChamada;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.model.checkin.ItemChecklist;
import linx.lib.model.configuracao.Set;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.quickAction.MenuAtalhoItem;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;

public class ChecklistFragment extends Fragment {

	public static final int WIDTH_POPUP_QUANTIDADE_ITEM = 30;
	public static final int HEIGHT_POPUP_QUANTIDADE_ITEM = 25;
	/**
	 * Percentages passed to PopupHandler.definirTamanhoPopup when the prism popup is sized.
	 */
	public static final int WIDTH_POPUP_PRISMA = 50;
	public static final int HEIGHT_POPUP_PRISMA = 80;
	private static final String MSG_BUSCAR_PRISMAS = "Buscando prismas...";
	/**
	 * Request code that onActivityResult checks to recognise the return from
	 * ManutencaoEvidenciaActivity.
	 */
	private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;	
	private ChecklistAdapter checklistAdapter;
	private ChecklistCategoriaAdapter checklistItensAdapter;
	private List<ItemChecklist> itensChecklist;
	private List<ItemChecklistCategoria> itensChecklistCategorias;
	private List<ItemChecklistApollo> itensChecklistApollo;
	private LinearLayout llChecklistFragment;	
	private SeekBar sbCombustivel;
	private EditText etObservacao;
	private EditText etQuilometragem;
	private EditText etNumeroPrisma;
	private EditText etCorPrisma;
	private GridView gvItensCheckList;
	private LinearLayout llItensChecklistCategorias;
	private ListView lvChecklistItens;
	private LinearLayout llChecklistDivisor;
	private LinearLayout llChecklistValores;
	private FrameLayout flChecklistLinhaHorizontal;
	private ImageView ivChecklistDivisorSeta;
	private ChecklistListener checklistListener;
	
	/**
	 * Held only through its getter and setter, so other code can record which remark field is
	 * selected.
	 */
	private EditText editObservacaoSelecionado;
	private Activity activityCheckin;
	
	/**
	 * Rebuilt empty each time the prism popup opens, and handed to the activity together with
	 * prismasAdapter.
	 */
	private List<Prisma> prismas;
	/**
	 * The activity's evidence list from EvidenciasListener.getEvidencias(), changed in place by
	 * onActivityResult.
	 */
	private List<Evidencia> evidencias;
    private PopupWindow popupPrisma;
    private View layoutPopupPrisma;
    private ListView lvPrismaPopup;
	
	private ItensPrismaAdapter prismasAdapter;
	private Prisma prisma;
	
	private ImageView mIvEvidenciaDocumentacao;
	private FragmentManager fragManager;
	private OnPostTaskListener listener;
	private PostTask buscarPrismasTask;
	private EvidenciasFragment.EvidenciasListener evidenciasListener;
	/**
	 * The vehicle type whose description starts with DOCUMENT and the first part of its first
	 * view. The camera icon, its popup and new evidences are all tied to this part.
	 */
	private TipoVeiculo tipoVeiculoDocumentacao;
	private ParteVeiculo parteVeiculoDocumentacao;
	private Consultor consultor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Extras can be absent, which leaves consultor null. buscarPrismas reads its code when the
        // SISDIA popup opens.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
        	consultor = bundle.getParcelable("consultor");
        }
		
        fragManager = getFragmentManager();
        // The host activity must implement this interface, OnPostTaskListener and
        // EvidenciasListener. Otherwise these casts throw ClassCastException.
        checklistListener = (ChecklistFragment.ChecklistListener) getActivity();
		activityCheckin = getActivity();
		
		// The flat checklist of the grid (DMS other than Apollo), loaded with the check-in fields.
		itensChecklist = new Gson().fromJson(AppPreferences.INSTANCE.getItens_checklist(),
				new TypeToken<List<ItemChecklist>>() {}.getType());
		checklistAdapter = new ChecklistAdapter(getActivity(), itensChecklist);

		// The Apollo items come from the activity, not from preferences, and feed the categorized
		// list adapter.
		itensChecklistApollo = checklistListener.getItensChecklistApollo();
		checklistItensAdapter = new ChecklistCategoriaAdapter(getActivity(), this.itensChecklistApollo, this);
		
		listener = (OnPostTaskListener) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.checkin_checklist_fragment, container, false);

		llChecklistFragment = (LinearLayout) rootView.findViewById(R.id.ll_checklist_fragment);
		
		llChecklistFragment.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			}
		});

		sbCombustivel = (SeekBar) rootView.findViewById(R.id.sbCombustivel);
		// The model keeps the fuel level as whole steps and the bar as 25 per step, so level 2
		// shows as progress 50.
		sbCombustivel.setProgress(checklistListener.getNivelCombustivel() * 25);
		//outerview verifica se o slide foi movido
		sbCombustivel.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//função para arredondar o valor para baixo abaixo de 0,5 e para cima a partir de 0,5
				double valor = seekBar.getProgress() / 25.0;
				double decimal = (valor * 10) % 10;
				if (decimal >= 5) {
					valor += 0.5;
				}
				int valorProgress = (int) valor * 25;
				seekBar.setProgress(valorProgress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progress % 25 == 0) {
					checklistListener.onNivelCombustivelChanged(progress / 25);
				}	
			}
		});
		
		etObservacao = (EditText) rootView.findViewById(R.id.etObservacao);
		etObservacao.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etObservacao.setText(checklistListener.getObservacao());
		etObservacao.addTextChangedListener(new TextWatcher() {
			@Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	checklistListener.onObservacaoChanged(s.toString());
		    }
		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    @Override
			public void afterTextChanged(Editable s) {}        
		});
		 
		etQuilometragem = (EditText) rootView.findViewById(R.id.etQuilometragemCheckin);
		etQuilometragem.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etQuilometragem.setText(checklistListener.getQuilometragem().toString());		
        etQuilometragem.addTextChangedListener(new TextWatcher() {
        	@Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// An empty field reports 0, so clearing the text never leaves the model without a
		    	// number.
		    	if (s.length() != 0) {
		    		checklistListener.onQuilometragemChanged(Integer.valueOf(s.toString()));
		    	} else {
		    		checklistListener.onQuilometragemChanged(0);
		    	}
		    }
		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    @Override
			public void afterTextChanged(Editable s) {}        
		});
		 
        etQuilometragem.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
			public void onFocusChange(View v, boolean hasFocus) {
		        // The field shows blank instead of 0 while being edited and shows 0 again if left
		        // empty. Either way the listener above has already reported 0.
		        if (hasFocus) {
		        	if (etQuilometragem.getText().toString().equals("0")) {
		        		etQuilometragem.setText("");
		        	}
		        } else {
		        	if (etQuilometragem.getText().toString().equals("")) {
		        		etQuilometragem.setText("0");
		        	}
		        }
		    }
		});
        
		etNumeroPrisma = (EditText) rootView.findViewById(R.id.etNumeroPrisma);
		etNumeroPrisma.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etNumeroPrisma.setText(checklistListener.getNumeroPrisma().toString());		
		
        etCorPrisma = (EditText) rootView.findViewById(R.id.etCorPrisma);
        etCorPrisma.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCorPrisma.setText(checklistListener.getCorPrisma());		
		
		//No SISDIA o prisma é escolhido em um popup, sem digitação
        if (PreferenceHelper.getDevDms(activityCheckin).equals(Set.DMS_SISDIA.key())) {
        	
        	etCorPrisma.setFocusable(false);
        	etCorPrisma.setClickable(false);
        	
        	etNumeroPrisma.setFocusable(false);
        	etNumeroPrisma.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		        	buildPopupPrisma();
		        	PopupHandler.definirTamanhoPopup(activityCheckin, WIDTH_POPUP_PRISMA, HEIGHT_POPUP_PRISMA, popupPrisma);
		        	buildPopupPrismaView();
				}
			});
			
        } else {
        	
        	etCorPrisma.setFocusable(true);
        	etCorPrisma.setClickable(true);

        	// Same pattern as mileage: an empty text reports 0, and the focus listener swaps
        	// between blank and 0.
        	etNumeroPrisma.addTextChangedListener(new TextWatcher() {
            	@Override
    		    public void onTextChanged(CharSequence s, int start, int before, int count) {
    		    	if (s.length() != 0) {
    		    		checklistListener.onNumeroPrismaChanged(Integer.valueOf(s.toString()));
    		    	} else {
    		    		checklistListener.onNumeroPrismaChanged(0);
    		    	}
    		    }
    		    @Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    		    @Override
    			public void afterTextChanged(Editable s) {}        
    		});
    		 
            etNumeroPrisma.setOnFocusChangeListener(new OnFocusChangeListener() {
    		    @Override
    			public void onFocusChange(View v, boolean hasFocus) {
    		        if (hasFocus) {
    		        	if (etNumeroPrisma.getText().toString().equals("0")) {
    		        		etNumeroPrisma.setText("");
    		        	}
    		        } else {
    		        	if (etNumeroPrisma.getText().toString().equals("")) {
    		        		etNumeroPrisma.setText("0");
    		        	}
    		        }
    		    }
    		});
            
            etCorPrisma.addTextChangedListener(new TextWatcher() {
            	@Override
    		    public void onTextChanged(CharSequence s, int start, int before, int count) {
            		checklistListener.onCorPrismaChanged(s.toString());
    		    }
    		    @Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    		    @Override
    			public void afterTextChanged(Editable s) {}        
    		});
            
        }   
        
        OnTouchListener touchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					checklistListener.mostrarEsconderCabecalho(false);
				}
				return false;
			}
		};
		etCorPrisma.setOnTouchListener(touchListener);
		etNumeroPrisma.setOnTouchListener(touchListener);
		etObservacao.setOnTouchListener(touchListener);
		etQuilometragem.setOnTouchListener(touchListener);
		
		gvItensCheckList = (GridView) rootView.findViewById(R.id.gvItensCheckList);
		
		llItensChecklistCategorias = (LinearLayout) rootView.findViewById(R.id.ll_itens_checklist_categorias);
		lvChecklistItens = (ListView) rootView.findViewById(R.id.lv_checklist_itens);
		
		// Apollo and demo mode use the categorized list; any other DMS uses the flat grid.
		if (PreferenceHelper.getDevDms(activityCheckin).equals(Set.DMS_APOLLO.key()) || 
				PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
			
			gvItensCheckList.setVisibility(View.GONE);
			llItensChecklistCategorias.setVisibility(View.VISIBLE);
			lvChecklistItens.setAdapter(checklistItensAdapter);
			
		} else {
		
			llItensChecklistCategorias.setVisibility(View.GONE);
			gvItensCheckList.setVisibility(View.VISIBLE);
			
			gvItensCheckList.setAdapter(checklistAdapter);
			
			gvItensCheckList.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
						// Stops the parent from intercepting the gesture so the grid scrolls
						// itself. Returning false leaves the touch to the grid.
						v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			
		}
		
		mIvEvidenciaDocumentacao = (ImageView) rootView.findViewById(R.id.iv_checklist_evidencias);
		// Must run after mIvEvidenciaDocumentacao is found, because it paints and wires that icon.
		gerenciaEvidenciasDocumentacao();
		
		llChecklistValores = (LinearLayout) rootView.findViewById(R.id.ll_checklist_valores);
		llChecklistDivisor = (LinearLayout) rootView.findViewById(R.id.ll_checklist_divisor);
		flChecklistLinhaHorizontal = (FrameLayout) rootView.findViewById(R.id.fl_checklist_divisor);
		ivChecklistDivisorSeta = (ImageView) rootView.findViewById(R.id.iv_checklist_divisor_seta);
		
		llChecklistDivisor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden values call expandirChecklist(false), which shows them. Visible values
				// call it with true, which hides them.
				if (llChecklistValores.getVisibility() == View.GONE) {
					expandirChecklist(false);
				} else {
					expandirChecklist(true);
				}
			}
		});
		
		return rootView;
	}
	
	/**
	 * A true argument collapses the values panel and points the arrow down. A false argument
	 * slides the panel, divider, arrow and grid in and points the arrow up. Each branch does
	 * nothing if the panel is already in the target state, and each tells the activity whether to
	 * show the header.
	 */
	public void expandirChecklist(boolean expandir) {
		
		if (expandir) {
			
			if (llChecklistValores.getVisibility() == View.VISIBLE) {
				llChecklistValores.setVisibility(View.GONE);
				ivChecklistDivisorSeta.setImageResource(R.drawable.seta_baixo);
				checklistListener.mostrarEsconderCabecalho(false);
			}
	
		} else {
			
			if (llChecklistValores.getVisibility() == View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(activityCheckin, R.drawable.set_slide_down_from_top_animation);
				
				llChecklistValores.startAnimation(animation);
				flChecklistLinhaHorizontal.startAnimation(animation);
				ivChecklistDivisorSeta.startAnimation(animation);

				gvItensCheckList.startAnimation(animation);

				llChecklistValores.setVisibility(View.VISIBLE);
				ivChecklistDivisorSeta.setImageResource(R.drawable.seta_cima);
				checklistListener.mostrarEsconderCabecalho(true);
			}
			
		}
	}
	
	public EditText getEditObservacaoSelecionado() {
		return editObservacaoSelecionado;
	}

	public void setEditObservacaoSelecionado(EditText editObservacaoSelecionado) {
		this.editObservacaoSelecionado = editObservacaoSelecionado;
	}
	
	/**
	 * Inflates the prism layout into the activity's rl_busca_prisma_popup container and shows it
	 * centred at once. Focusable with a background so it takes keyboard input and can be dismissed
	 * by touching outside.
	 */
	private void buildPopupPrisma() {
		LinearLayout llBuscaPrismaPopup = (LinearLayout) activityCheckin.findViewById(R.id.rl_busca_prisma_popup);
        
        LayoutInflater layoutInflater = (LayoutInflater) activityCheckin.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        layoutPopupPrisma = layoutInflater.inflate(R.layout.busca_prisma_popup, llBuscaPrismaPopup);
        
        popupPrisma = new PopupWindow(activityCheckin);
        popupPrisma.setContentView(layoutPopupPrisma);
        popupPrisma.setFocusable(true);
        popupPrisma.setBackgroundDrawable(new BitmapDrawable());
        popupPrisma.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	        
        popupPrisma.showAtLocation(layoutPopupPrisma, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The list starts empty. The activity gets references to the list and adapter before the
	 * request starts, and the request's result goes to its OnPostTaskListener.
	 */
	private void buildPopupPrismaView() {				
		
		prismas = new ArrayList<Prisma>();
		prismasAdapter = new ItensPrismaAdapter(activityCheckin, prismas);
		checklistListener.onPrismasChanged(prismas);
		checklistListener.onPrismaAdapterChanged(prismasAdapter);
		
        lvPrismaPopup = (ListView) layoutPopupPrisma.findViewById(R.id.lv_buscar_prisma);
        lvPrismaPopup.setAdapter(prismasAdapter);
        
		lvPrismaPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        
		        // The chosen prism goes to the activity and into both fields before the popup
		        // closes. Both fields are unfocusable under SISDIA and have no text watchers, so
		        // the activity is informed here.
		        prisma = (Prisma) lvPrismaPopup.getItemAtPosition(position);

		        if (String.valueOf(prisma.getNumeroPrisma()).length() > 0) {
		        	checklistListener.onNumeroPrismaChanged(prisma.getNumeroPrisma());
		        } else {
		        	checklistListener.onNumeroPrismaChanged(0);
		        }
		        
		        checklistListener.onCorPrismaChanged(prisma.getCorPrisma());

		        etNumeroPrisma.setText(String.valueOf(prisma.getNumeroPrisma()));
		        etCorPrisma.setText(prisma.getCorPrisma());
		        
		        popupPrisma.dismiss();
		    }
		});
		
		buscarPrismas();
	    
	}
	
	private void buscarPrismas() {
		
		BuscarPrismasChamada prismaChamada = new BuscarPrismasChamada();
		// The request carries the consultant code parsed from its string form and the current
		// branch. It is serialised to JSON for the post.
		prismaChamada.setCodigoConsultor(Integer.parseInt(consultor.getCodigoConsultor()));
		prismaChamada.setFilial(LinxDMSMobile.getFilial());
		
		try {
			buscarPrismasTask = new PostTask(activityCheckin, listener, prismaChamada.toJson().toString(), Service.Operation.BUSCAR_PRISMAS_CHECKIN, MSG_BUSCAR_PRISMAS);
			buscarPrismasTask.execute();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
		
	}
	
	private void gerenciaEvidenciasDocumentacao() {
		evidenciasListener = (EvidenciasFragment.EvidenciasListener) getActivity();
		
		evidencias = evidenciasListener.getEvidencias();
		// A type matches when its description is longer than eight characters and its first eight,
		// upper-cased, are DOCUMENT. For example, Documentação matches. If several match, the last
		// one wins.
		for (TipoVeiculo tipoveiculo : evidenciasListener.getTiposVeiculos()) {
			if (tipoveiculo.getDescricaoTipoVeiculo().length() > 8 &&
					tipoveiculo.getDescricaoTipoVeiculo().toUpperCase(Locale.US).substring(0, 8).equals("DOCUMENT")) {
				tipoVeiculoDocumentacao = tipoveiculo;
			}
		}
		
		parteVeiculoDocumentacao = tipoVeiculoDocumentacao.getVisoesVeiculo().get(0).getPartesVeiculo().get(0);
		// Rewrites the part's description in place with each word capitalised, e.g. CNH E CRLV
		// becomes Cnh E Crlv, before it titles the popup and new evidences.
		parteVeiculoDocumentacao.setDescricaoParteVeiculo(WordUtils.capitalizeFully(parteVeiculoDocumentacao.getDescricaoParteVeiculo()));
		paintDocumentacaoView();
		
        mIvEvidenciaDocumentacao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				showPopup(v);
			}
		});
	}
	
	private void showPopup(View v) {
		// The popup is anchored to the camera icon and titled with the documentation part's
		// description.
		final EvidenciasPopup evidenciasPopup = new EvidenciasPopup(getActivity(), parteVeiculoDocumentacao.getDescricaoParteVeiculo(), mIvEvidenciaDocumentacao);
		
		// The first entry carries no evidence and stands for adding a new one.
		MenuAtalhoItem menuAtalhoItemNovaEvidencia = new MenuAtalhoItem(null);
		evidenciasPopup.addActionItem(menuAtalhoItemNovaEvidencia);
		
		for (Evidencia evidencia : evidencias) {
			// Only evidences of the documentation part are listed, each tagged with its index in
			// the full evidencias list rather than in this filtered view.
			if (evidencia.getCodigoParteVeiculo() == parteVeiculoDocumentacao.getCodigoParteVeiculo()) {
				MenuAtalhoItem menuAtalhoItem = new MenuAtalhoItem(evidencias.indexOf(evidencia), evidencia);
				evidenciasPopup.addActionItem(menuAtalhoItem);
			}
		}
		
		evidenciasPopup.setOnActionItemClickListener( new EvidenciasPopup.OnActionItemClickListener() {

			@Override
			public void onItemClick(EvidenciasPopup source, int pos, int position) {
				
				EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
				evidenciaMultipart.setCodigoCheckin(evidenciasListener.getCodigoCheckin());
				evidenciaMultipart.setCodigoFilial(LinxDMSMobile.FilialOnline.getCodigoFilial());
				evidenciaMultipart.setCodigoTipoVeiculo(tipoVeiculoDocumentacao.getCodigoTipoVeiculo());
				evidenciaMultipart.setCodigoParteVeiculo(parteVeiculoDocumentacao.getCodigoParteVeiculo());
				evidenciaMultipart.setDescricaoParteVeiculo(parteVeiculoDocumentacao.getDescricaoParteVeiculo());
				evidenciaMultipart.setPosition(position);
				
				// -1 means a new evidence, so it starts with no remark and sequence 0. Any other
				// position is used as an index into evidencias to prefill the edit with that
				// evidence's remark, sequence and photo path.
				if (position == -1) {
					evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
					evidenciaMultipart.setObservacao("");
					evidenciaMultipart.setSequenciaEvidencia(0);
				} else {
					evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
					evidenciaMultipart.setObservacao(evidencias.get(position).getObservacao());
					evidenciaMultipart.setSequenciaEvidencia(evidencias.get(position).getSequenciaEvidencia());
					evidenciaMultipart.setImageName(evidencias.get(position).getCaminhoFoto());
				}
				
				Intent intent = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);
				intent.putExtra("evidencia_multipart", evidenciaMultipart);
				// Started from the fragment so the result returns to this fragment's
				// onActivityResult.
				startActivityForResult(intent, MANUTENCAO_EVIDENCIA_REQUEST);
			}
		});
		
        evidenciasPopup.show(v);
 	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the evidence screen is merged. Any other result leaves the
		// list unchanged.
		if (requestCode == MANUTENCAO_EVIDENCIA_REQUEST && resultCode == Activity.RESULT_OK) {
			
			EvidenciaMultipart evidenciaMultipart = data.getParcelableExtra("evidencia_multipart");
			
			switch (evidenciaMultipart.getMode()) {
				case INCLUIR:
	    			// A new evidence is appended to the activity's list and marked as taken by the
	    			// camera.
	    			Evidencia evidencia = new Evidencia();
					
					evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
					evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
					evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
					evidencia.setObservacao(evidenciaMultipart.getObservacao());
					evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
					evidencia.setCamera(true);
					
					evidencias.add(evidencia);
					
					break;
					
				case ALTERAR:
					// Edits reuse the position sent out in showPopup, so the entry is updated in
					// place at that index.
					evidencia = evidencias.get(evidenciaMultipart.getPosition());

					evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
					evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
					evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
					evidencia.setObservacao(evidenciaMultipart.getObservacao());
					evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
					evidencia.setCamera(true);
					
					break;
					
				case EXCLUIR:
					// Deletion also relies on the position from showPopup to find the entry.
					evidencias.remove(evidenciaMultipart.getPosition());
					
					break;
			}
			
			// Repainted after any change, so the icon turns plain again when the last
			// documentation evidence is removed.
			paintDocumentacaoView();
		}
	}
	
	private void paintDocumentacaoView() {
		// Starts with the plain camera and switches to the red one as soon as one evidence of the
		// documentation part is found.
		mIvEvidenciaDocumentacao.setImageResource(R.drawable.camera_big);
		for (Evidencia evidencia : evidencias) {
			if (evidencia.getCodigoParteVeiculo() == parteVeiculoDocumentacao.getCodigoParteVeiculo()) {
				mIvEvidenciaDocumentacao.setImageResource(R.drawable.camera_big_red);
				break;
			}
		}
	}
	
	/**
	 * The contract the host activity keeps. The getters seed the widgets in onCreateView and the
	 * on...Changed methods receive edits, so the activity keeps the checklist state across
	 * rebuilds of this view.
	 */
	public interface ChecklistListener {
	    
	    int getNivelCombustivel();
	    
	    String getObservacao();
	    
	    Integer getQuilometragem();
	    
	    Integer getNumeroPrisma();
	    
	    String getCorPrisma();
	    
	    /**
	     * Called with false when a field is touched or the panel collapses, and with true when the
	     * panel expands.
	     */
	    void mostrarEsconderCabecalho(boolean mostrar);
	    
	    void onNivelCombustivelChanged(int nivel);
	    
	    void onObservacaoChanged(String observacao);
	    
	    void onQuilometragemChanged(Integer quilometragem);
		
	    void onNumeroPrismaChanged(Integer numeroPrisma);
	    
	    void onCorPrismaChanged(String corPrisma);
	    
	    /**
	     * Receive the prism list and adapter each time the popup opens, before the search runs.
	     */
	    void onPrismasChanged(List<Prisma> prismas);
	    
	    void onPrismaAdapterChanged(ItensPrismaAdapter prismasAdapter);
	    
	    List<ItemChecklistApollo> getItensChecklistApollo();
	}

}
