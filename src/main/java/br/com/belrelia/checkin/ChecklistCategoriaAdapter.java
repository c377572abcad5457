/*
 * Backs the check-in checklist list, where each entry is either a category header or an item with
 * an ok/repair radio pair and an observation field. Radio selections are cached per position in
 * one sparse array and observations in another. Both are written back to the item objects as the
 * user acts, so state survives row recycling. Touching an observation field hands that field to
 * the owning ChecklistFragment and asks it to expand the checklist. Rows reuse a holder kept in
 * the view tag, and getView rebinds every listener on each call.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistApollo;

import java.util.List;

public class ChecklistCategoriaAdapter extends BaseAdapter
{
    private Context context;
    private List<ItemChecklistApollo> itensChecklist;

    private LayoutInflater inflater;
    private ChecklistFragment checklistFragment;

    /**
     * Observation text by list position, seeded from the items with null turned into an empty
     * string and kept in step by each row's TextWatcher.
     */
    private SparseArray<String> observacoes;

    /**
     * Values are RadioButton ids; a position with no entry has no selection to restore.
     */
    private SparseIntArray checked;//linha posicao e check selecionado

    private class ViewHolder
    {
        public LinearLayout llCheckinChecklistAdapter;
        public LinearLayout llTitulo;
        public LinearLayout llItem;
        public TextView tvTituloCategoria;
        public TextView tvDescricaoItem;
        public RadioGroup rgOkReparar;
        public EditText etObservacaoCheckList;
        public TextWatcher watcher;
        /**
         * Position the holder is currently bound to; the watcher reads it when text changes.
         */
        public int ref;
    }

    public ChecklistCategoriaAdapter(Context context, List<ItemChecklistApollo> itensChecklist, ChecklistFragment checklistFragment)
    {
        this.context = context;
        this.itensChecklist = itensChecklist;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checklistFragment = checklistFragment;
        observacoes = new SparseArray<String>();
        for (int i = 0; i < itensChecklist.size(); i++)
        {
            observacoes.put(i, itensChecklist.get(i).getObservacao() == null? "" : itensChecklist.get(i).getObservacao());
        }

        checked = new SparseIntArray();
    }

    @Override
    public int getCount()
    {
        return this.itensChecklist.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.itensChecklist.get(position);
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.checkin_checklist_adapter, null);
            holder = new ViewHolder();

            holder.llCheckinChecklistAdapter = (LinearLayout) view.findViewById(R.id.ll_checkin_checklist_adapter);
            holder.llTitulo = (LinearLayout) view.findViewById(R.id.ll_checkin_checklist_adapter_titulo);
            holder.llItem = (LinearLayout) view.findViewById(R.id.ll_checkin_checklist_adapter_item);
            holder.tvTituloCategoria = (TextView) view.findViewById(R.id.tv_checkin_checklist_adapter_titulo);
            holder.tvDescricaoItem = (TextView) view.findViewById(R.id.tv_checkin_checklist_item);
            holder.rgOkReparar = (RadioGroup) view.findViewById(R.id.rg_checkin_ckecklist_ok_reparar);
            holder.etObservacaoCheckList = (EditText) view.findViewById(R.id.et_checkin_checklist_observacao);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        holder.rgOkReparar.setTag(position);
        holder.ref = position;

        // The listener is detached first so that clearing and restoring the group below do not
        // fire it. Otherwise the old row's selection would overwrite the cached state and the item
        // of the new position.
        holder.rgOkReparar.setOnCheckedChangeListener(null);
        holder.rgOkReparar.clearCheck();

        // Restores the cached id for this position; with no cache entry the group stays empty.
        if(checked.indexOfKey(position) > -1)
            holder.rgOkReparar.check(checked.get(position));
        else
            holder.rgOkReparar.clearCheck();

        holder.rgOkReparar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // clearCheck reports -1, which drops the cached entry instead of storing it.
                if(checkedId > -1)
                    checked.put(position, checkedId);
                else if(checked.indexOfKey(position) > -1)
                    checked.removeAt(checked.indexOfKey(position));

                // The first child is the ok button; any other state, including no selection, marks
                // the item for repair and not ok.
                if(group.getCheckedRadioButtonId() == group.getChildAt(0).getId()) {
                    itensChecklist.get(position).setReparar(false);
                    itensChecklist.get(position).setOk(true);
                }
                else{
                    itensChecklist.get(position).setReparar(true);
                    itensChecklist.get(position).setOk(false);
                }
            }
        });

        final ViewHolder finalHolder = holder;
        holder.etObservacaoCheckList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a finished tap hands this field to the fragment; returning false leaves the
                // touch to the EditText so it still gets its normal focus and cursor handling.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    checklistFragment.setEditObservacaoSelecionado(finalHolder.etObservacaoCheckList);
                    checklistFragment.expandirChecklist(true);
                }

                return false;
            }
        });


        // The watcher of the previous bind is removed, so a recycled row keeps only one.
        holder.etObservacaoCheckList.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Trimmed text goes to both the cache and the item, so typing " scratch "
                    // stores "scratch".
                    observacoes.put(finalHolder.ref, s.toString().trim());
                    itensChecklist.get(finalHolder.ref).setObservacao(s.toString().trim());
            }
        };
        holder.etObservacaoCheckList.addTextChangedListener(holder.watcher);

        // A non-blank category title makes this row a header: only the title shows and the item
        // part is hidden.
        if (itensChecklist.get(position).getTituloCategoria() != null && !itensChecklist.get(position).getTituloCategoria().trim().isEmpty()) {
            holder.llTitulo.setVisibility(View.VISIBLE);
            holder.llItem.setVisibility(View.GONE);
            holder.tvTituloCategoria.setText(itensChecklist.get(position).getTituloCategoria());
        }
        else {
            holder.llTitulo.setVisibility(View.GONE);
            holder.llItem.setVisibility(View.VISIBLE);
            holder.tvDescricaoItem.setText(itensChecklist.get(position).getDescricaoItem());
            // These check calls run with the listener attached, so an item already marked ok, say
            // at position 3, puts its first button id into checked at key 3 and sets ok again.
            if(itensChecklist.get(position).isOk())
                holder.rgOkReparar.check(holder.rgOkReparar.getChildAt(0).getId());
            else if(itensChecklist.get(position).isReparar())
                holder.rgOkReparar.check(holder.rgOkReparar.getChildAt(1).getId());
            // Setting the text fires the new watcher, which writes the cached value back to the
            // same position.
            holder.etObservacaoCheckList.setText(observacoes.get(position) == null? "" : observacoes.get(position));
        }

        return view;
    }

}
