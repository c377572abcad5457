/*
 * Builds the request body for deleting a check-in: the caller sets the check-in code and the
 * branch, and toJsonObject nests the branch as its own object.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chamada de exclusão de um check-in.
 */
public class ExcluirCheckinChamada {

    /**
     * Stays 0 when never set.
     */
    private int codigoCheckin;
    private Filial filial;

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ExcluirCheckinChamadaKeys.CODIGO_CHECKIN, this.codigoCheckin);
        // A non-null branch must be set beforehand, since its toJsonObject is called directly.
        json.put(ExcluirCheckinChamadaKeys.FILIAL, this.filial.toJsonObject());
        return json;
    }

    private static class ExcluirCheckinChamadaKeys {
        private static final String CODIGO_CHECKIN = "CodigoCheckin";
        private static final String FILIAL = "Filial";
    }
}
