/*
 * Keeps a local SQLite store with two tables. One holds a row per named operation with a JSON
 * result, user and branch codes and an expiry in epoch milliseconds; the other holds notification
 * messages with a read flag. SQLiteOpenHelper opens the file on the first getReadableDatabase or
 * getWritableDatabase call and runs onCreate when it does not exist yet. Operation rows are read,
 * replaced and deleted by name, while notifications are added unread, counted and then all flagged
 * read together.
 */
package linx.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

import linx.lib.model.ValidadeOperacao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banco local: operações guardadas com validade (ex.: o login "efetuarLogin") e notificações.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String NOME_BANCO = "belrelia.db";
	private static final int VERSAO_BANCO = 1;

	public DatabaseManager(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The operation name is the primary key, so there is at most one row per operation; the
		// expiry column holds Date.getTime() milliseconds.
		db.execSQL("CREATE TABLE " + ValidadeOperacaoKeys.TABELA + " ("
				+ ValidadeOperacaoKeys.OPERACAO + " TEXT PRIMARY KEY, "
				+ ValidadeOperacaoKeys.CODIGO_USUARIO + " TEXT, "
				+ ValidadeOperacaoKeys.DADOS + " TEXT, "
				+ ValidadeOperacaoKeys.VALIDADE + " INTEGER, "
				+ ValidadeOperacaoKeys.CODIGO_FILIAL + " TEXT)");
		// The read flag holds 0 or 1, the date holds epoch milliseconds, and SQLite fills the _id
		// column.
		db.execSQL("CREATE TABLE " + NotificacaoKeys.TABELA + " ("
				+ NotificacaoKeys.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NotificacaoKeys.MENSAGEM + " TEXT, "
				+ NotificacaoKeys.LIDA + " INTEGER, "
				+ NotificacaoKeys.DATA + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and rebuilds them empty, so stored operations and
		// notifications are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + ValidadeOperacaoKeys.TABELA);
		db.execSQL("DROP TABLE IF EXISTS " + NotificacaoKeys.TABELA);
		onCreate(db);
	}

	/**
	 * Registro guardado da operação, ou null quando não há.
	 */
	public ValidadeOperacao getValidadeOperacaoByOperacao(String operacao) {
		Cursor cursor = getReadableDatabase().query(ValidadeOperacaoKeys.TABELA, null,
				ValidadeOperacaoKeys.OPERACAO + " = ?", new String[] { operacao }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The stored text is parsed back into a JSONObject and the milliseconds back into a
			// Date.
			return new ValidadeOperacao(
					cursor.getString(cursor.getColumnIndexOrThrow(ValidadeOperacaoKeys.OPERACAO)),
					cursor.getString(cursor.getColumnIndexOrThrow(ValidadeOperacaoKeys.CODIGO_USUARIO)),
					new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(ValidadeOperacaoKeys.DADOS))),
					new Date(cursor.getLong(cursor.getColumnIndexOrThrow(ValidadeOperacaoKeys.VALIDADE))),
					cursor.getString(cursor.getColumnIndexOrThrow(ValidadeOperacaoKeys.CODIGO_FILIAL)));
		} catch (JSONException e) {
			// Invalid stored JSON surfaces as an unchecked exception naming the operation.
			throw new IllegalStateException("Dados inválidos da operação " + operacao, e);
		} finally {
			// Closing in finally releases the cursor on the early null return and on the exception
			// as well.
			cursor.close();
		}
	}

	/**
	 * Insere o registro, ou substitui o registro da mesma operação.
	 */
	public void updateValidadeOperacao(ValidadeOperacao validadeOperacao) {
		ContentValues values = new ContentValues();
		values.put(ValidadeOperacaoKeys.OPERACAO, validadeOperacao.getOperacao());
		values.put(ValidadeOperacaoKeys.CODIGO_USUARIO, validadeOperacao.getCodigoUsuario());
		values.put(ValidadeOperacaoKeys.DADOS, validadeOperacao.getDados().toString());
		values.put(ValidadeOperacaoKeys.VALIDADE, validadeOperacao.getValidade().getTime());
		values.put(ValidadeOperacaoKeys.CODIGO_FILIAL, validadeOperacao.getCodigoFilial());
		// CONFLICT_REPLACE removes the row with the same operation name before inserting, so a
		// save for another user or branch overwrites it; getDados and getValidade must be
		// non-null.
		getWritableDatabase().insertWithOnConflict(ValidadeOperacaoKeys.TABELA, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteValidadeOperacao(String operacao) {
		getWritableDatabase().delete(ValidadeOperacaoKeys.TABELA, ValidadeOperacaoKeys.OPERACAO + " = ?",
				new String[] { operacao });
	}

	/**
	 * Guarda uma notificação não lida com a data atual.
	 */
	public void adicionarNotificacao(String mensagem) {
		ContentValues values = new ContentValues();
		values.put(NotificacaoKeys.MENSAGEM, mensagem);
		// 0 means unread; marcarNotificacoesComoLidas turns it into 1.
		values.put(NotificacaoKeys.LIDA, 0);
		values.put(NotificacaoKeys.DATA, new Date().getTime());
		getWritableDatabase().insert(NotificacaoKeys.TABELA, null, values);
	}

	public int getQuantidadeNotificacoesNaoLidas() {
		// COUNT(*) without grouping yields exactly one row, so moveToFirst succeeds and column 0
		// is the count, 0 on an empty table.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + NotificacaoKeys.TABELA
				+ " WHERE " + NotificacaoKeys.LIDA + " = ?", new String[] { "0" });
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	public void marcarNotificacoesComoLidas() {
		ContentValues values = new ContentValues();
		values.put(NotificacaoKeys.LIDA, 1);
		// Flips every unread row to 1 in one update; single notifications cannot be marked here.
		getWritableDatabase().update(NotificacaoKeys.TABELA, values, NotificacaoKeys.LIDA + " = ?",
				new String[] { "0" });
	}

	private static class ValidadeOperacaoKeys {
		private static final String TABELA = "validade_operacao";
		private static final String OPERACAO = "operacao";
		private static final String CODIGO_USUARIO = "codigo_usuario";
		private static final String DADOS = "dados";
		private static final String VALIDADE = "validade";
		private static final String CODIGO_FILIAL = "codigo_filial";
	}

	private static class NotificacaoKeys {
		private static final String TABELA = "notificacao";
		private static final String ID = "_id";
		private static final String MENSAGEM = "mensagem";
		private static final String LIDA = "lida";
		private static final String DATA = "data";
	}
}
