package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Situação de uma resposta do servidor: sucesso, código de erro e mensagens.
 * Lido com org.json (Resposta(JSONObject)) e também por Gson (UPPER_CAMEL_CASE), por isso os
 * campos se chamam exatamente ok, erro e mensagens.
 */
public class Resposta {

    private boolean ok;
    private int erro;
    private List<String> mensagens = new ArrayList<>();

    public Resposta() {

    }

    /**
     * Ok e Erro são obrigatórios; sem Mensagens a lista fica vazia.
     */
    public Resposta(JSONObject response) throws JSONException {
        this.ok = response.getBoolean(RespostaKeys.OK);
        this.erro = response.getInt(RespostaKeys.ERRO);

        JSONArray mensagens = response.optJSONArray(RespostaKeys.MENSAGENS);
        if (mensagens != null) {
            for (int i = 0; i < mensagens.length(); i++)
                this.mensagens.add(mensagens.getString(i));
        }
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getErro() {
        return erro;
    }

    public void setErro(int erro) {
        this.erro = erro;
    }

    public List<String> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<String> mensagens) {
        this.mensagens = mensagens;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(RespostaKeys.OK, this.ok);
        json.put(RespostaKeys.ERRO, this.erro);
        json.put(RespostaKeys.MENSAGENS, new JSONArray(this.mensagens));
        return json;
    }

    private static class RespostaKeys {
        private static final String OK = "Ok";
        private static final String ERRO = "Erro";
        private static final String MENSAGENS = "Mensagens";
    }
}
