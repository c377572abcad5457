/*
 * Parses a vehicle-model search response. The base RespostaServico is built from the nested
 * "Resposta" object, while the top-level "Modelos" array becomes a list of ModeloVeiculo. Each
 * list entry comes from that element's JSON text, passed to the Kotlin companion fromJson.
 */
package linx.lib.model.checkin;

import br.linx.dmscore.model.oficina.veiculo.ModeloVeiculo;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarModelosVeiculoResposta extends RespostaServico
{
    @SuppressWarnings("WeakerAccess")
    public static final String NOME_OPERACAO = "buscarModelosVeiculoResposta";
    @SuppressWarnings("WeakerAccess")
    public static final int VALIDADE_OPERACAO = 10;

    private List<ModeloVeiculo> modelos;

    public BuscarModelosVeiculoResposta(JSONObject response) throws JSONException
    {
        // getJSONObject throws a JSONException when "Resposta" is absent, before the Modelos check
        // runs.
        super(response.getJSONObject("Resposta"));

        // Modelos must be present, but if its value is not an array (for example JSON null),
        // optJSONArray returns null and the list stays null.
        if (!response.has(buscarModelosRespostaKeys.MODELOS))
            throw new JSONException("Missing key: \"" + buscarModelosRespostaKeys.MODELOS + "\".");

        JSONArray modelos = response.optJSONArray(buscarModelosRespostaKeys.MODELOS);
        if (modelos != null)
            this.setModelos(modelos);
    }

    public List<ModeloVeiculo> getModelos() { return this.modelos; }

    public void setModelos(List<ModeloVeiculo> modelos) { this.modelos = modelos; }

    /**
     * Replaces the list with a new ArrayList. An element that is not a JSON object makes
     * getJSONObject throw, leaving the list partly filled.
     */
    public void setModelos(JSONArray modelos) throws JSONException
    {
        this.modelos = new ArrayList<>();
        int modelosLength = modelos.length();
        for (int i = 0; i < modelosLength; i++)
            this.modelos.add(ModeloVeiculo.Companion.fromJson(modelos.getJSONObject(i).toString()));
    }

    private static class buscarModelosRespostaKeys
    {
        private static final String MODELOS = "Modelos";
    }
}
