package com.example.updatelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the outside update library (no registry serves it): downloads the URL it is given
 * to the named file under Environment.getExternalStorageDirectory() and hands that file to the
 * package installer. execute(url, nomeArquivo).
 */
public class DownloadUpdate extends AsyncTask<String, Void, File> {

	private static final String TIPO_APK = "application/vnd.android.package-archive";

	private Context context;
	private Activity activity;
	/** Pacote do aplicativo atualizado. */
	private String pacote;
	private Exception erro;

	public DownloadUpdate(Context context, Activity activity, String pacote) {
		this.context = context;
		this.activity = activity;
		this.pacote = pacote;
	}

	@Override
	protected File doInBackground(String... params) {
		File arquivo = new File(Environment.getExternalStorageDirectory(), params[1]);
		try (InputStream in = new URL(params[0]).openStream();
				OutputStream out = new FileOutputStream(arquivo)) {
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = in.read(buffer)) != -1) {
				out.write(buffer, 0, lidos);
			}
			return arquivo;
		} catch (Exception e) {
			erro = e;
			arquivo.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File arquivo) {
		if (arquivo == null) {
			Toast.makeText(context, "Não foi possível baixar a atualização de " + pacote + ": " + erro.getMessage(),
					Toast.LENGTH_LONG).show();
			return;
		}
		// Entrega o arquivo baixado ao instalador de pacotes
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(arquivo), TIPO_APK);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
