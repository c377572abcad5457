/*
 * Reads a prism's number and color from a server JSON object; afterwards both values are
 * read-only.
 */
package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prisma (etiqueta numerada e colorida) que identifica o veículo na oficina.
 */
public class Prisma {

    private int numeroPrisma;
    private String corPrisma;

    /**
     * Both keys are required; a missing or non-numeric number throws JSONException.
     */
    public Prisma(JSONObject response) throws JSONException {
        this.numeroPrisma = response.getInt(PrismaKeys.NUMERO_PRISMA);
        this.corPrisma = response.getString(PrismaKeys.COR_PRISMA);
    }

    public int getNumeroPrisma() {
        return numeroPrisma;
    }

    public String getCorPrisma() {
        return corPrisma;
    }

    private static class PrismaKeys {
        private static final String NUMERO_PRISMA = "NumeroPrisma";
        private static final String COR_PRISMA = "CorPrisma";
    }
}
