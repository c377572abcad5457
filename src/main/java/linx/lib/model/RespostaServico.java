package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base das respostas de serviço: todas trazem o objeto "Resposta".
 */
public class RespostaServico {

    private Resposta resposta;

    /**
     * Recebe o objeto "Resposta" já extraído da resposta do servidor.
     */
    public RespostaServico(JSONObject respostaObject) throws JSONException {
        this.resposta = new Resposta(respostaObject);
    }

    public Resposta getResposta() {
        return resposta;
    }

    public void setResposta(Resposta resposta) {
        this.resposta = resposta;
    }
}
