package linx.lib;

import android.app.Application;

import linx.lib.database.DatabaseManager;

/**
 * Aplicação base: guarda o banco local e indica as telas de configuração e de login.
 */
public abstract class LinxDmsMobileApp extends Application {

	private DatabaseManager databaseManager;

	/**
	 * O banco é aberto na primeira chamada.
	 */
	public DatabaseManager getDatabaseManager() {
		if (databaseManager == null) {
			databaseManager = new DatabaseManager(this);
		}
		return databaseManager;
	}

	/** Tela de configurações aberta pelo menu. */
	public abstract Class<?> getConfigClass();

	/** Tela de login aberta ao sair. */
	public abstract Class<?> getLoginClass();
}
