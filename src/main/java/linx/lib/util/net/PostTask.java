package linx.lib.util.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.util.ErrorHandler;
import linx.lib.util.ui.DialogHelper;

/**
 * Uma chamada ao DMS em segundo plano: POST do JSON, ou envio multipart de uma evidência. O
 * resultado vai para o listener; uma falha é mostrada aqui e chega com status false.
 */
public class PostTask extends AsyncTask<Void, Void, String> {

	private final Activity activity;
	private final OnPostTaskListener listener;
	private final String json;
	private final EvidenciaMultipart evidenciaMultipart;
	private final Service.Operation operation;
	private final String progressMessage;
	private Exception exception;

	/**
	 * POST do JSON; com progressMessage mostra um diálogo de progresso durante a chamada.
	 */
	public PostTask(Activity activity, OnPostTaskListener listener, String json, Service.Operation operation,
			String progressMessage) {
		this.activity = activity;
		this.listener = listener;
		this.json = json;
		this.evidenciaMultipart = null;
		this.operation = operation;
		this.progressMessage = progressMessage;
	}

	/**
	 * Envio multipart da evidência: a parte "json" e a parte "imagem" quando ela tem arquivo.
	 */
	public PostTask(Activity activity, OnPostTaskListener listener, EvidenciaMultipart evidenciaMultipart,
			Service.Operation operation) {
		this.activity = activity;
		this.listener = listener;
		this.json = null;
		this.evidenciaMultipart = evidenciaMultipart;
		this.operation = operation;
		this.progressMessage = null;
	}

	@Override
	protected void onPreExecute() {
		if (progressMessage != null) {
			DialogHelper.showProgressDialog(activity.getFragmentManager(), progressMessage);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String url = NetworkHelper.url(activity, operation);
			if (evidenciaMultipart != null) {
				return NetworkHelper.postMultipart(url, evidenciaMultipart.toJson().toString(), arquivoImagem());
			}
			return NetworkHelper.post(url, json);
		} catch (Exception e) {
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (progressMessage != null) {
			DialogHelper.dismissProgressDialog(activity.getFragmentManager());
		}
		Object serviceParameters = evidenciaMultipart != null ? evidenciaMultipart : json;
		if (exception != null) {
			ErrorHandler.handle(activity.getFragmentManager(), exception);
			listener.onTaskFinished(null, serviceParameters, operation, false);
		} else {
			listener.onTaskFinished(response, serviceParameters, operation, true);
		}
	}

	/**
	 * O arquivo da foto: o da imageUri, senão imageName na pasta linx-dms-mobile; null quando
	 * não existe (evidência sem foto nova).
	 */
	private File arquivoImagem() {
		File arquivo = null;
		if (evidenciaMultipart.getImageUri() != null) {
			arquivo = new File(evidenciaMultipart.getImageUri().getPath());
		} else if (evidenciaMultipart.getImageName() != null) {
			arquivo = new File(Environment.getExternalStorageDirectory(),
					"linx-dms-mobile/" + evidenciaMultipart.getImageName());
		}
		return arquivo != null && arquivo.exists() ? arquivo : null;
	}
}
