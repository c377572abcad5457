/*
 * Collects the fields of a service form and turns them into a JSONObject, with setters that
 * normalise or validate each value as it is entered. The phone setters strip formatting with
 * REGEXP_PHONE, check the digit count and split off the two-digit area code, so the DDD fields are
 * filled as a side effect of setTelefone, setCelular and setTelefoneComercial. Several setters
 * throw IllegalArgumentException with a user-facing message, while others map null or empty input
 * to a default. toJsonObject reads only through the getters, so the JSON carries whatever the
 * setters stored.
 */
package linx.lib.model.fichaAtendimento;

import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

public class FichaAtendimento {

	/**
	 * Character class matching one parenthesis, hyphen or whitespace character. replaceAll with it
	 * removes only those characters and leaves any other characters of a typed number.
	 */
	public static final String REGEXP_PHONE = "[\\(\\)\\-\\s]";

	/**
	 * Codes stored in sexo. setSexo falls back to SEXO_NAO_INFORMADO for null but does not check
	 * other values against these codes.
	 */
	public static final String SEXO_MASCULINO = "M";
	public static final String SEXO_FEMININO = "F";
	public static final String SEXO_NAO_INFORMADO = "I";

	private String codigoCliente;
	private String nomeCliente;
	private String sexo;
	private String dddTelefone;
	private String telefone;
	private String dddCelular;
	private String celular;
	private String dddTelefoneComercial;
	private String telefoneComercial;
	private String ramal;
	private String email;
	/**
	 * Held as a long, so it defaults to 0 and cannot keep the leading zeros of a document number.
	 */
	private long cpfCnpj;
	/**
	 * Primitive booleans default to false until set. The Boolean getters box them, so they never
	 * return null.
	 */
	private boolean interesseNovo;
	private String codigoFamiliaVeiculo;
	private String codigoOrigemTrafego;
	private String codigoFormaContato;
	private String codigoSubTipoContato;
	private String codigoConsultorVenda;
	private boolean clienteIndicouVendedor;
	private String codigoUsuario;
	private String observacao;
	private String clienteMarca;
	private String tipoCliente;
	private String marcaVeiculoAtual;
	private String modeloVeiculoAtual;
	private boolean interesseVendaDireta;
	private String codigoModeloVeiculo;
	
	/**
	 * Keys are PascalCase except cpfCnpj, which is written exactly as shown. String fields that
	 * were never set are left out, because put with a null value removes the key. The long and
	 * boolean fields always appear, with their defaults if unset.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("CodigoCliente", this.getCodigoCliente());
		json.put("Celular", this.getCelular());
		json.put("CodigoConsultorVenda", this.getCodigoConsultorVenda());
		json.put("ClienteIndicouVendedor", this.isClienteIndicouVendedor());
		json.put("CodigoFamiliaVeiculo", this.getCodigoFamiliaVeiculo());
		json.put("CodigoFormaContato", this.getCodigoFormaContato());
		json.put("CodigoOrigemTrafego", this.getCodigoOrigemTrafego());
		json.put("CodigoSubTipoContato", this.getCodigoSubTipoContato());
		json.put("CodigoUsuario", this.getCodigoUsuario());
		json.put("DDDCelular", this.getDddCelular());
		json.put("DDDTelefone", this.getDddTelefone());
		json.put("DDDTelefoneComercial", this.getDddTelefoneComercial());
		json.put("Email", this.getEmail());
		json.put("cpfCnpj", this.getCpfCnpj());
		json.put("InteresseNovo", this.getInteresseNovo());
		json.put("NomeCliente", this.getNomeCliente());
		json.put("Observacao", this.getObservacao());
		json.put("Ramal", this.getRamal());
		json.put("Sexo", this.getSexo());
		json.put("Telefone", this.getTelefone());
		json.put("TelefoneComercial", this.getTelefoneComercial());
		json.put("ClienteMarca", this.getClienteMarca());
		json.put("MarcaVeiculoAtual", this.getMarcaVeiculoAtual());
		json.put("ModeloVeiculoAtual", this.getModeloVeiculoAtual());
		json.put("InteresseVendaDireta", this.getInteresseVendaDireta());
		json.put("TipoCliente", this.getTipoCliente());
		json.put("CodigoModeloVeiculo", this.getCodigoModeloVeiculo());
		
		return json;
	}

	public String getMarcaVeiculoAtual() {
		return marcaVeiculoAtual;
	}

	/**
	 * An empty string and any other string are both stored as given, and a null argument fails at
	 * length() with NullPointerException. setModeloVeiculoAtual and setRamal have the same shape.
	 */
	public void setMarcaVeiculoAtual(String marcaVeiculoAtual) {
		if (marcaVeiculoAtual.length() == 0)
			this.marcaVeiculoAtual = "";
		else {
			this.marcaVeiculoAtual = marcaVeiculoAtual;
		}
	}

	public String getModeloVeiculoAtual() {
		return modeloVeiculoAtual;
	}

	public void setModeloVeiculoAtual(String modeloVeiculoAtual) {
		if (modeloVeiculoAtual.length() == 0)
			this.modeloVeiculoAtual = "";
		else {
			this.modeloVeiculoAtual = modeloVeiculoAtual;
		}
	}

	public String getNomeCliente() {
		return this.nomeCliente;
	}

	/**
	 * An empty name raises IllegalArgumentException. A name made only of spaces passes, and null
	 * fails at length() with NullPointerException.
	 */
	public void setNomeCliente(String nomeCliente)
			throws IllegalArgumentException {
		if (nomeCliente.length() == 0)
			throw new IllegalArgumentException("Nome do Cliente em branco.");
		this.nomeCliente = nomeCliente;
	}

	public String getSexo() {
		return this.sexo;
	}

	public void setSexo(String sexo) {
		if (sexo == null) {
			this.sexo = SEXO_NAO_INFORMADO;
		} else {
			this.sexo = sexo;
		}
	}

	public String getDddTelefone() {
		return this.dddTelefone;
	}

	/**
	 * setTelefone also calls this, with the split-off area code or with "" when the number is
	 * cleared, so it throws only when called directly with null.
	 */
	public void setDddTelefone(String dddTelefone)
			throws IllegalArgumentException {
		if (dddTelefone == null)
			throw new IllegalArgumentException(
					"Nenhum DDD do Telefone encontrado.");
		this.dddTelefone = dddTelefone;
	}

	public String getTelefone() {
		return this.telefone;
	}

	/**
	 * Example: "(11) 3456-7890" loses its parentheses, space and hyphen to become "1134567890",
	 * which is ten digits, so dddTelefone becomes "11" and telefone becomes "34567890". Any other
	 * length throws, and empty input clears both fields. Letters are not stripped and count toward
	 * the length.
	 */
	public void setTelefone(String telefone) throws IllegalArgumentException {
		if (telefone.length() == 0) {
			this.setDddTelefone("");
			this.telefone = "";
		} else {
			String _telefone = telefone.replaceAll(REGEXP_PHONE, "");
			if (_telefone.length() != 10)
				throw new IllegalArgumentException("Número de Telefone inválido.");

			this.setDddTelefone(_telefone.substring(0, 2));
			this.telefone = _telefone.substring(2, 10);
		}
	}

	public String getDddCelular() {
		return this.dddCelular;
	}

	public void setDddCelular(String dddCelular)
			throws IllegalArgumentException {
		if (dddCelular == null)
			throw new IllegalArgumentException(
					"Nenhum DDD do Celular encontrado.");
		this.dddCelular = dddCelular;
	}

	public String getCelular() {
		return this.celular;
	}

	/**
	 * Works like setTelefone but expects eleven digits: "(11) 98765-4321" becomes "11987654321",
	 * giving dddCelular "11" and celular "987654321".
	 */
	public void setCelular(String celular) throws IllegalArgumentException {
		if (celular.length() == 0) {
			this.setDddCelular("");
			this.celular = "";
		} else {
			String _celular = celular.replaceAll(FichaAtendimento.REGEXP_PHONE, "");
			if (_celular.length() != 11)
				throw new IllegalArgumentException("Número de Celular inválido.");

			this.setDddCelular(_celular.substring(0, 2));
			this.celular = _celular.substring(2, 11);
		}
	}

	public String getDddTelefoneComercial() {
		return this.dddTelefoneComercial;
	}

	public void setDddTelefoneComercial(String dddTelefoneComercial)
			throws IllegalArgumentException {
		if (dddTelefoneComercial == null)
			throw new IllegalArgumentException(
					"Nenhum DDD do Telefone Comercial encontrado.");
		this.dddTelefoneComercial = dddTelefoneComercial;
	}

	public String getTelefoneComercial() {
		return this.telefoneComercial;
	}

	/**
	 * Follows setTelefone: ten digits after stripping, with the first two going to
	 * dddTelefoneComercial and the last eight to telefoneComercial.
	 */
	public void setTelefoneComercial(String telefoneComercial)
			throws IllegalArgumentException {
		if (telefoneComercial.length() == 0) {
			this.setDddTelefoneComercial("");
			this.telefoneComercial = "";
		} else {
			String telefone = telefoneComercial.replaceAll(REGEXP_PHONE, "");
			if (telefone.length() != 10)
				throw new IllegalArgumentException("Número de Telefone Comercial inválido.");

			this.setDddTelefoneComercial(telefone.substring(0, 2));
			this.telefoneComercial = telefone.substring(2, 10);
		}
	}

	public String getRamal() {
		return this.ramal;
	}

	public void setRamal(String ramal) {
		if (ramal.length() == 0)
			this.ramal = "";
		else {
			this.ramal = ramal;
		}
	}

	public String getEmail() {
		return this.email;
	}

	/**
	 * An empty string is allowed and stored as empty. Anything else must fully match the
	 * platform's Patterns.EMAIL_ADDRESS, or the setter throws and the previous value stays.
	 */
	public void setEmail(String email) throws IllegalArgumentException {
		if (email.length() == 0)
			this.email = "";
		else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
			throw new IllegalArgumentException("Endereço de E-mail inválido.");
		else {
			this.email = email;
		}
	}

	public long getCpfCnpj() {
		return this.cpfCnpj;
	}

	public void setCpfCnpj(long cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public Boolean getInteresseNovo() {
		return this.interesseNovo;
	}

	/**
	 * The null check has to come first, because assigning null to the primitive field would
	 * otherwise throw NullPointerException on unboxing.
	 */
	public void setInteresseNovo(Boolean interesseNovo)
			throws IllegalArgumentException {
		if (interesseNovo == null)
			throw new IllegalArgumentException("Nenhum Interesse encontrado.");
		this.interesseNovo = interesseNovo;
	}
	
	/**
	 * There is no null check here, so a null argument raises NullPointerException when it is
	 * unboxed, not IllegalArgumentException.
	 */
	public void setInteresseVendaDireta(Boolean interesseVendaDireta)
	{
		this.interesseVendaDireta = interesseVendaDireta;
	}
	
	public Boolean getInteresseVendaDireta()
	{
		return this.interesseVendaDireta;
	}
	
	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public String getCodigoFamiliaVeiculo() {
		return this.codigoFamiliaVeiculo;
	}

	public void setCodigoFamiliaVeiculo(String codigoFamiliaVeiculo)
			throws IllegalArgumentException {
		this.codigoFamiliaVeiculo = codigoFamiliaVeiculo;
	}

	public String getCodigoOrigemTrafego() {
		return this.codigoOrigemTrafego;
	}

	/**
	 * Only the exact empty string is rejected. Null fails at equals with NullPointerException, and
	 * strings of spaces are accepted.
	 */
	public void setCodigoOrigemTrafego(String codigoOrigemTrafego)
			throws IllegalArgumentException {
		if (codigoOrigemTrafego.equals(""))
			throw new IllegalArgumentException(
					"Nenhuma Origem de Tráfego selecionada.");
		this.codigoOrigemTrafego = codigoOrigemTrafego;
	}

	/**
	 * Same check and same field as setCodigoOrigemTrafego; only the error message differs. The
	 * matching variant below does the same for codigoFormaContato.
	 */
	public void setCodigoOrigemTrafegoToyota(String codigoOrigemTrafego)
			throws IllegalArgumentException {
		if (codigoOrigemTrafego.equals(""))
			throw new IllegalArgumentException(
					"Nenhuma Mídia de Atração selecionada.");
		this.codigoOrigemTrafego = codigoOrigemTrafego;
	}

	public String getCodigoFormaContato() {
		return this.codigoFormaContato;
	}

	public void setCodigoFormaContato(String codigoFormaContato)
			throws IllegalArgumentException {
		if (codigoFormaContato.equals(""))
			throw new IllegalArgumentException(
					"Nenhum Tipo do Tráfego selecionado.");
		this.codigoFormaContato = codigoFormaContato;
	}

	public void setCodigoFormaContatoToyota(String codigoFormaContato)
			throws IllegalArgumentException {
		if (codigoFormaContato.equals(""))
			throw new IllegalArgumentException(
					"Nenhuma Forma de Contato selecionada.");
		this.codigoFormaContato = codigoFormaContato;
	}

	public String getCodigoSubTipoContato() {
		return this.codigoSubTipoContato;
	}

	public void setCodigoSubTipoContato(String codigoSubTipoContato)
			throws IllegalArgumentException {
		this.codigoSubTipoContato = codigoSubTipoContato;
	}

	public String getCodigoConsultorVenda() {
		return this.codigoConsultorVenda;
	}

	/**
	 * Only null is rejected, and an empty code is stored. setCodigoUsuario applies the same rule.
	 */
	public void setCodigoConsultorVenda(String codigoConsultorVenda)
			throws IllegalArgumentException {
		if (codigoConsultorVenda == null)
			throw new IllegalArgumentException(
					"Nenhum Consultor de Venda selecionado.");
		this.codigoConsultorVenda = codigoConsultorVenda;
	}

	public String getCodigoUsuario() {
		return this.codigoUsuario;
	}

	public void setCodigoUsuario(String codigoUsuario)
			throws IllegalArgumentException {
		if (codigoUsuario == null)
			throw new IllegalArgumentException(
					"Nenhum Código de Usuário encontrado.");
		this.codigoUsuario = codigoUsuario;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getObservacao() {
		return observacao;
	}

	/**
	 * Null becomes "", so once this setter has run, toJsonObject always includes Observacao.
	 */
	public void setObservacao(String observacao) {
		if (observacao == null) {
			this.observacao = "";
		} else {
			this.observacao = observacao;
		}
	}

	public boolean isClienteIndicouVendedor() {
		return clienteIndicouVendedor;
	}

	public void setClienteIndicouVendedor(boolean clienteIndicouVendedor) {
		this.clienteIndicouVendedor = clienteIndicouVendedor;
	}

	public String getClienteMarca() {
		return clienteMarca;
	}

	public void setClienteMarca(String clienteMarca) {
		this.clienteMarca = clienteMarca;
	}	
	
	public String getCodigoModeloVeiculo() {
		return codigoModeloVeiculo;
	}

	public void setCodigoModeloVeiculo(String codigoModeloVeiculo) {
		this.codigoModeloVeiculo = codigoModeloVeiculo;
	}

	@Override
	public String toString() {
		return "FichaAtendimento [codigoCliente=" + codigoCliente
				+ ", nomeCliente=" + nomeCliente + ", sexo=" + sexo
				+ ", dddTelefone=" + dddTelefone + ", telefone=" + telefone
				+ ", dddCelular=" + dddCelular + ", celular=" + celular
				+ ", dddTelefoneComercial=" + dddTelefoneComercial
				+ ", telefoneComercial=" + telefoneComercial + ", ramal="
				+ ramal + ", email=" + email + ", cpfCnpj=" + cpfCnpj
				+ ", interesseNovo=" + interesseNovo
				+ ", codigoFamiliaVeiculo=" + codigoFamiliaVeiculo
				+ ", codigoOrigemTrafego=" + codigoOrigemTrafego
				+ ", codigoFormaContato=" + codigoFormaContato
				+ ", codigoSubTipoContato=" + codigoSubTipoContato
				+ ", codigoConsultorVenda=" + codigoConsultorVenda
				+ ", clienteIndicouVendedor=" + clienteIndicouVendedor
				+ ", codigoUsuario=" + codigoUsuario + ", observacao="
				+ observacao + ", clienteMarca=" + clienteMarca
				+ ", marcaVeiculoAtual=" + marcaVeiculoAtual
				+ ", modeloVeiculoAtual=" + modeloVeiculoAtual + "]";
	}

}
