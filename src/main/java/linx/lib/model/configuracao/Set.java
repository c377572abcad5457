package linx.lib.model.configuracao;

/**
 * DMS com que o aplicativo trabalha; key() é o valor guardado nas preferências.
 */
public enum Set {
    DMS_APOLLO("APOLLO"),
    DMS_SISDIA("SISDIA"),
    DMS_OUTRO("OUTRO");

    private final String key;

    Set(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
