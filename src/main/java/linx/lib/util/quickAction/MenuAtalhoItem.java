package linx.lib.util.quickAction;

import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia;

/**
 * Item do menu de atalho de evidências: uma evidência e a sua posição na lista de evidências, ou,
 * sem evidência, a entrada "nova evidência" (posição -1).
 */
public class MenuAtalhoItem {

	public static final int POSICAO_NOVA_EVIDENCIA = -1;

	private final int posicao;
	private final Evidencia evidencia;

	/**
	 * Item sem posição; com evidência nula é a entrada "nova evidência".
	 */
	public MenuAtalhoItem(Evidencia evidencia) {
		this(POSICAO_NOVA_EVIDENCIA, evidencia);
	}

	public MenuAtalhoItem(int posicao, Evidencia evidencia) {
		this.posicao = posicao;
		this.evidencia = evidencia;
	}

	/** Posição da evidência na lista de evidências, -1 para a nova evidência. */
	public int getPosicao() {
		return posicao;
	}

	/** A evidência, null para a nova evidência. */
	public Evidencia getEvidencia() {
		return evidencia;
	}
}
