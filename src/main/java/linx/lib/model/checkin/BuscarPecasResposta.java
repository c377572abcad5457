/*
 * Parses a parts search response. RespostaServico is built from the nested "Resposta" object, and
 * the required top-level "Pecas" array is turned into a list of Peca through the Kotlin companion
 * fromJson, one element's JSON text at a time.
 */
package linx.lib.model.checkin;

import br.linx.dmscore.model.pecas.Peca;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de busca por peças.
 */
public class BuscarPecasResposta extends RespostaServico {

	@SuppressWarnings("WeakerAccess")
	public static final String NOME_OPERACAO = "buscarPecasResposta";
	@SuppressWarnings("WeakerAccess")
	public static final int VALIDADE_OPERACAO = 10;

    private List<Peca> pecas;

	public BuscarPecasResposta(JSONObject response) throws JSONException {
		// Throws a JSONException when "Resposta" is missing, before Pecas is examined.
		super(response.getJSONObject("Resposta"));

        // A present but non-array Pecas value, such as JSON null, leaves the list null instead of
        // failing.
        if (!response.has(buscarPecasRespostaKeys.PECAS))
            throw new JSONException("Missing key: \"" + buscarPecasRespostaKeys.PECAS + "\".");

        JSONArray pecas = response.optJSONArray(buscarPecasRespostaKeys.PECAS);
        if (pecas != null)
            this.setPecas(pecas);
	}

    public List<Peca> getPecas() {
        return this.pecas;
    }

    public void setPecas(List<Peca> pecas) {
        this.pecas = pecas;
    }

    /**
     * Replaces any previous list; an empty array yields an empty list, and a non-object element
     * makes getJSONObject throw.
     */
    public void setPecas(JSONArray pecas) throws JSONException {
        this.pecas = new ArrayList<>();
        for (int i = 0, l = pecas.length(); i < l; i++)
            this.pecas.add(Peca.Companion.fromJson(pecas.getJSONObject(i).toString()));
    }

    @Override
    public String toString() {
        return "BuscarPecasResposta [pecas=" + this.pecas + "]";
    }

    private static class buscarPecasRespostaKeys {
        private static final String PECAS = "Pecas";
    }
}
