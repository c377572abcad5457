package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta da geração do PDF do check-in: o nome com que o PDF é recuperado (RecuperarPdf).
 */
public class PdfCheckinResposta extends RespostaServico {

    private String pdfUrl;

    /**
     * Sem a chave PdfUrl (resposta de erro) pdfUrl fica null.
     */
    public PdfCheckinResposta(JSONObject response) throws JSONException {
        super(response.getJSONObject(PdfCheckinRespostaKeys.RESPOSTA));

        if (response.has(PdfCheckinRespostaKeys.PDF_URL))
            this.pdfUrl = response.getString(PdfCheckinRespostaKeys.PDF_URL);
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    private static class PdfCheckinRespostaKeys {
        private static final String RESPOSTA = "Resposta";
        private static final String PDF_URL = "PdfUrl";
    }
}
