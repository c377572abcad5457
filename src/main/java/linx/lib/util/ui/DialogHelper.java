/*
 * Shows OK, Yes/No and progress dialogs as DialogFragments. Each is added through a fragment
 * transaction, with title and message in the arguments Bundle and click listeners set straight
 * into fields. A show call only schedules the add, so a new progress dialog may not be findable by
 * tag yet. progressPendente keeps it until dismissProgressDialog runs, which looks it up by tag
 * first and then falls back to that field.
 */
package linx.lib.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Diálogos da aplicação (DialogFragments). São adicionados com commitAllowingStateLoss, então
 * podem ser pedidos mesmo com a tela parada. Os listeners ficam em campos e não sobrevivem à
 * recriação da tela.
 */
public class DialogHelper {

	private static final String TAG_OK = "dialog_ok";
	private static final String TAG_CONFIRM = "dialog_confirm";
	private static final String TAG_PROGRESS = "dialog_progress";
	/**
	 * Keys of the arguments Bundle, read back in onCreateDialog.
	 */
	private static final String TITULO = "titulo";
	private static final String MENSAGEM = "mensagem";

	// Diálogo de progresso ainda não anexado (a transação que o adiciona pode estar pendente)
	private static ProgressDialogFragment progressPendente;

	/** Diálogo com botão OK; okListener pode ser null. */
	public static void showOkDialog(FragmentManager fragmentManager, String titulo, String mensagem,
			DialogInterface.OnClickListener okListener) {
		OkDialogFragment dialog = new OkDialogFragment();
		dialog.setArguments(argumentos(titulo, mensagem));
		// Set before the add so onCreateDialog sees it; a null listener leaves OK to just close
		// the dialog.
		dialog.okListener = okListener;
		mostrar(fragmentManager, dialog, TAG_OK);
	}

	/** Diálogo Sim/Não; noListener pode ser null. */
	public static void showConfirmDialog(FragmentManager fragmentManager, String titulo, String mensagem,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments(argumentos(titulo, mensagem));
		dialog.yesListener = yesListener;
		dialog.noListener = noListener;
		mostrar(fragmentManager, dialog, TAG_CONFIRM);
	}

	/** Diálogo de progresso não cancelável; substitui o que estiver aberto. */
	public static void showProgressDialog(FragmentManager fragmentManager, String mensagem) {
		// Closing any earlier one first leaves at most one progress dialog and one tracked
		// reference.
		dismissProgressDialog(fragmentManager);
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		dialog.setArguments(argumentos(null, mensagem));
		dialog.setCancelable(false);
		// Stored before the commit because the add runs later, and a dismiss arriving before then
		// finds nothing by tag.
		progressPendente = dialog;
		mostrar(fragmentManager, dialog, TAG_PROGRESS);
	}

	/** Fecha o diálogo de progresso, se houver. */
	public static void dismissProgressDialog(FragmentManager fragmentManager) {
		DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(TAG_PROGRESS);
		// The manager check keeps a pending dialog of another screen from being closed through
		// this one. Example: show with screen A's manager, then dismiss with screen B's: the tag
		// lookup on B is null and the pending dialog belongs to A, so nothing is dismissed, though
		// the reference is dropped.
		if (dialog == null && progressPendente != null && progressPendente.getFragmentManager() == fragmentManager) {
			dialog = progressPendente;
		}
		progressPendente = null;
		// Skipped once the manager is destroyed; dismissAllowingStateLoss also works after state
		// was saved.
		if (dialog != null && !fragmentManager.isDestroyed()) {
			dialog.dismissAllowingStateLoss();
		}
	}

	private static Bundle argumentos(String titulo, String mensagem) {
		Bundle args = new Bundle();
		args.putString(TITULO, titulo);
		args.putString(MENSAGEM, mensagem);
		return args;
	}

	/**
	 * commitAllowingStateLoss lets the add go through after onSaveInstanceState, at the cost of
	 * the dialog not being restored.
	 */
	private static void mostrar(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
		fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
	}

	public static class OkDialogFragment extends DialogFragment {
		private DialogInterface.OnClickListener okListener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getString(TITULO))
					.setMessage(getArguments().getString(MENSAGEM))
					.setPositiveButton("OK", okListener)
					.create();
		}
	}

	public static class ConfirmDialogFragment extends DialogFragment {
		private DialogInterface.OnClickListener yesListener;
		private DialogInterface.OnClickListener noListener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getString(TITULO))
					.setMessage(getArguments().getString(MENSAGEM))
					.setPositiveButton("Sim", yesListener)
					.setNegativeButton("Não", noListener)
					.create();
		}
	}

	public static class ProgressDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getArguments().getString(MENSAGEM));
			dialog.setIndeterminate(true);
			return dialog;
		}
	}
}
