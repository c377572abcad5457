/*
 * Holds the summary of a customer with an open service record and converts it to and from a
 * JSONObject. The JSON constructor and toJsonObject use the same seven keys, including the
 * lowercase "celular", so a change to one key must be made in both. The setters store any value
 * without checks.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

public class ClienteAtendimentoAberto {
	
	private String codigoCliente;
	private String nomeCliente;
	private String cPFCNPJ;
	/**
	 * Area codes are kept apart from their numbers: dDDTelefone pairs with telefone, and
	 * dDDCelular pairs with celular.
	 */
	private String dDDTelefone;
	private String telefone;
	private String dDDCelular;
	private String celular;
	
	public ClienteAtendimentoAberto(){
	
	}
	
	/**
	 * Cria um objeto a partir de um JSONObject
	 * 
	 * @param json
	 *            JSONObject
	 * @throws JSONException 
	 *             Campo ausente no JSON.
	 * @throws Exception
	 *             Erro ao criar o cliente.
	 */
	public ClienteAtendimentoAberto(JSONObject json) throws JSONException, Exception {
		// If any of the seven keys is absent, getString raises JSONException and construction
		// stops. None of these setters throws, so the declared Exception never comes from them.
		this.setCodigoCliente(json.getString("CodigoCliente"));
		this.setNomeCliente(json.getString("NomeCliente"));
		this.setcPFCNPJ(json.getString("CPFCNPJ"));
		this.setdDDTelefone(json.getString("DDDTelefone"));
		this.setTelefone(json.getString("Telefone"));
		this.setdDDCelular(json.getString("DDDCelular"));
		this.setCelular(json.getString("celular"));
	}
	
	/**
	 * Mirrors the constructor's keys. A field left null by the no-argument constructor is omitted
	 * from the result rather than written as a JSON null.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("CodigoCliente", this.getCodigoCliente());
		json.put("NomeCliente", this.getNomeCliente());
		json.put("CPFCNPJ", this.getcPFCNPJ());
		json.put("DDDTelefone", this.getdDDTelefone());
		json.put("Telefone", this.getTelefone());
		json.put("DDDCelular", this.getdDDCelular());
		json.put("celular", this.getCelular());
		
		return json;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getcPFCNPJ() {
		return cPFCNPJ;
	}

	public void setcPFCNPJ(String cPFCNPJ) {
		this.cPFCNPJ = cPFCNPJ;
	}

	public String getdDDTelefone() {
		return dDDTelefone;
	}

	public void setdDDTelefone(String dDDTelefone) {
		this.dDDTelefone = dDDTelefone;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getdDDCelular() {
		return dDDCelular;
	}

	public void setdDDCelular(String dDDCelular) {
		this.dDDCelular = dDDCelular;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	@Override
	public String toString() {
		return "ClienteAtendimentoAberto [codigoCliente=" + codigoCliente
				+ ", nomeCliente=" + nomeCliente + ", cPFCNPJ=" + cPFCNPJ
				+ ", dDDTelefone=" + dDDTelefone + ", telefone=" + telefone
				+ ", dDDCelular=" + dDDCelular + ", celular=" + celular + "]";
	}
	
	
}
