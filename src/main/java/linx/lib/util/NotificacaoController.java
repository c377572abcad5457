package linx.lib.util;

import android.view.MenuItem;

import linx.lib.database.DatabaseManager;

import org.json.JSONException;

/**
 * Notificações guardadas no banco local e mostradas no item de menu "Notificações".
 */
public class NotificacaoController {

	private static final String TITULO = "Notificações";

	/**
	 * Mostra no item a quantidade de notificações não lidas. Um item nulo é ignorado.
	 */
	public static void carregarNotificacoes(DatabaseManager databaseManager, MenuItem menuItem) throws JSONException {
		if (menuItem == null) {
			return;
		}
		int naoLidas = databaseManager.getQuantidadeNotificacoesNaoLidas();
		menuItem.setTitle(naoLidas > 0 ? TITULO + " (" + naoLidas + ")" : TITULO);
	}

	public static void marcarNotificacoesComoLidas(DatabaseManager databaseManager, MenuItem menuItem) throws JSONException {
		databaseManager.marcarNotificacoesComoLidas();
		carregarNotificacoes(databaseManager, menuItem);
	}

	/**
	 * Guarda uma notificação não lida e atualiza o item.
	 */
	public static void adicionarNotificacao(DatabaseManager databaseManager, MenuItem menuItem, String mensagem) throws JSONException {
		databaseManager.adicionarNotificacao(mensagem);
		carregarNotificacoes(databaseManager, menuItem);
	}
}
