/*
 * Parses a prism search response into a list of Prisma. The base class reads the nested "Resposta"
 * object. The top-level "Prismas" array is optional: when it is absent or not an array, no
 * exception is thrown and the list stays null.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Prisma;
import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de busca por prismas.
 */
public class BuscarPrismasResposta extends RespostaServico {

	@SuppressWarnings("WeakerAccess")
	public static final String NOME_OPERACAO = "buscarPrismasResposta";
	@SuppressWarnings("WeakerAccess")
	public static final int VALIDADE_OPERACAO = 10;
	
	private List<Prisma> prismas;
	
	public BuscarPrismasResposta(JSONObject response) throws JSONException {
		super(response.getJSONObject("Resposta"));

        // The Prismas key is optional here; a missing key is not treated as an error.
        if (response.has(buscarPrismasRespostaKeys.PRISMAS)) {
            JSONArray prismas = response.optJSONArray(buscarPrismasRespostaKeys.PRISMAS);
            if (prismas != null)
                this.setPrismas(prismas);
        }
	}

    public List<Prisma> getPrismas() {
        return this.prismas;
    }

    public void setPrismas(List<Prisma> prismas) {
        this.prismas = prismas;
    }

    /**
     * Each element is passed to the Prisma constructor as a JSONObject rather than as JSON text.
     * The list is rebuilt from scratch on each call.
     */
    public void setPrismas(JSONArray prismas) throws JSONException {
        this.prismas = new ArrayList<>();
        int prismasLength = prismas.length();
        for (int i = 0; i < prismasLength; i++)
            this.prismas.add(new Prisma(prismas.getJSONObject(i)));
    }

    private static class buscarPrismasRespostaKeys {
        private static final String PRISMAS = "Prismas";
    }
}
