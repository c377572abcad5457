package linx.lib.model;

/**
 * Operação pedida sobre um registro (por exemplo uma evidência do check-in).
 */
public enum ModoOperacao {
    INCLUIR,
    ALTERAR,
    EXCLUIR
}
