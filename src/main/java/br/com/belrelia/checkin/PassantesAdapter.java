package br.com.belrelia.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.consultor.Consultor;

import java.util.List;

import linx.lib.model.checkin.CheckinPassante;

/**
 * Lista os checkins de passantes do consultor selecionado (código, placa, proprietário e data),
 * cada linha com os botões de editar e excluir, que chamam o listener.
 */
public class PassantesAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	private OnManterCheckinPassanteListener listener;
	private Consultor consultor;

	public interface OnManterCheckinPassanteListener {
		public void onEditCheckin(int codigoCheckin, Consultor consultor);
		public void onRemoveCheckin(int codigoCheckin);
	}

	public PassantesAdapter(Context context, OnManterCheckinPassanteListener listener, Consultor consultor) {
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.consultor = consultor;
	}

	/**
	 * Troca o consultor cujos checkins são mostrados; o chamador avisa a lista com
	 * notifyDataSetChanged.
	 */
	public void setCheckinsPassantes(Consultor consultor) {
		this.consultor = consultor;
	}

	private List<CheckinPassante> getCheckinsPassantes() {
		return consultor.getCheckinsPassantes();
	}

	public int getCount() {
		return getCheckinsPassantes().size();
	}

	public Object getItem(int position) {
		return getCheckinsPassantes().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View retorno = convertView;
		if (retorno == null)
			retorno = inflater.inflate(R.layout.checkin_passantes_item, null);

		TextView tvCodigo = (TextView) retorno.findViewById(R.id.tvCodigoCheckinPassante);
		TextView tvPlaca = (TextView) retorno.findViewById(R.id.tvPlacaCheckinPassante);
		TextView tvProprietario = (TextView) retorno.findViewById(R.id.tvProprietarioCheckinPassante);
		TextView tvData = (TextView) retorno.findViewById(R.id.tvDataCheckinPassante);
		ImageButton ibEditar = (ImageButton) retorno.findViewById(R.id.ibEditarCheckinPassante);
		ImageButton ibExcluir = (ImageButton) retorno.findViewById(R.id.ibExcluirCheckinPassante);

		final CheckinPassante checkinPassante = getCheckinsPassantes().get(position);

		tvCodigo.setText(String.valueOf(checkinPassante.getCodigoCheckin()));
		tvPlaca.setText(checkinPassante.getPlacaVeiculo());
		tvProprietario.setText(checkinPassante.getProprietario());
		tvData.setText(checkinPassante.getDataCheckin());

		// Botões sem foco, para a linha continuar recebendo os toques da lista.
		ibEditar.setFocusable(false);
		ibExcluir.setFocusable(false);
		ibEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onEditCheckin(checkinPassante.getCodigoCheckin(), consultor);
			}
		});
		ibExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onRemoveCheckin(checkinPassante.getCodigoCheckin());
			}
		});

		return retorno;
	}

}
