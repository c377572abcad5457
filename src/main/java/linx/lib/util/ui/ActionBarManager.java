package linx.lib.util.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import linx.lib.LinxDmsMobileApp;

/**
 * Ações comuns do menu da action bar: configurações, sair e ajuda.
 */
public class ActionBarManager {

	/**
	 * Abre a tela de configurações; com finalizar, fecha a tela atual.
	 */
	public static void config(Class<?> configClass, Activity activity, boolean finalizar) {
		activity.startActivity(new Intent(activity, configClass));
		if (finalizar) {
			activity.finish();
		}
	}

	/**
	 * Encerra a sessão (apaga o login guardado) e abre a tela de login numa tarefa nova.
	 */
	public static void exit(Class<?> loginClass, Activity activity) {
		((LinxDmsMobileApp) activity.getApplication()).getDatabaseManager().deleteValidadeOperacao("efetuarLogin");
		Intent intent = new Intent(activity, loginClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/** Mostra o texto de ajuda da tela. */
	public static void help(FragmentManager fragmentManager, String texto) {
		DialogHelper.showOkDialog(fragmentManager, "Ajuda", texto, null);
	}
}
