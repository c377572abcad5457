package linx.lib.model;

/**
 * Par chave e valor (por exemplo uma observação de evidência e seu texto).
 */
public class CamposChave {

    private String chave;
    private String valor;

    public CamposChave(String chave, String valor) {
        this.chave = chave;
        this.valor = valor;
    }

    public String getChave() {
        return chave;
    }

    public String getValor() {
        return valor;
    }
}
