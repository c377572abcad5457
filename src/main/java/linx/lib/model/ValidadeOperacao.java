package linx.lib.model;

import java.util.Date;

import org.json.JSONObject;

/**
 * Resultado de uma operação guardado no banco local até a data de validade (por exemplo a
 * resposta do login, operação "efetuarLogin").
 */
public class ValidadeOperacao {

    private String operacao;
    private String codigoUsuario;
    private JSONObject dados;
    private Date validade;
    private String codigoFilial;

    public ValidadeOperacao(String operacao, String codigoUsuario, JSONObject dados, Date validade,
            String codigoFilial) {
        this.operacao = operacao;
        this.codigoUsuario = codigoUsuario;
        this.dados = dados;
        this.validade = validade;
        this.codigoFilial = codigoFilial;
    }

    public String getOperacao() {
        return operacao;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public JSONObject getDados() {
        return dados;
    }

    public Date getValidade() {
        return validade;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }
}
