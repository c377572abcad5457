package br.com.belrelia;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.login.LoginActivity;
import br.linx.dmscore.AppPreferences;

import java.io.File;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;

/**
 * Application class: names the settings and login screens and keeps the branch selected on the
 * dashboard.
 */
public class LinxDMSMobile extends LinxDmsMobileApp {
	/** Preference written by ConfiguracaoActivity (default SharedPreferences). */
	public static final String LANDSCAPE_ONLY = "landscape_only";

	/** Branch currently selected (set by the login and by the dashboard's spinner). */
	public static Filial FilialOnline;
	/** Position of FilialOnline in the dashboard's branch spinner. */
	public static int PosicaoSpinnerFilial;

	@Override
	public void onCreate() {
		super.onCreate();
		AppPreferences.INSTANCE.init(this);
		// Folder of the check-in's photos, signatures and PDFs, which the check-in screens write into.
		new File(Environment.getExternalStorageDirectory(), "linx-dms-mobile").mkdirs();
	}

	public static Filial getFilial() {
		return FilialOnline;
	}

	/**
	 * @return se a aplicacao deve ser exibida apenas em paisagem
	 */
	public static boolean isLandscapeOnly(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LANDSCAPE_ONLY, false);
	}

	@Override
	public Class<?> getConfigClass() {
		return ConfiguracaoActivity.class;
	}

	@Override
	public Class<?> getLoginClass() {
		return LoginActivity.class;
	}
}
