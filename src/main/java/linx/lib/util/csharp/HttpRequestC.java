package linx.lib.util.csharp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import linx.lib.util.net.NetworkHelper;

/**
 * Requisição HTTP simples fora do DMS: execute(url, metodo, corpo JSON) e a resposta em texto em
 * onPostExecute (ou por get()). Uma falha de rede devolve null, que o chamador vê ao interpretar a
 * resposta.
 */
public class HttpRequestC extends AsyncTask<String, Void, String> {

	private static final String TAG = "HttpRequestC";

	/**
	 * O contexto do chamador não é usado.
	 */
	public HttpRequestC(Context context) {
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String metodo = params[1];
		String corpo = params[2];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setRequestMethod(metodo);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				connection.getOutputStream().write(corpo.getBytes("UTF-8"));
				return NetworkHelper.lerResposta(connection).trim();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "Falha na requisição a " + url, e);
			return null;
		}
	}
}
