package linx.lib.model;

/**
 * Tipo de um dado textual, com o formato usado para escrevê-lo e lê-lo.
 */
public enum TipoDado {
    DATA("dd/MM/yyyy");

    private final String formato;

    TipoDado(String formato) {
        this.formato = formato;
    }

    public String getFormato() {
        return formato;
    }
}
