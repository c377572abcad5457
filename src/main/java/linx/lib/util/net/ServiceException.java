package linx.lib.util.net;

import linx.lib.model.Resposta;

/**
 * Operação recusada pelo servidor: a mensagem são as mensagens da resposta, uma por linha.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Resposta resposta;

	public ServiceException(Resposta resposta) {
		super(String.join("\n", resposta.getMensagens()));
		this.resposta = resposta;
	}

	public Resposta getResposta() {
		return resposta;
	}
}
