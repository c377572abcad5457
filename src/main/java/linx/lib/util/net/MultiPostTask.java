/*
 * Runs its requests one after another on the background thread, storing in each OperationContent
 * either the response text or the exception, then closes the progress dialog and hands the same
 * list back to the listener on the UI thread.
 */
package linx.lib.util.net;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

import linx.lib.util.ui.DialogHelper;

/**
 * Várias chamadas JSON ao DMS, em ordem, com um diálogo de progresso. Cada OperationContent
 * recebe a resposta ou a exceção da sua chamada.
 */
public class MultiPostTask extends AsyncTask<Void, Void, List<OperationContent>> {

	private final Activity activity;
	private final OnMultiPostTaskListener listener;
	private final List<OperationContent> requests;
	private final String progressMessage;

	public MultiPostTask(Activity activity, OnMultiPostTaskListener listener, List<OperationContent> requests,
			String progressMessage) {
		this.activity = activity;
		this.listener = listener;
		this.requests = requests;
		this.progressMessage = progressMessage;
	}

	@Override
	protected void onPreExecute() {
		DialogHelper.showProgressDialog(activity.getFragmentManager(), progressMessage);
	}

	@Override
	protected List<OperationContent> doInBackground(Void... params) {
		// A failing request does not stop the loop; the later ones still run.
		for (OperationContent request : requests) {
			try {
				request.setResponseContent(NetworkHelper.post(NetworkHelper.url(activity, request.getOperation()),
						request.getRequestContent()));
			} catch (Exception e) {
				request.setException(e);
			}
		}
		return requests;
	}

	@Override
	protected void onPostExecute(List<OperationContent> responses) {
		DialogHelper.dismissProgressDialog(activity.getFragmentManager());
		// completed is passed as true in every case, even when some requests hold exceptions, so
		// listeners must check getException on each entry.
		listener.onMultiTaskFinished(responses, true);
	}
}
