package linx.lib.util.draw;

import android.content.Context;

/**
 * Conversões de medidas de desenho.
 */
public class DrawUtilities {

	/** Converte dp em pixels na densidade da tela. */
	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
