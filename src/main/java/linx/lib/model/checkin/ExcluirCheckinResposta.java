package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta da exclusão de um check-in: só a situação da operação.
 */
public class ExcluirCheckinResposta extends RespostaServico {

    public ExcluirCheckinResposta(JSONObject response) throws JSONException {
        super(response.getJSONObject("Resposta"));
    }
}
