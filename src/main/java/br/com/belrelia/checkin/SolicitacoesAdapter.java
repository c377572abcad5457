/*
 * Backs an expandable list where each group is one Solicitacao from a shared list and its children
 * are a header row followed by one row per ItemSolicitacao. Child position 0 is always the header,
 * so child n maps to item n-1; a request with no items gets a single child showing a message
 * instead. Group rows show the description and total, and their edit and delete buttons forward to
 * the listener only when the request is editable. The list is held by reference, so its owner
 * changes it and then calls notifyDataSetChanged.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.solicitacao.ItemSolicitacao;
import br.linx.dmscore.model.solicitacao.Solicitacao;

import java.util.List;

import linx.lib.util.TextFormatter;

/**
 * Exibe a lista de solicitações efetuadas na agenda.
 */
public class SolicitacoesAdapter extends BaseExpandableListAdapter {

    /**
     * Same list instance the caller passed in, not a copy; additions or removals made by the owner
     * appear after notifyDataSetChanged.
     */
    private List<Solicitacao> solicitacoes;

    /**
     * May be null; both click handlers check it before calling.
     */
    private OnManterSolicitacaoListener listener;

    private LayoutInflater inflater;

    public SolicitacoesAdapter(Context context, OnManterSolicitacaoListener listener,
            List<Solicitacao> solicitacoes) {
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.solicitacoes = solicitacoes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The index is shifted by one because child 0 is the header row, e.g. childPosition 3
        // returns the item at index 2. Position 0 would ask for index -1, so getChildView only
        // calls this for positions above 0.
        return solicitacoes.get(groupPosition).getItensSolicitacao().get(childPosition - 1);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position is unique only within its group, which matches hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View linha = convertView;
        ViewHolderChild holder = null;
        // Holder pattern: the view lookups run only when a row is first inflated, and recycled
        // rows get their holder back from the tag.
        if (linha == null) {
            linha = inflater.inflate(R.layout.checkin_solicitacao_child, null);
            holder = new ViewHolderChild();
            holder.tvDescricao = (TextView) linha.findViewById(R.id.tvDescricaoSolicitacaoItemCheckin);
            holder.tvTipo = (TextView) linha.findViewById(R.id.tvTipoSolicitacaoItemCheckin);
            holder.tvPacote = (TextView) linha.findViewById(R.id.tvPacoteSolicitacaoItemCheckin);
            holder.tvValorUnitario = (TextView) linha.findViewById(R.id.tvValorUnitarioSolicitacaoItemCheckin);
            holder.tvQuantidade = (TextView) linha.findViewById(R.id.tvQuantidadeSolicitacaoItemCheckin);
            holder.btQuantidade = (Button) linha.findViewById(R.id.btQuantidade);
            holder.tvTotal = (TextView) linha.findViewById(R.id.tvTotalSolicitacaoItemCheckin);
            holder.ibAction = (ImageButton) linha.findViewById(R.id.ibActionItemSolicitacaoCheckin);
            linha.setTag(holder);
        }
        else
            holder = (ViewHolderChild) linha.getTag();

        // Recycled rows may carry visibility from another group, so every bind starts from a known
        // state; btQuantidade and ibAction stay hidden in this adapter.
        holder.btQuantidade.setVisibility(View.GONE);
        holder.ibAction.setVisibility(View.GONE);
        holder.tvPacote.setVisibility(View.GONE);
        // a posicao 0 e' o cabecalho; os itens comecam na posicao 1
        if (getChildrenCount(groupPosition) > 1) {
            // These columns may have been hidden by the empty-message branch on a recycled row, so
            // they are shown again here.
            holder.tvTipo.setVisibility(View.VISIBLE);
            holder.tvPacote.setVisibility(View.VISIBLE);
            holder.tvValorUnitario.setVisibility(View.VISIBLE);
            holder.tvQuantidade.setVisibility(View.VISIBLE);
            holder.tvTotal.setVisibility(View.VISIBLE);
            if (childPosition > 0) {
                ItemSolicitacao itemSolicitacao = (ItemSolicitacao) getChild(groupPosition, childPosition);
                holder.tvDescricao.setText(itemSolicitacao.getDescricaoItem());
                holder.tvTipo.setText(itemSolicitacao.getTipoItem().toString());
                holder.tvValorUnitario.setText(TextFormatter.formatCurrency(itemSolicitacao.getValorUnitario()));
                holder.tvQuantidade.setText(TextFormatter.formatNumber(itemSolicitacao.getQuantidadeItem()));
                holder.tvTotal.setText(TextFormatter.formatCurrency(itemSolicitacao.getTotalItem()));
                // Set back to normal because a recycled row may last have been a bold header.
                holder.tvDescricao.setTypeface(null, Typeface.NORMAL);
                holder.tvTipo.setTypeface(null, Typeface.NORMAL);
                holder.tvPacote.setTypeface(null, Typeface.NORMAL);
                holder.tvValorUnitario.setTypeface(null, Typeface.NORMAL);
                holder.tvQuantidade.setTypeface(null, Typeface.NORMAL);
                holder.tvTotal.setTypeface(null, Typeface.NORMAL);
            }
            else {
                // Column titles for the header row, drawn in bold below.
                holder.tvDescricao.setText("Item");
                holder.tvTipo.setText("Tipo");
                holder.tvValorUnitario.setText("Vlr unitário");
                holder.tvQuantidade.setText("Qtde");
                holder.tvTotal.setText("Total");
                holder.tvDescricao.setTypeface(null, Typeface.BOLD);
                holder.tvTipo.setTypeface(null, Typeface.BOLD);
                holder.tvPacote.setTypeface(null, Typeface.BOLD);
                holder.tvValorUnitario.setTypeface(null, Typeface.BOLD);
                holder.tvQuantidade.setTypeface(null, Typeface.BOLD);
                holder.tvTotal.setTypeface(null, Typeface.BOLD);
            }
        }
        else {
            // With zero items the count is 1, so only position 0 exists and it carries this
            // message with the other columns hidden.
            holder.tvDescricao.setText("Nenhum item foi adicionado a esta solicitação.");
            holder.tvTipo.setVisibility(View.GONE);
            holder.tvValorUnitario.setVisibility(View.GONE);
            holder.tvQuantidade.setVisibility(View.GONE);
            holder.tvTotal.setVisibility(View.GONE);
        }
        return linha;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra 1 is the header row; an empty item list still gives 1, so every group has a
        // child to show the empty message.
        return solicitacoes.get(groupPosition).getItensSolicitacao().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return solicitacoes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return solicitacoes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is just the position, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int posicao, boolean isExpanded, View convertView, ViewGroup parent) {
        View linha = convertView;
        ViewHolderGroup holder = null;
        if (linha == null) {
            linha = inflater.inflate(R.layout.checkin_solicitacao_group, null);
            holder = new ViewHolderGroup();
            holder.tvDescricao = (TextView) linha.findViewById(R.id.tvDescricaoSolicitacaoCheckin);
            holder.tvValor = (TextView) linha.findViewById(R.id.tvValorSolicitacaoCheckin);
            holder.ibEditar = (ImageButton) linha.findViewById(R.id.ibEditarSolicitacaoCheckin);
            holder.ibExcluir = (ImageButton) linha.findViewById(R.id.ibExcluirSolicitacaoCheckin);
            linha.setTag(holder);
        }
        else
            holder = (ViewHolderGroup) linha.getTag();

        // Final so the click listeners below capture this request and its position.
        final Solicitacao solicitacao = (Solicitacao) getGroup(posicao);
        holder.tvDescricao.setText(solicitacao.getDescricaoSolicitacao());
        holder.tvValor.setText(TextFormatter.formatCurrency(solicitacao.getValorTotal()));
        // Not focusable, so focusable buttons inside the row do not keep the group row itself from
        // receiving clicks.
        holder.ibEditar.setFocusable(false);
        holder.ibExcluir.setFocusable(false);
        // Editable requests get full opacity and fresh listeners on each bind, so the captured
        // request always matches the row now shown.
        if (solicitacao.getEditavel()) {
            holder.ibEditar.setAlpha(1f);
            holder.ibEditar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEditSolicitacao(solicitacao, posicao);
                }
            });
            holder.ibExcluir.setAlpha(1f);
            holder.ibExcluir.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onRemoveSolicitacao(solicitacao);
                }
            });
        }
        else {
            // Non-editable requests are drawn at half opacity and marked not clickable.
            holder.ibEditar.setAlpha(0.5f);
            holder.ibEditar.setClickable(false);
            holder.ibExcluir.setAlpha(0.5f);
            holder.ibExcluir.setClickable(false);
        }
        return linha;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display rows only and cannot be selected.
        return false;
    }

    /**
     * Implemented by the host; the edit callback gets the list index so the caller can replace the
     * entry in place.
     */
    public interface OnManterSolicitacaoListener {

        void onEditSolicitacao(Solicitacao solicitacao, int index);

        void onRemoveSolicitacao(Solicitacao solicitacao);

    }

    /**
     * Caches the child row's views so each bind avoids findViewById.
     */
    private static class ViewHolderChild {

        public TextView tvDescricao;

        public TextView tvTipo;

        public TextView tvPacote;

        public TextView tvValorUnitario;

        public TextView tvQuantidade;

        public Button btQuantidade;

        public TextView tvTotal;

        public ImageButton ibAction;

    }

    /**
     * Caches the group row's views so each bind avoids findViewById.
     */
    private static class ViewHolderGroup {

        public TextView tvDescricao;

        public TextView tvValor;

        public ImageButton ibEditar;

        public ImageButton ibExcluir;

    }

}
