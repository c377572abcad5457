package linx.lib.util.net;

/**
 * Recebe o resultado de um {@link PostTask}.
 */
public interface OnPostTaskListener {

	/**
	 * @param response texto da resposta (null quando status é false)
	 * @param serviceParameters o que foi enviado: o JSON ou a EvidenciaMultipart
	 * @param operation a operação chamada
	 * @param status false quando a requisição falhou (o erro já foi mostrado)
	 */
	void onTaskFinished(String response, Object serviceParameters, Service.Operation operation, boolean status);
}
