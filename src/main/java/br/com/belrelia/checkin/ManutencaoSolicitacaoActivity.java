package br.com.belrelia.checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.belrelia.R;
import br.linx.dmscore.model.solicitacao.Solicitacao;

import linx.lib.util.ui.DialogHelper;

/**
 * Descrição de uma solicitação nova ou em edição. Devolve "solicitacao" e, na edição, a
 * "posicao" recebida, como SolicitacoesFragment os lê.
 */
public class ManutencaoSolicitacaoActivity extends Activity {

	private Solicitacao solicitacao;
	private int posicao;
	private EditText etDescricao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manutencao_solicitacao_activity);

		// Na edição a solicitação chega como texto JSON (String.valueOf da solicitação).
		String json = getIntent().getStringExtra("solicitacao");
		posicao = getIntent().getIntExtra("posicao", -1);
		// Uma solicitação nova já nasce editável, sem itens e com valor zero.
		solicitacao = json != null ? Solicitacao.Companion.fromJson(json) : new Solicitacao();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(json != null ? "Editar solicitação" : "Nova solicitação");

		etDescricao = (EditText) findViewById(R.id.etDescricaoSolicitacao);
		etDescricao.setText(solicitacao.getDescricaoSolicitacao());

		Button btSalvar = (Button) findViewById(R.id.btSalvarSolicitacao);
		btSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}
		});
	}

	private void salvar() {
		String descricao = etDescricao.getText().toString().trim();
		if (descricao.isEmpty()) {
			DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Informe a descrição da solicitação.", null);
			return;
		}
		solicitacao.setDescricaoSolicitacao(descricao);

		Intent data = new Intent();
		data.putExtra("solicitacao", solicitacao);
		data.putExtra("posicao", posicao);
		setResult(RESULT_OK, data);
		finish();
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
