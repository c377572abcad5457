/*
 * Shows the requests of one agenda in an expandable list, taking the list and agenda code from a
 * host activity that implements SolicitacoesListener. Creating or editing a request opens
 * ManutencaoSolicitacaoActivity for a result, and onActivityResult appends or replaces the
 * returned entry; removal happens after a confirmation dialog. After each change the total is
 * recomputed by summing every valorTotal, written into a TextView in the activity layout, and the
 * adapter is refreshed. The fragment, the adapter and the host activity all share one list
 * instance.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.R;
import br.linx.dmscore.model.solicitacao.Solicitacao;

import java.util.List;

import linx.lib.util.TextFormatter;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

public class SolicitacoesFragment extends Fragment implements SolicitacoesAdapter.OnManterSolicitacaoListener {

    /**
     * Request codes let onActivityResult tell a new request from an edit.
     */
    public static final int REQ_NOVA_SOLICITACAO = 1;

    public static final int REQ_MANUTENCAO_SOLICITACAO = 2;

    /**
     * Same instance the host returned and the adapter reads, so changes here reach both.
     */
    private List<Solicitacao> solicitacoes;

    private SolicitacoesAdapter solicitacoesAdapter;

    private String codigoAgenda;

    /**
     * Kept so the total TextView in the activity layout can be found later.
     */
    private Activity checkinActivity;
    
    private TextView tvTotalSolicitacoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Precondition: the host activity must implement SolicitacoesListener, or these casts
        // throw ClassCastException.
        solicitacoes = ((SolicitacoesListener) getActivity()).getSolicitacoes();
        codigoAgenda = ((SolicitacoesListener) getActivity()).getCodigoAgenda();
        solicitacoesAdapter = new SolicitacoesAdapter(getActivity(), this, solicitacoes);
        checkinActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkin_solicitacoes_fragment, container, false);
        ExpandableListView expandableList = (ExpandableListView) view.findViewById(R.id.elvSolicitacoes);
        LinearLayout emptyLayout = (LinearLayout) view.findViewById(R.id.llEmptyContentSolicitacoes);
        expandableList.setFocusable(false);
        // The empty layout is shown while the adapter has no groups, and tapping it starts a new
        // request.
        expandableList.setEmptyView(emptyLayout);
        expandableList.setEmptyView(view.findViewById(R.id.llEmptyContentSolicitacoes));
        expandableList.setAdapter(solicitacoesAdapter);

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adicionarSolicitacao();
            }
        });

        return view;
    }

    public void adicionarSolicitacao() {
        Intent intent = new Intent(getActivity(), ManutencaoSolicitacaoActivity.class);
        // Only the agenda code is sent, with no position, so the result is appended to the list.
        intent.putExtra("codigoAgenda", codigoAgenda);
        startActivityForResult(intent, REQ_NOVA_SOLICITACAO);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_checkin_solicitacoes_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nova_solicitacao_actbar) {
            adicionarSolicitacao();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave the list and total unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Solicitacao solicitacao = data.getParcelableExtra("solicitacao");
            if (requestCode == REQ_NOVA_SOLICITACAO)
                solicitacoes.add(solicitacao);
            else if (requestCode == REQ_MANUTENCAO_SOLICITACAO) {
                // -1 is the default when the extra is absent; then nothing is replaced, but the
                // total is still recomputed.
                int posicao = data.getIntExtra("posicao", -1);
                if (posicao != -1)
                    solicitacoes.set(posicao, solicitacao);
            }
            atualizaTotalSolicitacoes();
        }
    }

    @Override
    public void onEditSolicitacao(Solicitacao solicitacao, int index) {
        Intent intent = new Intent(getActivity(), ManutencaoSolicitacaoActivity.class);
        intent.putExtra("solicitacao", String.valueOf(solicitacao));
        // The index comes back in the result and selects the entry to replace.
        intent.putExtra("posicao", index);
        intent.putExtra("codigoAgenda", codigoAgenda);
        startActivityForResult(intent, REQ_MANUTENCAO_SOLICITACAO);
    }

    @Override
    public void onRemoveSolicitacao(final Solicitacao solicitacao) {
        DialogHelper.showConfirmDialog(getFragmentManager(), "Atenção!",
                "A solicitação '" + solicitacao.getDescricaoSolicitacao()
                        + "' será removida. Continuar com a operação?", new BaseOnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refresh, total update and toast run only if the list actually contained
                        // the request.
                        if (solicitacoes.remove(solicitacao)) {
                            solicitacoesAdapter.notifyDataSetChanged();
                            atualizaTotalSolicitacoes();
                            Toast.makeText(getActivity(),
                                    "A solicitação '" + solicitacao.getDescricaoSolicitacao() + "' foi removida.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }, null);
    }
    
    private void atualizaTotalSolicitacoes() {
    	Double valorSolicitacoes = 0.0;
    	
        for(Solicitacao solicitacao : solicitacoes) {
        	// Each total is a string parsed as a double, e.g. "10.50" and "4.50" sum to 15.0; text
        	// that is not a decimal number throws NumberFormatException, which is not caught here.
        	valorSolicitacoes += Double.parseDouble(solicitacao.getValorTotal());
        }
        
        // Looked up in the activity's layout, not the fragment's view, on every update.
        tvTotalSolicitacoes = (TextView) checkinActivity.findViewById(R.id.tv_total_solicitacoes_valor);
        tvTotalSolicitacoes.setText(TextFormatter.formatCurrency(valorSolicitacoes.toString()));
        // Redraws the list so added, replaced or removed entries appear.
        solicitacoesAdapter.notifyDataSetChanged();
    }
    
    /**
     * Contract the host activity must meet; the returned list is shared, not copied.
     */
    public static interface SolicitacoesListener {

        List<Solicitacao> getSolicitacoes();

        String getCodigoAgenda();

    }

}
