/*
 * Parses a service-package search response into a list of Pacote. The base class gets only the
 * nested "Resposta" object, and the required top-level "Pacotes" array is converted element by
 * element through the Kotlin companion fromJson.
 */
package linx.lib.model.checkin;

import br.linx.dmscore.model.solicitacao.Pacote;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarPacotesResposta extends RespostaServico {
	
	@SuppressWarnings("WeakerAccess")
	public static final String NOME_OPERACAO = "buscarPacotesResposta";
	@SuppressWarnings("WeakerAccess")
	public static final int VALIDADE_OPERACAO = 10;

    private List<Pacote> pacotes;

	public BuscarPacotesResposta(JSONObject response) throws JSONException {
		super (response.getJSONObject("Resposta"));

        // The key is required, but a non-array value such as JSON null passes this check and
        // leaves pacotes null.
        if (!response.has(buscarPacotesRespostaKeys.PACOTES))
            throw new JSONException("Missing key: \"" + buscarPacotesRespostaKeys.PACOTES + "\".");

        JSONArray pacotes = response.optJSONArray(buscarPacotesRespostaKeys.PACOTES);
        if (pacotes != null)
            this.setPacotes(pacotes);
	}

    public List<Pacote> getPacotes() {
        return pacotes;
    }

    public void setPacotes(List<Pacote> pacotes) {
        this.pacotes = pacotes;
    }

    /**
     * Each call builds a fresh list, so an empty array gives an empty list rather than null. A
     * non-object element throws partway through.
     */
    public void setPacotes(JSONArray pacotes) throws JSONException {
        this.pacotes = new ArrayList<>();
        for (int i = 0, l = pacotes.length(); i < l; i++)
            this.pacotes.add(Pacote.Companion.fromJson(pacotes.getJSONObject(i).toString()));
    }

    @Override
    public String toString() {
        // The list is printed through List.toString, which relies on each Pacote's toString.
        return "BuscarPacotesResposta [pacotes=" + pacotes + "]";
    }

    private static class buscarPacotesRespostaKeys {
        private static final String PACOTES = "Pacotes";
    }
}
