/*
 * Lets the user record photo evidence per vehicle part. A spinner picks the vehicle type, buttons
 * pick a view of it, and the view's sketch image is overlaid with tappable rectangles for each
 * part region. Tapping a region opens a popup with a new-entry item plus that part's existing
 * evidences. A choice starts ManutencaoEvidenciaActivity, whose result adds, edits or removes
 * entries in the evidence list obtained from the host activity, after which the overlays are
 * repainted and the spinner lock is re-evaluated. The host activity must implement
 * EvidenciasListener. Vehicle types are read from JSON in AppPreferences, with the documentation
 * and signature types dropped before the spinner is filled.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.Regiao;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.Visao;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.draw.DrawUtilities;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.quickAction.MenuAtalhoItem;

public class EvidenciasFragment extends Fragment {

    /**
     * Request code that onActivityResult checks for before handling a maintenance result.
     */
    private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;
    /**
     * Pool size handed to ImageLoader, so sketches load on a single worker.
     */
    private static final byte THREAD_POOL_SIZE = 1;
    Gson gson = new Gson();

    public interface EvidenciasListener {
        public List<TipoVeiculo> getTiposVeiculos();
        public List<Evidencia> getEvidencias();
        public int getCodigoTipoVeiculo();
        public int getCodigoCheckin();
        public void onCodigoTipoVeiculoChanged(int codigoTipoVeiculo);
    }

    private EvidenciasListener listener;
    /**
     * Type code saved for this check-in. A value of 0 means none is saved, and the spinner keeps
     * its default position.
     */
    private int codigoTipoVeiculoDB;
    private Spinner spTiposVeiculos;
    private ArrayAdapter<String> tiposVeiculosAdapter;
    private List<String> descricoesTiposVeiculo;
    private List<TipoVeiculo> tiposVeiculos;
    private List<Evidencia> evidencias;
    private LinearLayout llVisaoContainer;
    private ImageLoader imageLoader;
    private RelativeLayout rlSketchContainer;
    private ImageView ivSketch;
    /**
     * Pixel size of the sketch image. Region coordinates are multiplied by these two values to
     * place the overlays.
     */
    private int sketchWidth;
    private int sketchHeight;
    private TipoVeiculo tipoVeiculoDocumentacao;
    private TipoVeiculo tipoAssinatura;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast fails with ClassCastException if the host activity does not implement
        // EvidenciasListener.
        listener = (EvidenciasListener) getActivity();

        codigoTipoVeiculoDB = listener.getCodigoTipoVeiculo();
        // The fragment adds to, edits and removes from this list in onActivityResult, and it reads
        // the list to paint overlays and fill popups.
        evidencias = listener.getEvidencias();

        Type type = new TypeToken<List<TipoVeiculo>>(){}.getType();
        tiposVeiculos = gson.fromJson(AppPreferences.INSTANCE.getTipos_veiculos(), type);

        for(TipoVeiculo tipoVeiculo: tiposVeiculos) {
            // The description must be longer than 8 characters, and its first 8 characters are
            // compared in upper case using the US locale. For example, "Documentação" yields
            // "DOCUMENT" and matches. A description of exactly 8 characters never matches. If
            // several types match, the last one wins.
            if(tipoVeiculo.getDescricaoTipoVeiculo().length() > 8 &&
                    tipoVeiculo.getDescricaoTipoVeiculo().toUpperCase(Locale.US).substring(0,8).equals("DOCUMENT"))
                tipoVeiculoDocumentacao = tipoVeiculo;


            if(tipoVeiculo.getDescricaoTipoVeiculo().length() > 8 &&
                    tipoVeiculo.getDescricaoTipoVeiculo().toUpperCase(Locale.US).substring(0,8).equals("ASSINATU"))
                tipoAssinatura = tipoVeiculo;
        }

        // These two types are removed from the list so they never appear as spinner choices.
        tiposVeiculos.remove(tipoVeiculoDocumentacao);
        tiposVeiculos.remove(tipoAssinatura);

        // Descriptions keep the order of tiposVeiculos, so spinner position N corresponds to
        // tiposVeiculos index N.
        descricoesTiposVeiculo = new ArrayList<String>();
        for(TipoVeiculo tipoVeiculo : tiposVeiculos) {
            descricoesTiposVeiculo.add(tipoVeiculo.getDescricaoTipoVeiculo());
        }

        tiposVeiculosAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, descricoesTiposVeiculo);
        tiposVeiculosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The default size is 800x500. Only screens with density at most 1 shrink it. For example,
        // density 0.75 with a height of 400 px gives 450x281, and density 1 with a height of 600
        // px gives 550x325. Higher densities keep 800x500.
        sketchWidth = 800;
        sketchHeight = 500;

        if(getResources().getDisplayMetrics().density < 1){
            if(getResources().getDisplayMetrics().heightPixels < 460){
                sketchWidth = 450;
                sketchHeight = 281;
            } else {
                sketchWidth = 550;
                sketchHeight = 325;
            }
        }

        if(getResources().getDisplayMetrics().density == 1 &&
                getResources().getDisplayMetrics().heightPixels < 700){
            sketchWidth = 550;
            sketchHeight = 325;
        }

        imageLoader = new ImageLoader(getActivity(), THREAD_POOL_SIZE);
        // The placeholder is the generic car image shrunk to the sketch size. Height is passed
        // before width, the same order used in loadImageDrawable.
        imageLoader.setPlaceholder(ImageUtilities.shrinkImage(getActivity().getResources().openRawResource(R.drawable.imagem_carro_generico_grande), sketchHeight, sketchWidth));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkin_evidencias_fragment, container, false);

        llVisaoContainer = (LinearLayout) view.findViewById(R.id.llVisaoContainer);
        rlSketchContainer = (RelativeLayout) view.findViewById(R.id.rlSketchContainer);
        ivSketch = (ImageView) view.findViewById(R.id.ivSketch);
        // Fixing the image to the sketch size keeps the overlay margins computed in loadSketch
        // aligned with the picture.
        ivSketch.setLayoutParams(new RelativeLayout.LayoutParams(sketchWidth, sketchHeight));

        spTiposVeiculos = (Spinner) view.findViewById(R.id.spTiposVeiculos);

        // Runs before the adapter is attached, because enabling depends only on the evidence list.
        gerenciaSpTiposVeiculos();

        spTiposVeiculos.setAdapter(tiposVeiculosAdapter);
        spTiposVeiculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to tiposVeiculos because the adapter was built from
                // that list in the same order.
                final TipoVeiculo tipoVeiculo = tiposVeiculos.get(position);
                buildVisoes(tipoVeiculo);
                listener.onCodigoTipoVeiculoChanged(tipoVeiculo.getCodigoTipoVeiculo());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // The saved type is looked up by its code; position N is tiposVeiculos index N.
        if (codigoTipoVeiculoDB != 0) {
            // The loop does not break, so if several types share the code the last match is
            // selected. If none matches, the spinner stays at position 0.
            for (int i = 0; i < tiposVeiculos.size(); i++)
                if (tiposVeiculos.get(i).getCodigoTipoVeiculo() == codigoTipoVeiculoDB)
                    spTiposVeiculos.setSelection(i);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Frees the loader's cached images together with the views that showed them.
        imageLoader.clearCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so data is only read when the result is
        // RESULT_OK.
        if (requestCode == MANUTENCAO_EVIDENCIA_REQUEST && resultCode == Activity.RESULT_OK) {
            EvidenciaMultipart evidenciaMultipart = data.getParcelableExtra("evidencia_multipart");
            Evidencia evidencia;

            // The mode is the one showPopup set before launching the activity.
            switch (evidenciaMultipart.getMode()) {
                case INCLUIR:
                    // A new evidence is appended to the end of the list.
                    evidencia = new Evidencia();
                    evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
                    evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
                    evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
                    evidencia.setObservacao(evidenciaMultipart.getObservacao());
                    evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
                    evidencia.setCamera(true);
                    evidencias.add(evidencia);
                    break;
                case ALTERAR:
                    // The position is the list index sent from the popup, so the list must not be
                    // reordered between launching the activity and receiving the result.
                    evidencia = evidencias.get(evidenciaMultipart.getPosition());
                    evidencia.setCaminhoFoto(evidenciaMultipart.getImageName());
                    evidencia.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
                    evidencia.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
                    evidencia.setObservacao(evidenciaMultipart.getObservacao());
                    evidencia.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
                    evidencia.setCamera(true);
                    break;
                case EXCLUIR:
                    // Removes the entry at the popup's index, and every later entry shifts down by
                    // one.
                    evidencias.remove(evidenciaMultipart.getPosition());
                    break;
            }

            // Re-evaluates the spinner lock and repaints the overlays to reflect the changed list.
            onRefresh();
        }
    }

    private void gerenciaSpTiposVeiculos() {

        // In demo mode, or when there is no evidence, the spinner is always enabled. Otherwise it
        // is locked as soon as any evidence belongs to a part other than the documentation part.
        // For example, evidences [doc, doc] keep it enabled, while [doc, 12] disable it.
        if (!PreferenceHelper.isViewDemo(getActivity())
                && evidencias.size() > 0) {
            // o tipo de veículo só pode ser trocado se todas as evidências forem da parte 169
            boolean alterarEnabled = true;
            for (Evidencia evidencia : evidencias) {
                if (evidencia.getCodigoParteVeiculo().intValue() != CheckinActivity.CODIGO_PARTE_VEICULO_DOCUMENTACAO) {
                    alterarEnabled = false;
                    break;
                }
            }
            spTiposVeiculos.setEnabled(alterarEnabled);
        } else
            spTiposVeiculos.setEnabled(true);
    }

    /**
     * Combines the spinner-lock check and the overlay repaint so they always run together after
     * the evidence list changes.
     */
    public void onRefresh() {
        gerenciaSpTiposVeiculos();
        paintSketch();
    }

    private void buildVisoes(final TipoVeiculo tipoVeiculo) {

        // Drops the buttons of the previously selected type before building new ones.
        llVisaoContainer.removeAllViews();

        // All buttons share one LayoutParams object: full width, 72dp tall, with an 8dp top
        // margin.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawUtilities.dpToPx(72, getActivity()));
        llp.setMargins(0, DrawUtilities.dpToPx(8, getActivity()), 0, 0);
        
        for (final Visao visao : tipoVeiculo.getVisoesVeiculo()) {
        	
            final Button button = new Button(getActivity());

            button.setLayoutParams(llp);
            button.setBackgroundResource(android.R.drawable.btn_default);
            button.setTextColor(Color.BLACK);
            button.setText(visao.getDescricaoVisaoVeiculo());
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadSketch(tipoVeiculo, visao);
                }
            });
            llVisaoContainer.addView(button);
        }

        // Clicking the first view button loads its sketch right away. A type with no views adds no
        // buttons, so no click happens.
        if (llVisaoContainer.getChildCount() > 0)
            llVisaoContainer.getChildAt(0).performClick();
    }

    private void loadSketch(final TipoVeiculo tipoVeiculo, final Visao visao) {

        // Removes the previous overlays and re-adds the image as the first child, so the overlays
        // added after it draw on top.
        rlSketchContainer.removeAllViews();
        rlSketchContainer.addView(ivSketch);

        imageLoader.loadImageDrawable(visao.getCaminhoFoto(), sketchHeight, sketchWidth, ivSketch, getActivity());

        for (final ParteVeiculo parteVeiculo : visao.getPartesVeiculo()) {
            for (Regiao regiao : parteVeiculo.getRegioes()) {
                // Region values are scaled by the sketch size. For example, a width value of 0.25
                // on an 800 px sketch becomes 200 px, and an x value of 0.5 becomes a 400 px left
                // margin.
                int regiaoWidth = (int) Math.round(regiao.getLarguraParsed() * sketchWidth);
                int regiaoHeight = (int) Math.round(regiao.getAlturaParsed() * sketchHeight);

                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(regiaoWidth, regiaoHeight);

                int regiaoX = (int) Math.round(regiao.getXParsed() * sketchWidth);
                int regiaoY = (int) Math.round(regiao.getYParsed() * sketchHeight);

                llp.setMargins(regiaoX, regiaoY, 0, 0);

                final RelativeLayout parte = new RelativeLayout(getActivity());
                parte.setLayoutParams(llp);
                // The tag carries the part so paintSketch can match evidences to this overlay.
                parte.setTag(parteVeiculo);

                parte.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopup(tipoVeiculo, parteVeiculo, v);
                    }
                });

                rlSketchContainer.addView(parte);
            }
        }

        // Paints the new overlays so they reflect the current evidence straight away.
        paintSketch();
    }

    private void showPopup(final TipoVeiculo tipoVeiculo, final ParteVeiculo parteVeiculo, View v) {

        final EvidenciasPopup popup = new EvidenciasPopup(getActivity(), parteVeiculo.getDescricaoParteVeiculo());

        // The first popup entry carries no evidence and is added before the part's own evidences.
        popup.addActionItem(new MenuAtalhoItem(null));

        // Evidences are matched by part code with equals. Each matching entry is paired with its
        // index in evidencias, which comes back as the option value.
        for (Evidencia evidencia : evidencias) {
            if (evidencia.getCodigoParteVeiculo().equals(parteVeiculo.getCodigoParteVeiculo()))
                popup.addActionItem(new MenuAtalhoItem(evidencias.indexOf(evidencia), evidencia));
        }

        popup.setOnActionItemClickListener(new EvidenciasPopup.OnActionItemClickListener() {

            @Override
            public void onItemClick(EvidenciasPopup source, int pos, int option) {

                EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();

                evidenciaMultipart.setCodigoCheckin(listener.getCodigoCheckin());
                evidenciaMultipart.setCodigoFilial(LinxDMSMobile.FilialOnline.getCodigoFilial());
                evidenciaMultipart.setCodigoTipoVeiculo(tipoVeiculo.getCodigoTipoVeiculo());
                evidenciaMultipart.setCodigoParteVeiculo(parteVeiculo.getCodigoParteVeiculo());
                evidenciaMultipart.setDescricaoParteVeiculo(parteVeiculo.getDescricaoParteVeiculo());
                // The option is stored as the position. For ALTERAR, onActivityResult uses it as
                // the index into evidencias.
                evidenciaMultipart.setPosition(option);

                // An option of -1 starts a new evidence with an empty observation and sequence 0.
                // Any other value copies the observation, sequence and photo path from the
                // evidence at that index.
                if (option == -1) {
                    evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
                    evidenciaMultipart.setObservacao("");
                    evidenciaMultipart.setSequenciaEvidencia(0);
                } else {
                    evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
                    evidenciaMultipart.setObservacao(evidencias.get(option).getObservacao());
                    evidenciaMultipart.setSequenciaEvidencia(evidencias.get(option).getSequenciaEvidencia());
                    evidenciaMultipart.setImageName(evidencias.get(option).getCaminhoFoto());
                }

                Intent i = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);

                i.putExtra("evidencia_multipart", evidenciaMultipart);

                // The result comes back to onActivityResult under MANUTENCAO_EVIDENCIA_REQUEST.
                startActivityForResult(i, MANUTENCAO_EVIDENCIA_REQUEST);
            }
        });

        popup.show(v);
    }

    private void paintSketch() {

        for (int i = 0; i < rlSketchContainer.getChildCount(); i++) {
            // The instanceof check skips the sketch ImageView so only the part overlays are
            // painted.
            if (rlSketchContainer.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout parte = (RelativeLayout) rlSketchContainer.getChildAt(i);
                
                // Every overlay is first reset to black at 0.2 alpha, so a part whose last
                // evidence was removed loses its red colour.
                parte.setBackgroundColor(Color.BLACK);
                
                parte.setAlpha(0.2f);

                ParteVeiculo parteVeiculo = (ParteVeiculo) parte.getTag();

                for (Evidencia evidencia : evidencias) {
                    // A part with at least one evidence becomes red at 0.5 alpha. Further matches
                    // only repeat the same colour.
                    if (evidencia.getCodigoParteVeiculo().equals(parteVeiculo.getCodigoParteVeiculo())) {
                    	parte.setBackgroundColor(Color.parseColor("#CC0000"));
                    	
                        parte.setAlpha(0.5f);
                    }
                }
            }
        }
    }

    public interface OnTipoVeiculoChangeListener {

        public void onTipoVeiculoChanged(int codigoTipoVeiculo);
    }
}
