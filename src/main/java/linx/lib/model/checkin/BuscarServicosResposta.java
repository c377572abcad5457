/*
 * Parses a service search response. RespostaServico takes the nested "Resposta" object, and the
 * required top-level "Servicos" array is converted into a list of Servico, each built by the
 * Kotlin companion fromJson from that element's JSON text.
 */
package linx.lib.model.checkin;

import br.linx.dmscore.model.ordemServico.atendimentoOs.Servico;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarServicosResposta extends RespostaServico {

	@SuppressWarnings("WeakerAccess")
	public static final String NOME_OPERACAO = "buscarServicosResposta";
	@SuppressWarnings("WeakerAccess")
	public static final int VALIDADE_OPERACAO = 10;

    private List<Servico> servicos;

	public BuscarServicosResposta(JSONObject response) throws JSONException {
		// getJSONObject fails with a JSONException when "Resposta" is absent.
		super(response.getJSONObject("Resposta"));

        // Servicos must exist, but a non-array value such as JSON null passes this check and
        // leaves servicos null.
        if (!response.has(buscarServicosRespostaKeys.SERVICOS))
            throw new JSONException("Missing key: \"" + buscarServicosRespostaKeys.SERVICOS + "\".");

        JSONArray servicos = response.optJSONArray(buscarServicosRespostaKeys.SERVICOS);
        if (servicos != null)
            this.setServicos(servicos);
	}

    public List<Servico> getServicos() {
        return this.servicos;
    }

    public void setServicos(List<Servico> servicos) {
        this.servicos = servicos;
    }

    /**
     * Builds a new ArrayList on every call; an empty array gives an empty list, and a non-object
     * element throws partway through the loop.
     */
    public void setServicos(JSONArray servicos) throws JSONException {
        this.servicos = new ArrayList<>();
        for (int i = 0, l = servicos.length(); i < l; i++)
            this.servicos.add(Servico.Companion.fromJson(servicos.getJSONObject(i).toString()));
    }

    @Override
    public String toString() {
        // Prints the list through List.toString, which relies on each Servico's toString.
        return "BuscarServicosResposta [servicos=" + this.servicos + "]";
    }

    private static class buscarServicosRespostaKeys {
        private static final String SERVICOS = "Servicos";
    }
}
