/*
 * Reads and writes app settings in the default SharedPreferences, each through a getter and setter
 * pair that share a fixed key from PreferenceKeys, with a fallback for when nothing was saved yet.
 * Every setter calls apply(), so the next getter sees the new value at once while the disk write
 * finishes in the background.
 */
package linx.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import linx.lib.model.configuracao.Set;

/**
 * Preferências da aplicação, guardadas nas SharedPreferences padrão.
 */
public class PreferenceHelper {

	/**
	 * Fallback returned by getBaseUrl until setBaseUrl stores another value; NetworkHelper and
	 * ImageLoader build their URLs from whatever getBaseUrl returns.
	 */
	private static final String BASE_URL_PADRAO = "http://127.0.0.1:8080";

	/**
	 * Looked up on every call rather than cached; the Context only selects the default preferences
	 * file.
	 */
	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Endereço do servidor, sem a barra final. */
	public static String getBaseUrl(Context context) {
		return preferences(context).getString(PreferenceKeys.BASE_URL, BASE_URL_PADRAO);
	}

	public static void setBaseUrl(Context context, String baseUrl) {
		preferences(context).edit().putString(PreferenceKeys.BASE_URL, baseUrl).apply();
	}

	/** DMS do servidor: a key() de um {@link Set}. */
	public static String getDevDms(Context context) {
		// With nothing saved, the key of one fixed Set constant is returned.
		return preferences(context).getString(PreferenceKeys.DEV_DMS, Set.DMS_APOLLO.key());
	}

	public static void setDevDms(Context context, String devDms) {
		preferences(context).edit().putString(PreferenceKeys.DEV_DMS, devDms).apply();
	}

	public static boolean isViewDemo(Context context) {
		return preferences(context).getBoolean(PreferenceKeys.VIEW_DEMO, false);
	}

	public static void setViewDemo(Context context, boolean viewDemo) {
		preferences(context).edit().putBoolean(PreferenceKeys.VIEW_DEMO, viewDemo).apply();
	}

	/** Se o checkin de getCodigoCheckin deve ser excluído na próxima carga dos passantes. */
	public static boolean isExcluirCheckin(Context context) {
		return preferences(context).getBoolean(PreferenceKeys.EXCLUIR_CHECKIN, false);
	}

	public static void setExcluirCheckin(Context context, boolean excluirCheckin) {
		preferences(context).edit().putBoolean(PreferenceKeys.EXCLUIR_CHECKIN, excluirCheckin).apply();
	}

	public static String getCodigoCheckin(Context context) {
		// The fallback is the text "0", not null.
		return preferences(context).getString(PreferenceKeys.CODIGO_CHECKIN, "0");
	}

	public static void setCodigoCheckin(Context context, String codigoCheckin) {
		preferences(context).edit().putString(PreferenceKeys.CODIGO_CHECKIN, codigoCheckin).apply();
	}

	/**
	 * These two keys are only written in this class; no getter for them appears here.
	 */
	public static void setCodigoModeloVeiculo(Context context, String codigoModeloVeiculo) {
		preferences(context).edit().putString(PreferenceKeys.CODIGO_MODELO_VEICULO, codigoModeloVeiculo).apply();
	}

	public static void setDescricaoModeloVeiculo(Context context, String descricaoModeloVeiculo) {
		preferences(context).edit().putString(PreferenceKeys.DESCRICAO_MODELO_VEICULO, descricaoModeloVeiculo).apply();
	}

	/**
	 * Renaming a key makes values already saved under the old name invisible to the getters.
	 */
	private static class PreferenceKeys {
		private static final String BASE_URL = "base_url";
		private static final String DEV_DMS = "dev_dms";
		private static final String VIEW_DEMO = "view_demo";
		private static final String EXCLUIR_CHECKIN = "excluir_checkin";
		private static final String CODIGO_CHECKIN = "codigo_checkin";
		private static final String CODIGO_MODELO_VEICULO = "codigo_modelo_veiculo";
		private static final String DESCRICAO_MODELO_VEICULO = "descricao_modelo_veiculo";
	}
}
