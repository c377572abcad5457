package linx.lib.util.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Medidas da tela.
 */
public class UiUtilities {

	/** Largura da tela em pixels. */
	public static int getScreenWidth(Activity activity) {
		return metricas(activity).widthPixels;
	}

	/** Altura da tela em pixels. */
	public static int getScreenHeight(Activity activity) {
		return metricas(activity).heightPixels;
	}

	private static DisplayMetrics metricas(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
