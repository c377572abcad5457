/*
 * Holds the code and name of the logged-in user from the login reply and writes them back under
 * the same two keys, so the output of toJsonObject can be passed to the constructor again.
 */
package linx.lib.model.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usuário autenticado no login.
 */
public class Usuario {

    private String codigoUsuario;
    private String nomeUsuario;

    public Usuario(JSONObject response) throws JSONException {
        // getString throws JSONException when either key is missing, which stops the whole
        // RespostaLogin parse.
        this.codigoUsuario = response.getString(UsuarioKeys.CODIGO_USUARIO);
        this.nomeUsuario = response.getString(UsuarioKeys.NOME_USUARIO);
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(UsuarioKeys.CODIGO_USUARIO, this.codigoUsuario);
        json.put(UsuarioKeys.NOME_USUARIO, this.nomeUsuario);
        return json;
    }

    private static class UsuarioKeys {
        private static final String CODIGO_USUARIO = "CodigoUsuario";
        private static final String NOME_USUARIO = "NomeUsuario";
    }
}
