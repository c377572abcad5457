package linx.lib.util.net;

/**
 * Serviços do DMS.
 */
public class Service {

	/**
	 * Operações do DMS, cada uma com o seu endpoint (relativo a "<baseUrl>/LinxDms/").
	 */
	public enum Operation {
		EFETUAR_LOGIN("EfetuarLogin"),
		CARREGAR_CAMPOS_CHECKIN("CarregarCamposCheckin"),
		CARREGAR_CHECKIN("CarregarCheckin"),
		EXCLUIR_CHECKIN("ExcluirCheckin"),
		BUSCAR_PRISMAS_CHECKIN("BuscarPrismas"),
		MANTER_EVIDENCIA_CHECKIN("ManterEvidenciaCheckin"),
		MANTER_PDF_CHECKIN("ManterPdfCheckin"),
		RECUPERAR_PDF("RecuperarPdf");

		private final String endpoint;

		Operation(String endpoint) {
			this.endpoint = endpoint;
		}

		public String getEndpoint() {
			return endpoint;
		}
	}
}
