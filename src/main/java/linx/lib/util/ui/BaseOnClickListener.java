package linx.lib.util.ui;

import android.content.DialogInterface;

/**
 * Listener dos botões dos diálogos do {@link DialogHelper}.
 */
public abstract class BaseOnClickListener implements DialogInterface.OnClickListener {
}
