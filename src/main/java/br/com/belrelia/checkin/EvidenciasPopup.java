package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;

import linx.lib.util.quickAction.MenuAtalhoItem;

/**
 * Menu rápido das evidências de uma parte do veículo: a entrada "Nova evidência" (item sem
 * evidência) e uma entrada por evidência já existente. O toque devolve ao listener a posição no
 * menu e a posição do item (-1 para a nova, senão o índice da evidência na lista do checkin).
 */
public class EvidenciasPopup {

	public interface OnActionItemClickListener {
		public void onItemClick(EvidenciasPopup source, int pos, int actionId);
	}

	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private LinearLayout llItens;
	private OnActionItemClickListener listener;

	public EvidenciasPopup(Context context, String titulo) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.evidencias_popup, null);
		((TextView) root.findViewById(R.id.tvTituloEvidenciasPopup)).setText(titulo);
		llItens = (LinearLayout) root.findViewById(R.id.llItensEvidenciasPopup);

		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Mostra no cabeçalho a imagem do ícone que abriu o menu.
	 */
	public EvidenciasPopup(Context context, String titulo, ImageView icone) {
		this(context, titulo);
		ImageView ivTitulo = (ImageView) popupWindow.getContentView().findViewById(R.id.ivTituloEvidenciasPopup);
		ivTitulo.setImageDrawable(icone.getDrawable());
		ivTitulo.setVisibility(View.VISIBLE);
	}

	public void addActionItem(final MenuAtalhoItem item) {
		View linha = inflater.inflate(R.layout.evidencias_popup_item, llItens, false);
		ImageView ivIcone = (ImageView) linha.findViewById(R.id.ivEvidenciasPopupItem);
		TextView tvTexto = (TextView) linha.findViewById(R.id.tvEvidenciasPopupItem);

		Evidencia evidencia = item.getEvidencia();
		if (evidencia == null) {
			ivIcone.setImageResource(android.R.drawable.ic_menu_camera);
			tvTexto.setText("Nova evidência");
		} else {
			ivIcone.setImageResource(android.R.drawable.ic_menu_gallery);
			String texto = "Evidência " + evidencia.getSequenciaEvidencia();
			if (evidencia.getObservacao() != null && !evidencia.getObservacao().isEmpty())
				texto += " - " + evidencia.getObservacao();
			tvTexto.setText(texto);
		}

		final int pos = llItens.getChildCount();
		linha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (listener != null)
					listener.onItemClick(EvidenciasPopup.this, pos, item.getPosicao());
			}
		});
		llItens.addView(linha);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

}
