package linx.lib.model.fichaAtendimento;

import br.linx.dmscore.model.oficina.veiculo.ModeloVeiculo;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Carregar modelos familia resposta.
 */
public class CarregarModelosFamiliaResposta extends RespostaServico {

    /**
     * Stays null when the response carries no "Modelos" array, so callers must handle null as well
     * as an empty list.
     */
    private List<ModeloVeiculo> modelos;

    /**
     * Instantiates a new Carregar modelos familia resposta.
     *
     * @param json the json
     * @throws JSONException the json exception
     */
    public CarregarModelosFamiliaResposta(JSONObject json) throws JSONException {
        // The "Resposta" object is required. getJSONObject throws JSONException when it is
        // missing.
        super(json.getJSONObject("Resposta"));

        // "Modelos" is optional. optJSONArray returns null when the value is not an array, and in
        // that case nothing is set.
        if (json.has(CarregarModelosFamiliaRespostaKeys.MODELOS_FAMILIA)) {
            JSONArray jsonArrayModelos = json.optJSONArray(CarregarModelosFamiliaRespostaKeys.MODELOS_FAMILIA);
            if (jsonArrayModelos != null) this.setModelos(jsonArrayModelos);
        }
    }

    /**
     * Sets modelos.
     *
     * @param jsonArrayModelos the json array modelos
     * @throws JSONException the json exception
     */
    public void setModelos(JSONArray jsonArrayModelos) throws JSONException {
        // Replaces any previous list rather than appending to it.
        this.modelos = new ArrayList<>();
        int quantidadeModelos = jsonArrayModelos.length();
        for (int i = 0; i < quantidadeModelos; i++) {
            JSONObject jsonModelo = jsonArrayModelos.getJSONObject(i);
            // Each element is passed to fromJson as its JSON text. An element that is not an
            // object makes getJSONObject throw.
            modelos.add(ModeloVeiculo.Companion.fromJson(jsonModelo.toString()));
        }
    }


    /**
     * Gets modelos.
     *
     * @return the modelos
     */
    public List<ModeloVeiculo> getModelos() {
        return modelos;
    }

    private static class CarregarModelosFamiliaRespostaKeys {
        public static final String MODELOS_FAMILIA = "Modelos";

    }
}
