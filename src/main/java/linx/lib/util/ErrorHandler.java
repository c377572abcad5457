package linx.lib.util;

import android.app.FragmentManager;
import android.util.Log;

import linx.lib.util.ui.DialogHelper;

/**
 * Mostra os erros ao usuário.
 */
public class ErrorHandler {

	private static final String TAG = "ErrorHandler";

	/**
	 * Registra o erro no log e mostra um diálogo "Erro" com a mensagem da exceção.
	 */
	public static void handle(FragmentManager fragmentManager, Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
		String mensagem = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
		DialogHelper.showOkDialog(fragmentManager, "Erro", mensagem, null);
	}
}
