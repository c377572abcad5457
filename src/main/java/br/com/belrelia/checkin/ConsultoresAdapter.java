/*
 * Binds a list of consultants to rows that show each one's name and attendance total, painting the
 * row at selectedItemPosition light grey. Each row's add button passes that row's Consultor to the
 * OnManterConsultorListener given at construction. The button is enabled only for active
 * consultants. The selection index is kept only in this adapter and is set from outside through
 * setSelectedItemPosition.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.consultor.Consultor;

import java.util.ArrayList;
import java.util.List;

public class ConsultoresAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	private List<Consultor> consultores;
	private int selectedItemPosition;
	/**
	 * Receives the add-button clicks. It may be null, in which case clicks are ignored.
	 */
	private OnManterConsultorListener listener;

    public interface OnManterConsultorListener {
        public void onAddCheckin(Consultor consultor);
    }

    public ConsultoresAdapter(Context context,
                              OnManterConsultorListener listener,
                              ArrayList<Consultor> consultores) {

        this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.consultores = consultores;

		// -1 matches no position, so no row starts highlighted.
		selectedItemPosition = -1;
	}

	public int getSelectedItemPosition() {
		return selectedItemPosition;
	}

	public void setSelectedItemPosition(int selectedItemPosition) {
		this.selectedItemPosition = selectedItemPosition;
	}

	public int getCount() {
		return consultores.size();
	}

	public Object getItem(int position) {
		return consultores.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list contents shift.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View retorno = null;

		if (convertView != null) {
			retorno = convertView;
			// A recycled row may still carry the grey highlight from the position it showed
			// before, so it is reset before the highlight check below.
			retorno.setBackgroundColor(Color.TRANSPARENT);
		} else
			retorno = inflater.inflate(R.layout.checkin_passantes_consultor_item, null);

		if (position == selectedItemPosition)
			retorno.setBackgroundColor(Color.rgb(211, 211, 211));

		TextView tvNome = (TextView) retorno.findViewById(R.id.tvNomeConsultor);
		TextView tvTotalPassantes = (TextView) retorno.findViewById(R.id.tvTotalConsultorPos);
        ImageButton ibAdicionar = (ImageButton) retorno.findViewById(R.id.ibAdicionarCheckinPassante);

        final Consultor consultor = consultores.get(position);

		tvTotalPassantes.setText(String.valueOf(consultor.getTotalAtendimentos()));
		tvNome.setText(consultor.getNomeConsultor());

        // Keeping the button unfocusable stops it from taking focus away from the list row, so row
        // selection still works.
        ibAdicionar.setFocusable(false);
        if(consultor.isAtivo()) {
            ibAdicionar.setAlpha(1f);
            ibAdicionar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddCheckin(consultor);
                    }
                }
            });
        } else {
            // Inactive consultants get a half-transparent button that does not react to clicks.
            ibAdicionar.setAlpha(0.5f);
            ibAdicionar.setClickable(false);
        }

		return retorno;
	}

}
