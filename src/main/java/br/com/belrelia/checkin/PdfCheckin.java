/*
 * Holds the options for a check-in PDF request and turns them into a JSON object whose keys are
 * the PdfCheckinKeys constants. toJson flattens listaEmails into one comma-separated string
 * without empty entries. listaEmails must be set before toJson is called, because it is iterated
 * directly.
 */
package br.com.belrelia.checkin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfCheckin {	
	private String codigoFilial;
	private String codigoCheckin;
	private boolean      email;
	private List<String> listaEmails;
	private boolean      fotos;
	private boolean      solicitacoes;
	private String       modelo;
	public static final String BANDEIRA_MIT = "MIT";

	public JSONObject toJson() throws JSONException {
		
		JSONObject json = new JSONObject();
		
		json.put(PdfCheckinKeys.CODIGO_FILIAL, codigoFilial);	
		json.put(PdfCheckinKeys.CODIGO_CHECKIN, codigoCheckin);
		json.put(PdfCheckinKeys.EMAIL, email);
		// Each non-empty address is prefixed with a comma and the leading comma is then cut off,
		// e.g. ["a", "", "b"] gives ",a,b" then "a,b"; an empty or all-empty list yields "".
		String strEmails = "";
		for (String strEmail: listaEmails) {
			// A null element would throw here, since length() is called on it.
			if(strEmail.length() > 0){
				strEmails = strEmails + "," + strEmail;
			}
		}
		strEmails = (strEmails.length() > 0) ? strEmails.substring(1) : strEmails;
		json.put(PdfCheckinKeys.LISTA_EMAILS, strEmails);
		json.put(PdfCheckinKeys.FOTOS, fotos);
		json.put(PdfCheckinKeys.SOLICITACOES, solicitacoes);
		json.put(PdfCheckinKeys.MODELO, modelo);
		return json;
	}
	
	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}
	
	public String getCodigoCheckin() {
		return codigoCheckin;
	}
	
	public void setCodigoCheckin(String codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	public boolean isEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public List<String> getListaEmails() {
		return listaEmails;
	}

	public void setListaEmails(List<String> listaEmails) {
		this.listaEmails = listaEmails;
	}

	public boolean isFotos() {
		return fotos;
	}

	public void setFotos(boolean fotos) {
		this.fotos = fotos;
	}

	public boolean isSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(boolean solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	@Override
	public String toString() {
		return "PdfCheckin [codigoFilial=" + codigoFilial + ", codigoCheckin=" + codigoCheckin + ", email=" + email + ", listaEmails=" + listaEmails + ", fotos=" + fotos
				+ ", solicitacoes=" + solicitacoes + ", modelo=" + modelo + "]";
	}

	/**
	 * JSON field names used by toJson; a change here changes the payload keys.
	 */
	public static class PdfCheckinKeys {

		public static final String LISTA_EMAILS = "ListaEmails";
		public static final String EMAIL = "Email";
		public static final String CODIGO_CHECKIN = "CodigoCheckin";
		public static final String CODIGO_FILIAL = "CodigoFilial";
		public static final String SOLICITACOES = "Solicitacoes";
		public static final String FOTOS = "Fotos";
		public static final String MODELO = "Modelo";
	}
}
