/*
 * Holds one customer record and moves it between three forms: a JSONObject, an Android Parcel and
 * plain fields. The JSON constructor and toJsonObject use the same fifteen keys, so an object
 * written by one can be read back by the other. The Parcel constructor must read in exactly the
 * order writeToParcel writes, and CREATOR wraps it so the platform can rebuild instances. Seven
 * setters reject null with a checked Exception, and both constructors go through the setters, so a
 * null in any of those fields stops construction.
 */
package linx.lib.model.fichaAtendimento;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Cliente implements Parcelable {

	private String codigoCliente;
	private String nomeCliente;
	private String sexo;
	private String cpfCnpj;
	private String telefone;
	private String celular;
	private String comercial;
	/**
	 * ramal and nroNegocio are the only int fields, read with getInt or readInt and written with
	 * writeInt; every other field is a String.
	 */
	private int ramal;
	private String email;
	private String endereco;
	private String cidade;
	private String estado;	
	private String consultor;
	private int nroNegocio;
	private String clienteMarca;

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public Cliente() {

	}

	/**
	 * Each field goes through its setter. A missing key, or a Ramal or NroNegocio that is not an
	 * integer, raises JSONException from getString or getInt. A null rejected by a checked setter
	 * raises Exception. Nothing is caught, so construction stops at the first failing key.
	 */
	public Cliente(JSONObject json) throws JSONException, Exception {
		this.setCodigoCliente(json.getString("CodigoCliente"));
		this.setNomeCliente(json.getString("NomeCliente"));
		this.setSexo(json.getString("Sexo"));
		this.setCpfCNPJ(json.getString("CPFCNPJ"));
		this.setTelefone(json.getString("Telefone"));
		this.setCelular(json.getString("Celular"));
		this.setComercial(json.getString("TelefoneComercial"));
		this.setRamal(json.getInt("Ramal"));
		this.setEmail(json.getString("Email"));
		this.setEndereco(json.getString("Endereco"));
		this.setCidade(json.getString("Cidade"));
		this.setEstado(json.getString("Estado"));
		this.setConsultor(json.getString("Consultor"));
		this.setNroNegocio(json.getInt("NroNegocio"));
		this.setClienteMarca(json.getString("ClienteMarca"));
	}

	/**
	 * Cria um objeto a partir de um Parcelable
	 * 
	 * @param input
	 *            Parcel
	 * @throws Exception
	 *             Erro ao criar o cliente.
	 */
	public Cliente(Parcel input) throws Exception {
		// The read order must mirror writeToParcel field by field. Parcel values carry no names,
		// so swapping two lines shifts later values into the wrong fields, and reading a string
		// where an int was written misreads everything after it.
		this.setCodigoCliente(input.readString());
		this.setNomeCliente(input.readString());
		this.setSexo(input.readString());
		this.setCpfCNPJ(input.readString());
		this.setTelefone(input.readString());
		this.setCelular(input.readString());
		this.setComercial(input.readString());
		this.setRamal(input.readInt());
		this.setEmail(input.readString());
		this.setEndereco(input.readString());
		this.setCidade(input.readString());
		this.setEstado(input.readString());
		this.setConsultor(input.readString());
		this.setNroNegocio(input.readInt());
		this.setClienteMarca(input.readString());
	}

	/**
	 * Writes the same keys the JSON constructor reads. A field still null, for example on an
	 * object made with the no-argument constructor, is left out, because JSONObject.put with a
	 * null value removes the key. Reading such an object back then fails with JSONException at
	 * getString.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("CodigoCliente", this.getCodigoCliente());
		json.put("NomeCliente", this.getNomeCliente());
		json.put("Sexo", this.sexo);
		json.put("CPFCNPJ", this.getCpfCNPJ());
		json.put("Telefone", this.getTelefone());
		json.put("Celular", this.getCelular());
		json.put("TelefoneComercial", this.comercial);
		json.put("Ramal", this.ramal);
		json.put("Email", this.email);
		json.put("Endereco", this.getEndereco());
		json.put("Cidade", this.getCidade());
		json.put("Estado", this.getEstado());
		json.put("Consultor", this.getConsultor());
		json.put("NroNegocio", this.getNroNegocio());
		json.put("ClienteMarca", this.getClienteMarca());
		return json;
	}

	public String getEndereco() {
		return endereco;
	}

	/**
	 * Null raises a checked Exception and an empty string is accepted; cidade, estado, celular,
	 * nomeCliente, cpfCnpj and telefone follow the same rule.
	 */
	public void setEndereco(String endereco) throws Exception {
		if (endereco == null)
			throw new Exception("Endereco nulo.");
		this.endereco = endereco;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) throws Exception {
		if (cidade == null)
			throw new Exception("Cidade nulo.");
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) throws Exception {
		if (estado == null)
			throw new Exception("Estado nulo.");
		this.estado = estado;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) throws Exception {
		if (celular == null)
			throw new Exception("Celular nulo.");
		this.celular = celular;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) throws Exception {
		if (nomeCliente == null)
			throw new Exception("Nome do Cliente nulo.");
		this.nomeCliente = nomeCliente;
	}

	public String getCpfCNPJ() {
		return cpfCnpj;
	}

	public void setCpfCNPJ(String cpfCNPJ) throws Exception {
		if (cpfCNPJ == null)
			throw new Exception("CPF/CNPJ nulo.");
		this.cpfCnpj = cpfCNPJ;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) throws Exception {
		if (telefone == null)
			throw new Exception("Telefone nulo.");
		this.telefone = telefone;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as they are. On the reading side, a null in one of the checked
		// fields makes the Parcel constructor throw, and CREATOR turns that into a null result.
		dest.writeString(this.codigoCliente);
		dest.writeString(this.nomeCliente);
		dest.writeString(this.sexo);
		dest.writeString(this.cpfCnpj);
		dest.writeString(this.telefone);
		dest.writeString(this.celular);
		dest.writeString(this.comercial);
		dest.writeInt(this.ramal);
		dest.writeString(this.email);
		dest.writeString(this.endereco);
		dest.writeString(this.cidade);
		dest.writeString(this.estado);
		dest.writeString(this.consultor);
		dest.writeInt(this.nroNegocio);
		dest.writeString(this.clienteMarca);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public static final Parcelable.Creator<Cliente> CREATOR = new Parcelable.Creator<Cliente>() {
		@Override
		public Cliente createFromParcel(Parcel source) {
			// Any Exception from the Parcel constructor is printed and swallowed, so callers get
			// null instead of an exception, for example when endereco was null at write time.
			try {
				return new Cliente(source);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public Cliente[] newArray(int size) {
			return new Cliente[size];
		}
	};

	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public String getComercial() {
		return comercial;
	}

	public void setComercial(String comercial) {
		this.comercial = comercial;
	}

	public int getRamal() {
		return ramal;
	}

	public void setRamal(int ramal) {
		this.ramal = ramal;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getConsultor() {
		return consultor;
	}

	public void setConsultor(String consultor) {
		this.consultor = consultor;
	}

	public int getNroNegocio() {
		return nroNegocio;
	}

	public void setNroNegocio(int nroNegocio) {
		this.nroNegocio = nroNegocio;
	}

	public String getClienteMarca() {
		return clienteMarca;
	}

	public void setClienteMarca(String clienteMarca) {
		this.clienteMarca = clienteMarca;
	}

	@Override
	public String toString() {
		return "Cliente [codigoCliente=" + codigoCliente 
				+ ", nomeCliente=" + nomeCliente + ", sexo=" + sexo 
				+ ", cpfCnpj=" + cpfCnpj  + ", telefone=" + telefone 
				+ ", celular=" + celular 
				+ ", comercial=" + comercial + ", ramal=" + ramal 
				+ ", email=" + email  + ", endereco=" + endereco
				+ ", cidade=" + cidade + ", estado=" + estado 
				+ ", consultor=" + consultor + ", nroNegocio=" + nroNegocio
				+ ", clienteMarca=" + clienteMarca + "]";
	}

}
