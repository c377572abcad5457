package br.com.belrelia.checkin;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;
import br.com.belrelia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;

/**
 * Grade do resumo: miniatura de cada evidência com a descrição da parte e a observação. A foto
 * tirada neste aparelho é lida da pasta linx-dms-mobile; as demais vêm do servidor.
 */
public class ResumoAdapter extends BaseAdapter {

	private static final int MINIATURA_WIDTH = 200;
	private static final int MINIATURA_HEIGHT = 150;

	private LayoutInflater inflater;
	private List<Evidencia> evidencias;
	private ImageLoader imageLoader;

	/**
	 * resumoListener: a activity do checkin; a descrição e a observação vêm da própria evidência.
	 */
	public ResumoAdapter(Context context, List<Evidencia> evidencias, ResumoFragment.ResumoListener resumoListener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.evidencias = evidencias;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return evidencias.size();
	}

	public Object getItem(int position) {
		return evidencias.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View retorno = convertView;
		if (retorno == null)
			retorno = inflater.inflate(R.layout.resumo_grid_item, null);

		ImageView ivFoto = (ImageView) retorno.findViewById(R.id.ivResumoEvidencia);
		TextView tvParte = (TextView) retorno.findViewById(R.id.tvResumoParte);
		TextView tvObservacao = (TextView) retorno.findViewById(R.id.tvResumoObservacao);

		Evidencia evidencia = evidencias.get(position);
		tvParte.setText(evidencia.getDescricaoParteVeiculo());
		tvObservacao.setText(evidencia.getObservacao());

		ivFoto.setImageBitmap(null);
		File foto = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidencia.getCaminhoFoto());
		if (foto.isFile()) {
			try {
				ivFoto.setImageBitmap(ImageUtilities.shrinkImage(new BufferedInputStream(new FileInputStream(foto)), MINIATURA_HEIGHT, MINIATURA_WIDTH));
			} catch (FileNotFoundException e) {
				ivFoto.setImageResource(android.R.drawable.ic_menu_report_image);
			}
		} else {
			imageLoader.loadImageDirect(evidencia.getCaminhoFoto(), MINIATURA_HEIGHT, MINIATURA_WIDTH, ivFoto);
		}

		return retorno;
	}

}
