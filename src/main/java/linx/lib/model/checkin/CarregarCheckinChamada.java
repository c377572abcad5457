package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chamada de carga de um check-in. Código de check-in 0 pede um check-in novo; o código da
 * agenda falta no check-in de passante.
 */
public class CarregarCheckinChamada {

    private String codigoAgenda;
    private int codigoCheckin;
    private Filial filial;

    public String getCodigoAgenda() {
        return codigoAgenda;
    }

    public void setCodigoAgenda(String codigoAgenda) {
        this.codigoAgenda = codigoAgenda;
    }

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

    /**
     * Um codigoAgenda null deixa a chave de fora (JSONObject.put com null remove a chave).
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(CarregarCheckinChamadaKeys.CODIGO_AGENDA, this.codigoAgenda);
        json.put(CarregarCheckinChamadaKeys.CODIGO_CHECKIN, this.codigoCheckin);
        json.put(CarregarCheckinChamadaKeys.FILIAL, this.filial.toJsonObject());
        return json;
    }

    private static class CarregarCheckinChamadaKeys {
        private static final String CODIGO_AGENDA = "CodigoAgenda";
        private static final String CODIGO_CHECKIN = "CodigoCheckin";
        private static final String FILIAL = "Filial";
    }
}
