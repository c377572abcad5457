/*
 * Parses the login service reply into a user, a list of branches and a database version, on top of
 * the Resposta kept by RespostaServico, and writes them back under the same keys so a stored reply
 * can be rebuilt by the constructor. When the Resposta is not ok the three fields stay null, so
 * the other getters, the default-branch helpers and toJsonObject only work after an accepted
 * login.
 */
package linx.lib.model.login;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Filial;
import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta do login: usuário, filiais em que ele trabalha e versão do banco do DMS. É guardada
 * inteira (toJsonObject) como a ValidadeOperacao "efetuarLogin".
 */
public class RespostaLogin extends RespostaServico {

    private Usuario usuario;
    private List<Filial> filiais;
    private VersaoBanco versaoBanco;

    public RespostaLogin(JSONObject response) throws JSONException {
        // The Resposta is read first because its status decides whether the other keys are
        // present; any missing key makes getJSONObject or getJSONArray throw JSONException.
        super(response.getJSONObject(RespostaLoginKeys.RESPOSTA));
        // A refused login carries only the Resposta.
        if (!getResposta().isOk())
            return;

        this.usuario = new Usuario(response.getJSONObject(RespostaLoginKeys.USUARIO));

        this.filiais = new ArrayList<>();
        // Branches keep the order of the JSON array, and getFilialPadrao falls back on that order.
        JSONArray filiais = response.getJSONArray(RespostaLoginKeys.FILIAIS);
        for (int i = 0; i < filiais.length(); i++)
            this.filiais.add(new Filial(filiais.getJSONObject(i)));

        this.versaoBanco = new VersaoBanco(response.getJSONObject(RespostaLoginKeys.VERSAO_BANCO));
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public List<Filial> getFiliais() {
        return filiais;
    }

    public VersaoBanco getVersaoBanco() {
        return versaoBanco;
    }

    /**
     * A filial marcada como padrão; sem nenhuma marcada, a primeira.
     */
    public Filial getFilialPadrao() {
        for (Filial filial : this.filiais) {
            if (filial.isPadrao())
                return filial;
        }
        // With branches A, B and C and none marked padrao, A is returned; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        return this.filiais.get(0);
    }

    /**
     * Each of these three helpers scans the branch list again through getFilialPadrao.
     */
    public int getEmpresaPadrao() {
        return this.getFilialPadrao().getEmpresa();
    }

    public int getRevendaPadrao() {
        return this.getFilialPadrao().getRevenda();
    }

    public String getBandeiraPadrao() {
        return this.getFilialPadrao().getBandeira();
    }

    /**
     * Escreve as mesmas chaves que o construtor lê.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(RespostaLoginKeys.RESPOSTA, this.getResposta().toJsonObject());
        json.put(RespostaLoginKeys.USUARIO, this.usuario.toJsonObject());

        JSONArray filiais = new JSONArray();
        for (Filial filial : this.filiais)
            filiais.put(filial.toJsonObject());
        json.put(RespostaLoginKeys.FILIAIS, filiais);

        json.put(RespostaLoginKeys.VERSAO_BANCO, this.versaoBanco.toJsonObject());
        return json;
    }

    /**
     * The constructor and toJsonObject both use these key names, so a change here affects reading
     * and writing alike.
     */
    private static class RespostaLoginKeys {
        private static final String RESPOSTA = "Resposta";
        private static final String USUARIO = "Usuario";
        private static final String FILIAIS = "Filiais";
        private static final String VERSAO_BANCO = "VersaoBanco";
    }
}
