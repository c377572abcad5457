package br.com.belrelia.checkin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.belrelia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.model.checkin.ManterEvidenciaCheckinResposta;
import linx.lib.util.ErrorHandler;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inclui, altera ou exclui uma evidência do checkin: foto da câmera e observação, enviadas ao
 * servidor como multipart. Com a resposta ok devolve "evidencia_multipart" (com o modo e a
 * sequência) a quem abriu a tela; uma resposta com erro é mostrada e a tela continua aberta.
 */
public class ManutencaoEvidenciaActivity extends Activity implements OnPostTaskListener {

	private static final int FOTO_REQUEST = 1;
	private static final int FOTO_WIDTH = 640;
	private static final int FOTO_HEIGHT = 480;

	private EvidenciaMultipart evidenciaMultipart;
	private ImageView ivFoto;
	private EditText etObservacao;
	private File pasta;
	private File fotoPendente;
	private boolean fotoTirada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manutencao_evidencia_activity);

		evidenciaMultipart = getIntent().getParcelableExtra("evidencia_multipart");
		// Mesma pasta de onde ResumoFragment e ResumoAdapter leem as fotos tiradas no aparelho.
		pasta = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile");

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(evidenciaMultipart.getDescricaoParteVeiculo());

		ivFoto = (ImageView) findViewById(R.id.ivFotoEvidencia);
		etObservacao = (EditText) findViewById(R.id.etObservacaoEvidencia);
		Button btFoto = (Button) findViewById(R.id.btFotoEvidencia);
		Button btSalvar = (Button) findViewById(R.id.btSalvarEvidencia);
		Button btExcluir = (Button) findViewById(R.id.btExcluirEvidencia);

		etObservacao.setText(evidenciaMultipart.getObservacao());
		if (evidenciaMultipart.getImageName() != null)
			mostrarFoto(evidenciaMultipart.getImageName());

		View.OnClickListener tirarFoto = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tirarFoto();
			}
		};
		btFoto.setOnClickListener(tirarFoto);
		ivFoto.setOnClickListener(tirarFoto);

		btSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}
		});

		// Só uma evidência já gravada pode ser excluída.
		if (evidenciaMultipart.getMode() == ModoOperacao.INCLUIR) {
			btExcluir.setVisibility(View.GONE);
		} else {
			btExcluir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showConfirmDialog(getFragmentManager(), "Atenção!",
							"A evidência será excluída. Continuar com a operação?", new BaseOnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									evidenciaMultipart.setMode(ModoOperacao.EXCLUIR);
									enviar();
								}
							}, null);
				}
			});
		}
	}

	/**
	 * A foto tirada aqui é um arquivo da pasta; as outras são lidas do servidor pelo caminho.
	 */
	private void mostrarFoto(String nome) {
		File foto = new File(pasta, nome);
		if (foto.isFile()) {
			try {
				ivFoto.setImageBitmap(ImageUtilities.shrinkImage(new BufferedInputStream(new FileInputStream(foto)), FOTO_HEIGHT, FOTO_WIDTH));
			} catch (FileNotFoundException e) {
				ErrorHandler.handle(getFragmentManager(), e);
			}
		} else {
			new ImageLoader(this).loadImageDirect(nome, FOTO_HEIGHT, FOTO_WIDTH, ivFoto);
		}
	}

	private void tirarFoto() {
		pasta.mkdirs();
		fotoPendente = new File(pasta, "evidencia" + evidenciaMultipart.getCodigoCheckin() + "_" + System.currentTimeMillis() + ".jpg");
		// Sem FileProvider, o arquivo vai à câmera como file://, o que a política padrão recusa.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fotoPendente));
		startActivityForResult(intent, FOTO_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FOTO_REQUEST && resultCode == RESULT_OK) {
			fotoTirada = true;
			evidenciaMultipart.setImageName(fotoPendente.getName());
			evidenciaMultipart.setImageUri(Uri.fromFile(fotoPendente));
			mostrarFoto(fotoPendente.getName());
		}
	}

	private void salvar() {
		if (evidenciaMultipart.getMode() == ModoOperacao.INCLUIR && !fotoTirada) {
			DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Tire a foto da evidência antes de salvar.", null);
			return;
		}
		evidenciaMultipart.setObservacao(etObservacao.getText().toString());
		enviar();
	}

	private void enviar() {
		new PostTask(this, this, evidenciaMultipart, Service.Operation.MANTER_EVIDENCIA_CHECKIN).execute();
	}

	@Override
	public void onTaskFinished(String response, Object serviceParameters, Service.Operation operation, boolean status) {
		if (status) {
			if (response != null) {
				try {
					ManterEvidenciaCheckinResposta resposta = new ManterEvidenciaCheckinResposta(new JSONObject(response));
					if (resposta.getResposta().isOk()) {
						if (evidenciaMultipart.getMode() == ModoOperacao.INCLUIR)
							evidenciaMultipart.setSequenciaEvidencia(resposta.getSequenciaEvidencia());
						Intent data = new Intent();
						data.putExtra("evidencia_multipart", evidenciaMultipart);
						setResult(RESULT_OK, data);
						finish();
					} else {
						// Uma exclusão recusada volta ao modo de alteração.
						if (evidenciaMultipart.getMode() == ModoOperacao.EXCLUIR)
							evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
						ErrorHandler.handle(getFragmentManager(), new ServiceException(resposta.getResposta()));
					}
				} catch (JSONException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
			} else {
				ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
