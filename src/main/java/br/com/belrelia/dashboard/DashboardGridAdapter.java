/*
 * Shows each feature as a grid cell with its icon and name, ordered by ascending map key. Cells
 * whose feature id is not in the enabled list are drawn at 30% opacity, and isEnabled reports them
 * as disabled so the grid ignores taps on them. The constructor and setFuncionalidades build the
 * ordered list the same way. setHabilitados only swaps the list without calling
 * notifyDataSetChanged, so cells already drawn keep their opacity until the grid redraws.
 */
package br.com.belrelia.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import linx.lib.model.dashboard.Funcionalidade;

/**
 * Grade de funcionalidades do dashboard, ordenada pelo id. As funcionalidades fora da lista de
 * habilitadas aparecem esmaecidas e nao podem ser clicadas.
 */
public class DashboardGridAdapter extends BaseAdapter {
	private static final float ALPHA_DESABILITADO = 0.3f;

	private Context context;
	private List<Funcionalidade> funcionalidades;
	private List<Integer> habilitados = new ArrayList<Integer>();

	public DashboardGridAdapter(Context context, Map<Integer, Funcionalidade> funcionalidades) {
		this.context = context;
		// The TreeMap sorts by key, so keys {5, 1, 3} give the features of 1, 3 and 5 in that
		// order. Item ids come from getIdFuncionalidade, not from the key.
		this.funcionalidades = new ArrayList<Funcionalidade>(new TreeMap<Integer, Funcionalidade>(funcionalidades).values());
	}

	public void setHabilitados(List<Integer> habilitados) {
		this.habilitados = habilitados;
	}

	public void setFuncionalidades(Map<Integer, Funcionalidade> funcionalidades) {
		this.funcionalidades = new ArrayList<Funcionalidade>(new TreeMap<Integer, Funcionalidade>(funcionalidades).values());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return funcionalidades.size();
	}

	@Override
	public Object getItem(int position) {
		return funcionalidades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return funcionalidades.get(position).getIdFuncionalidade();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each position instead of treating every
		// cell as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// habilitados starts empty, so until setHabilitados is called every cell is disabled and
		// dimmed.
		return habilitados.contains(funcionalidades.get(position).getIdFuncionalidade());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the opacity of the feature it showed before, which is why the
		// alpha is set again on every call below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dashboard_grid_item, parent, false);
		}
		Funcionalidade funcionalidade = funcionalidades.get(position);
		ImageView ivFuncionalidade = (ImageView) convertView.findViewById(R.id.ivFuncionalidade);
		TextView tvFuncionalidade = (TextView) convertView.findViewById(R.id.tvFuncionalidade);
		ivFuncionalidade.setImageResource(funcionalidade.getIcone());
		tvFuncionalidade.setText(funcionalidade.getNome());
		convertView.setAlpha(isEnabled(position) ? 1f : ALPHA_DESABILITADO);
		return convertView;
	}
}
