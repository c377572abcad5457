package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta da inclusão, alteração ou exclusão de uma evidência: a sequência que o servidor deu
 * à evidência.
 */
public class ManterEvidenciaCheckinResposta extends RespostaServico {

    private int sequenciaEvidencia;

    /**
     * Sem a chave SequenciaEvidencia (exclusão ou erro) a sequência fica 0.
     */
    public ManterEvidenciaCheckinResposta(JSONObject response) throws JSONException {
        super(response.getJSONObject(ManterEvidenciaCheckinRespostaKeys.RESPOSTA));

        this.sequenciaEvidencia = response.optInt(ManterEvidenciaCheckinRespostaKeys.SEQUENCIA_EVIDENCIA);
    }

    public int getSequenciaEvidencia() {
        return sequenciaEvidencia;
    }

    private static class ManterEvidenciaCheckinRespostaKeys {
        private static final String RESPOSTA = "Resposta";
        private static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
    }
}
