/*
 * Holds a branch read from a server JSON object, including the integer codes of the features
 * enabled there. It writes itself back with the same keys so it can be nested in request objects
 * such as the check-in calls. Branches compare by their code alone.
 */
package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filial (empresa e revenda) em que o usuário trabalha, com as funcionalidades liberadas nela.
 */
public class Filial {

    private String codigoFilial;
    private String nomeFilial;
    private int empresa;
    private int revenda;
    private String bandeira;
    private boolean padrao;
    private List<Integer> funcionalidades;

    /**
     * Every key is required: a missing key or a wrong-typed value makes the getters throw
     * JSONException, so a partly filled branch is never returned.
     */
    public Filial(JSONObject response) throws JSONException {
        this.codigoFilial = response.getString(FilialKeys.CODIGO_FILIAL);
        this.nomeFilial = response.getString(FilialKeys.NOME_FILIAL);
        this.empresa = response.getInt(FilialKeys.EMPRESA);
        this.revenda = response.getInt(FilialKeys.REVENDA);
        this.bandeira = response.getString(FilialKeys.BANDEIRA);
        this.padrao = response.getBoolean(FilialKeys.PADRAO);

        // The list keeps the array order; "Funcionalidades": [3, 7] gives 3 then 7, and an empty
        // array leaves it empty.
        this.funcionalidades = new ArrayList<>();
        JSONArray funcionalidades = response.getJSONArray(FilialKeys.FUNCIONALIDADES);
        for (int i = 0; i < funcionalidades.length(); i++)
            this.funcionalidades.add(funcionalidades.getInt(i));
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public int getEmpresa() {
        return empresa;
    }

    public int getRevenda() {
        return revenda;
    }

    public String getBandeira() {
        return bandeira;
    }

    public boolean isPadrao() {
        return padrao;
    }

    /**
     * The default flag is the only field with a setter, so a branch can be marked default after
     * parsing.
     */
    public void setPadrao(boolean padrao) {
        this.padrao = padrao;
    }

    /**
     * The returned list is the internal one, so changes made through it appear in later
     * toJsonObject output.
     */
    public List<Integer> getFuncionalidades() {
        return funcionalidades;
    }

    /**
     * Writes exactly the keys the constructor reads, so new Filial(f.toJsonObject()) has the same
     * field values as f.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(FilialKeys.CODIGO_FILIAL, this.codigoFilial);
        json.put(FilialKeys.NOME_FILIAL, this.nomeFilial);
        json.put(FilialKeys.EMPRESA, this.empresa);
        json.put(FilialKeys.REVENDA, this.revenda);
        json.put(FilialKeys.BANDEIRA, this.bandeira);
        json.put(FilialKeys.PADRAO, this.padrao);
        json.put(FilialKeys.FUNCIONALIDADES, new JSONArray(this.funcionalidades));
        return json;
    }

    /**
     * Duas filiais são a mesma quando têm o mesmo código.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Filial)) return false;
        Filial outra = (Filial) o;
        // A null code is equal only to another null code.
        return codigoFilial != null ? codigoFilial.equals(outra.codigoFilial) : outra.codigoFilial == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal branches get equal hashes; a
        // null code hashes to 0.
        return codigoFilial != null ? codigoFilial.hashCode() : 0;
    }

    /**
     * Texto mostrado no spinner de filiais.
     */
    @Override
    public String toString() {
        return nomeFilial;
    }

    private static class FilialKeys {
        private static final String CODIGO_FILIAL = "CodigoFilial";
        private static final String NOME_FILIAL = "NomeFilial";
        private static final String EMPRESA = "Empresa";
        private static final String REVENDA = "Revenda";
        private static final String BANDEIRA = "Bandeira";
        private static final String PADRAO = "Padrao";
        private static final String FUNCIONALIDADES = "Funcionalidades";
    }
}
