/*
 * Builds the request body for a parts search. Callers set the filial, description, vehicle model
 * code, appointment code and service type through setters, then call toJson. toJson nests the
 * filial's own JSON object and adds the text fields under fixed keys.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscarPecaSolicitacaoChamada {

    private Filial filial;
    private String descricao;
    private String codigoModeloVeiculo;
    private String codigoAgenda;
    private String codigoTipoServico;
    private boolean precoSite;

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigoModeloVeiculo() {
        return codigoModeloVeiculo;
    }

    public void setCodigoModeloVeiculo(String codigoModeloVeiculo) {
        this.codigoModeloVeiculo = codigoModeloVeiculo;
    }

    public String getCodigoAgenda() {
        return codigoAgenda;
    }

    public void setCodigoAgenda(String codigoAgenda) {
        this.codigoAgenda = codigoAgenda;
    }

    public String getCodigoTipoServico() {
        return codigoTipoServico;
    }

    public void setCodigoTipoServico(String codigoTipoServico) {
        this.codigoTipoServico = codigoTipoServico;
    }

    /**
     * The filial must be set before this call, since its toJsonObject is called directly. String
     * fields left null are omitted from the output, because JSONObject.put with a null value
     * removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The filial goes in as a nested object, not a string.
        json.put(BuscarItemSolicitacaoChamadaKeys.FILIAL, this.filial.toJsonObject());
        json.put(BuscarItemSolicitacaoChamadaKeys.DESCRICAO, this.descricao);
        json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_MODELO_VEICULO, this.codigoModeloVeiculo);
        json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_AGENDA, this.codigoAgenda);
        json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_TIPO_SERVICO, this.codigoTipoServico);
        // PrecoSiteVW is always sent as false.
        json.put(BuscarItemSolicitacaoChamadaKeys.PRECO_SITE, false);

        return json;
    }

    /**
     * Key names of the request body.
     */
    private static class BuscarItemSolicitacaoChamadaKeys {
        private static final String FILIAL = "Filial";
        private static final String DESCRICAO = "Descricao";
        private static final String CODIGO_MODELO_VEICULO = "CodigoModeloVeiculo";
        private static final String CODIGO_AGENDA = "CodigoAgenda";
        private static final String CODIGO_TIPO_SERVICO = "CodigoTipoServico";
        private static final String PRECO_SITE = "PrecoSiteVW";
    }

}
