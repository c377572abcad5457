package linx.lib.model.checkin;

import br.linx.dmscore.model.checkin.carregarCheckin.Checkin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta da carga de um check-in. O check-in é um modelo do dmscore, lido com Gson como o
 * resto do dmscore (chaves PascalCase).
 */
public class CarregarCheckinResposta extends RespostaServico {

    private Checkin checkin;

    /**
     * Sem a chave Checkin (resposta de erro) o check-in fica null.
     */
    public CarregarCheckinResposta(JSONObject response) throws JSONException {
        super(response.getJSONObject(CarregarCheckinRespostaKeys.RESPOSTA));

        if (response.has(CarregarCheckinRespostaKeys.CHECKIN))
            this.checkin = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                    .fromJson(response.getJSONObject(CarregarCheckinRespostaKeys.CHECKIN).toString(), Checkin.class);
    }

    public Checkin getCheckin() {
        return checkin;
    }

    private static class CarregarCheckinRespostaKeys {
        private static final String RESPOSTA = "Resposta";
        private static final String CHECKIN = "Checkin";
    }
}
