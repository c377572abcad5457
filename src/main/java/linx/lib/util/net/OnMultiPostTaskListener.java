package linx.lib.util.net;

import java.util.List;

/**
 * Recebe o resultado de um {@link MultiPostTask}.
 */
public interface OnMultiPostTaskListener {

	/**
	 * @param responses as requisições, cada uma com a resposta ou a exceção
	 * @param completed true quando todas foram executadas
	 */
	void onMultiTaskFinished(List<OperationContent> responses, boolean completed);
}
