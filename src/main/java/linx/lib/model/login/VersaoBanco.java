/*
 * Wraps the single database version string from the login reply and serializes it under the key
 * the constructor reads, so the value round-trips.
 */
package linx.lib.model.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Versão do banco do DMS informada no login (por exemplo "5.14.2").
 */
public class VersaoBanco {

    private String codigoVersaoBD;

    public VersaoBanco(JSONObject response) throws JSONException {
        // The version stays as text and is not split into numbers.
        this.codigoVersaoBD = response.getString(VersaoBancoKeys.CODIGO_VERSAO_BD);
    }

    public String getCodigoVersaoBD() {
        return codigoVersaoBD;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(VersaoBancoKeys.CODIGO_VERSAO_BD, this.codigoVersaoBD);
        return json;
    }

    private static class VersaoBancoKeys {
        private static final String CODIGO_VERSAO_BD = "CodigoVersaoBD";
    }
}
