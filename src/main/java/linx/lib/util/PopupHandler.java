package linx.lib.util;

import android.app.Activity;
import android.widget.PopupWindow;

import linx.lib.util.ui.UiUtilities;

/**
 * Utilidades para janelas popup.
 */
public class PopupHandler {

	/**
	 * Redimensiona o popup já exibido para uma porcentagem da largura e da altura da tela.
	 */
	public static void definirTamanhoPopup(Activity activity, int porcentagemLargura, int porcentagemAltura, PopupWindow popup) {
		int largura = UiUtilities.getScreenWidth(activity) * porcentagemLargura / 100;
		int altura = UiUtilities.getScreenHeight(activity) * porcentagemAltura / 100;
		popup.setWidth(largura);
		popup.setHeight(altura);
		popup.update(largura, altura);
	}
}
