/*
 * Builds the request body for fetching a consultant's prisms: the caller sets the consultant code
 * and the branch, then toJson serializes both.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chamada de busca dos prismas de um consultor na filial.
 */
public class BuscarPrismasChamada {

    /**
     * Stays 0 if setCodigoConsultor is never called.
     */
    private int codigoConsultor;
    private Filial filial;

    public int getCodigoConsultor() {
        return codigoConsultor;
    }

    public void setCodigoConsultor(int codigoConsultor) {
        this.codigoConsultor = codigoConsultor;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    /**
     * A filial vai aninhada como objeto próprio.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(BuscarPrismasChamadaKeys.CODIGO_CONSULTOR, this.codigoConsultor);
        // setFilial must have been given a non-null branch before toJson, since its toJsonObject
        // is called here.
        json.put(BuscarPrismasChamadaKeys.FILIAL, this.filial.toJsonObject());
        return json;
    }

    private static class BuscarPrismasChamadaKeys {
        private static final String CODIGO_CONSULTOR = "CodigoConsultor";
        private static final String FILIAL = "Filial";
    }
}
