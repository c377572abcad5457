package linx.lib.model;

/**
 * Campo chave de uma observação de evidência; o check-in só usa o tipo da lista
 * (CheckinActivity.getListaObservacoes).
 */
public class CamposChave {
}
