package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Resposta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Carregar campos ficha atendimento.
 */
public class CarregarCamposFichaAtendimento {
    /**
     * The constant NOME_OPERACAO.
     */
    public static final String NOME_OPERACAO = "carregarCamposFichaAtendimento";
    /**
     * The constant VALIDADE_OPERACAO.
     */
    public static final int VALIDADE_OPERACAO = 10;
    /**
     * Codes compared against each entry's "NovoUsado" value. "T" marks an entry that belongs to
     * both the new and the used lists.
     */
    private static final String NOVO = "N";
    private static final String USADO = "U";
    private static final String TODOS = "T";
    /**
     * Codes compared against an origin's optional "TipoUso" value to build the RCP and PRO lists.
     */
    private static final String RCP = "RCP";
    private static final String PRO = "PRO";
    /**
     * Every setter below rejects null, so once a list is assigned it is never null. The
     * no-argument constructor leaves all of them null until they are set.
     */
    private Resposta resposta;
    private List<FormaContato> formasContato;
    /**
     * The Novo/Usado/RCP/PRO lists are subsets of the full lists and share the same element
     * instances with them.
     */
    private List<FormaContato> formasContatoNovo;
    private List<FormaContato> formasContatoUsado;
    private List<OrigemTrafego> origensTrafego;
    private List<OrigemTrafego> origensTrafegoNovo;
    private List<OrigemTrafego> origensTrafegoUsado;
    private List<OrigemTrafego> origensTrafegoRCP;
    private List<OrigemTrafego> origensTrafegoPRO;
    private List<SubTipoContato> subTiposContato;
    private List<FamiliaVeiculo> familiasVeiculos;
    private List<ConsultorVenda> consultoresVenda;
    private List<LeadMarca> marcasVeiculos;

    /**
     * To json object json object.
     *
     * @return the json object
     * @throws JSONException the json exception
     */
    public JSONObject toJsonObject() throws JSONException {

        // Only the full lists and the Resposta are written. The Novo, Usado, RCP and PRO subsets
        // are not written, and the placeholder entries are written along with the data. Parsing
        // this output again with the JSON constructor adds a second set of placeholders.
        final JSONObject operacao = new JSONObject();
        final JSONArray jsonArrayFormaContato = new JSONArray();
        final JSONArray jsonArrayOrigemTrafego = new JSONArray();
        final JSONArray jsonArraySubTipoContato = new JSONArray();
        final JSONArray jsonArrayFamiliaVeiculo = new JSONArray();
        final JSONArray jsonArrayConsultorVenda = new JSONArray();
        final JSONArray jsonArrayMarcasVeiculo = new JSONArray();

        final Resposta resposta = getResposta();

        // Each getter must return an ArrayList, or the cast throws ClassCastException. Each getter
        // but the consultant and brand lists, which may be unset, must also have been set, because
        // a null list fails at the size() check below.
        final ArrayList<FormaContato> listaFormaContato = (ArrayList<FormaContato>) getFormasContato();
        final ArrayList<OrigemTrafego> listaOrigemTrafego = (ArrayList<OrigemTrafego>) getOrigensTrafego();
        final ArrayList<SubTipoContato> listaSubTipoContato = (ArrayList<SubTipoContato>) getSubTiposContato();
        final ArrayList<FamiliaVeiculo> listaFamiliaVeiculo = (ArrayList<FamiliaVeiculo>) getFamiliasVeiculos();
        final ArrayList<ConsultorVenda> listaConsultorVenda = (ArrayList<ConsultorVenda>) getConsultoresVenda();
        final ArrayList<LeadMarca> listaMarcaVeiculo = (ArrayList<LeadMarca>) getMarcasVeiculos();

        // An empty list still produces an empty array, so every key is always present in the
        // output.
        if (listaFormaContato.size() > 0) {

            for (int i = 0; i < listaFormaContato.size(); i++) {

                jsonArrayFormaContato.put(listaFormaContato.get(i).toJsonObject());
            }
        }

        if (listaOrigemTrafego.size() > 0) {

            for (int i = 0; i < listaOrigemTrafego.size(); i++) {

                jsonArrayOrigemTrafego.put(listaOrigemTrafego.get(i).toJsonObject());
            }
        }

        if (listaSubTipoContato.size() > 0) {

            for (int i = 0; i < listaSubTipoContato.size(); i++) {

                jsonArraySubTipoContato.put(listaSubTipoContato.get(i).toJsonObject());
            }
        }

        if (listaFamiliaVeiculo.size() > 0) {

            for (int i = 0; i < listaFamiliaVeiculo.size(); i++) {

                jsonArrayFamiliaVeiculo.put(listaFamiliaVeiculo.get(i).toJsonObject());
            }
        }

        if (listaConsultorVenda != null && listaConsultorVenda.size() > 0) {

            for (int i = 0; i < listaConsultorVenda.size(); i++) {

                jsonArrayConsultorVenda.put(listaConsultorVenda.get(i).toJsonObject());
            }
        }

        if (listaMarcaVeiculo != null && listaMarcaVeiculo.size() > 0) {

            for (int i = 0; i < listaMarcaVeiculo.size(); i++) {

                jsonArrayMarcasVeiculo.put(listaMarcaVeiculo.get(i).toJsonObject());
            }
        }

        operacao.put("FormasContato", jsonArrayFormaContato);
        operacao.put("OrigensTrafego", jsonArrayOrigemTrafego);
        operacao.put("SubTiposContato", jsonArraySubTipoContato);
        operacao.put("FamiliasVeiculos", jsonArrayFamiliaVeiculo);
        operacao.put("ConsultoresVenda", jsonArrayConsultorVenda);
        operacao.put("MarcasVeiculos", jsonArrayMarcasVeiculo);
        // Resposta must have been set before this call, since its JSON form is read
        // unconditionally.
        operacao.put("Resposta", resposta.toJsonObject());

        return operacao;
    }


    /**
     * Instantiates a new Carregar campos ficha atendimento.
     */
    public CarregarCamposFichaAtendimento() {
        // Leaves every field null; set at least Resposta and the contact form, origin, subtype and
        // family lists before calling toJsonObject.
        super();
    }

    /**
     * Instantiates a new Carregar campos ficha atendimento.
     *
     * @param jsonObject the json object
     * @throws JSONException the json exception
     * @throws Exception     the exception
     */
    public CarregarCamposFichaAtendimento(JSONObject jsonObject) throws JSONException, Exception {
        // Any missing required key or field raises JSONException, which aborts construction.
        carregarDadosJson(jsonObject);
    }

    /**
     * Carregar dados json.
     *
     * @param json the json
     * @throws JSONException the json exception
     * @throws Exception     the exception
     */
    private void carregarDadosJson(JSONObject json) throws JSONException, Exception {
        Resposta resposta;

        // These four arrays are required. getJSONArray throws JSONException when a key is absent
        // or its value is not an array.
        final JSONArray jsonArrayFamiliaVeiculos = json.getJSONArray("FamiliasVeiculos");
        final JSONArray jsonArrayFormasContato = json.getJSONArray("FormasContato");
        final JSONArray jsonArrayOrigensTrafego = json.getJSONArray("OrigensTrafego");
        final JSONArray jsonArraySubTiposContato = json.getJSONArray("SubTiposContato");
        JSONArray jsonArrayMarcaVeiculo = null;

        // The brand list is optional. It is read only when the key exists and its value does not
        // read as the text "null". Otherwise marcasVeiculos stays unset.
        if (json.has("MarcasVeiculos") && !(json.getString("MarcasVeiculos").equals("null"))) {
            jsonArrayMarcaVeiculo = json.getJSONArray("MarcasVeiculos");
        }

        if (jsonArrayMarcaVeiculo != null) {
            List<LeadMarca> listaLeadMarca = new ArrayList<>();

            // A blank entry is put first, then the received brands, then a fixed refusal entry
            // last. Two brands in the input give four entries.
            LeadMarca leadMarca = new LeadMarca();
            LeadMarca marcaMotivoRecusa = new LeadMarca();
            JSONObject objetoLeadMarca;
            leadMarca.setCodigo("");
            leadMarca.setDescricao("");
            listaLeadMarca.add(leadMarca);

            for (int i = 0; i < jsonArrayMarcaVeiculo.length(); i++) {
                objetoLeadMarca = jsonArrayMarcaVeiculo.getJSONObject(i);

                leadMarca = new LeadMarca();
                leadMarca.setCodigo(objetoLeadMarca.getString("Codigo"));
                leadMarca.setDescricao(objetoLeadMarca.getString("Descricao"));

                listaLeadMarca.add(leadMarca);
            }

            // The refusal entry always uses code "-1". Received brand codes should not reuse it.
            marcaMotivoRecusa.setCodigo("-1");
            marcaMotivoRecusa.setDescricao("RECUSADO PELO CLIENTE");
            listaLeadMarca.add(marcaMotivoRecusa);

            setMarcasVeiculos(listaLeadMarca);
        }

        // Required, so a missing "Resposta" fails here, before any list below has been stored.
        JSONObject jsonObjectResposta = json.getJSONObject("Resposta");

        if (jsonArrayFamiliaVeiculos != null) {
            JSONObject objetoFamiliaVeiculo;
            final List<FamiliaVeiculo> listaFamiliaVeiculo = new ArrayList<>();
            FamiliaVeiculo familiaVeiculoTodos = new FamiliaVeiculo();

            // Blank first entry with empty code and a single-space description. Every family list
            // therefore has at least one element, even for an empty input array.
            familiaVeiculoTodos.setCodigoFamiliaVeiculo("");
            familiaVeiculoTodos.setDescricaoFamiliaVeiculo(" ");
            listaFamiliaVeiculo.add(familiaVeiculoTodos);

            for (int i = 0; i < jsonArrayFamiliaVeiculos.length(); i++) {
                objetoFamiliaVeiculo = jsonArrayFamiliaVeiculos.getJSONObject(i);

                FamiliaVeiculo familiaVeiculo = new FamiliaVeiculo();

                familiaVeiculo.setDescricaoFamiliaVeiculo(objetoFamiliaVeiculo.getString("DescricaoFamiliaVeiculo"));
                familiaVeiculo.setCodigoFamiliaVeiculo(objetoFamiliaVeiculo.getString("CodigoFamiliaVeiculo"));

                listaFamiliaVeiculo.add(familiaVeiculo);
            }
            setFamiliasVeiculos(listaFamiliaVeiculo);
        }

        if (jsonArrayFormasContato == null)
            throw new Exception("Forma de contato nula.");

        JSONObject objetoFormaContato;
        final ArrayList<FormaContato> arrayListFormaContato = new ArrayList<>();
        final ArrayList<FormaContato> arrayListFormaContatoNovo = new ArrayList<>();
        final ArrayList<FormaContato> arrayListFormaContatoUsado = new ArrayList<>();

        // A single placeholder instance is shared by all three lists, so changing it through one
        // list changes it in the others.
        final FormaContato formaContatoTodos = new FormaContato();

        formaContatoTodos.setCodigoFormaContato("");
        formaContatoTodos.setDescricaoFormaContato(" ");
        formaContatoTodos.setNovoUsado(TODOS);
        arrayListFormaContato.add(formaContatoTodos);
        arrayListFormaContatoNovo.add(formaContatoTodos);
        arrayListFormaContatoUsado.add(formaContatoTodos);

        for (int i = 0; i < jsonArrayFormasContato.length(); i++) {
            objetoFormaContato = jsonArrayFormasContato.getJSONObject(i);

            final FormaContato formaContato = new FormaContato();

            formaContato.setCodigoFormaContato(objetoFormaContato.getString("CodigoFormaContato"));
            formaContato.setDescricaoFormaContato(objetoFormaContato.getString("DescricaoFormaContato"));
            formaContato.setNovoUsado(objetoFormaContato.getString("NovoUsado"));

            arrayListFormaContato.add(formaContato);

            // "T" entries land in both subsets. An unrecognised code lands only in the full list.
            // Input N, U, T, X gives full 5, Novo 3, Usado 3, each counting the placeholder.
            if (objetoFormaContato.getString("NovoUsado").equals(NOVO)
                    || objetoFormaContato.getString("NovoUsado").equals(TODOS)) {
                arrayListFormaContatoNovo.add(formaContato);
            }

            if (objetoFormaContato.getString("NovoUsado").equals(USADO)
                    || objetoFormaContato.getString("NovoUsado").equals(TODOS)) {
                arrayListFormaContatoUsado.add(formaContato);
            }

        }

        // All three lists are replaced together, so they always reflect the same input array.
        setFormasContato(arrayListFormaContato);
        setFormasContatoNovo(arrayListFormaContatoNovo);
        setFormasContatoUsado(arrayListFormaContatoUsado);

        if (jsonArrayOrigensTrafego != null) {
            JSONObject objetoOrigemTrafego;
            final ArrayList<OrigemTrafego> arrayListOrigemTrafego = new ArrayList<>();
            final ArrayList<OrigemTrafego> arrayListOrigemTrafegoUsado = new ArrayList<>();
            final ArrayList<OrigemTrafego> arrayListOrigemTrafegoNovo = new ArrayList<>();
            final ArrayList<OrigemTrafego> arrayListOrigemTrafegoRCP = new ArrayList<>();
            final ArrayList<OrigemTrafego> arrayListOrigemTrafegoPRO = new ArrayList<>();

            // The placeholder goes into all five lists with code "T" and an empty TipoUso. RCP and
            // PRO are therefore never empty.
            final OrigemTrafego origemTrafegoTodos = new OrigemTrafego();

            origemTrafegoTodos.setCodigoOrigemTrafego("");
            origemTrafegoTodos.setDescricaoOrigemTrafego(" ");
            origemTrafegoTodos.setNovoUsado(TODOS);
            origemTrafegoTodos.setTipoUso("");
            arrayListOrigemTrafego.add(origemTrafegoTodos);
            arrayListOrigemTrafegoNovo.add(origemTrafegoTodos);
            arrayListOrigemTrafegoUsado.add(origemTrafegoTodos);
            arrayListOrigemTrafegoRCP.add(origemTrafegoTodos);
            arrayListOrigemTrafegoPRO.add(origemTrafegoTodos);

            for (int i = 0; i < jsonArrayOrigensTrafego.length(); i++) {
                objetoOrigemTrafego = jsonArrayOrigensTrafego.getJSONObject(i);

                final OrigemTrafego origemTrafego = new OrigemTrafego();

                origemTrafego.setCodigoOrigemTrafego(objetoOrigemTrafego.getString("CodigoOrigemTrafego"));
                origemTrafego.setDescricaoOrigemTrafego(objetoOrigemTrafego.getString("DescricaoOrigemTrafego"));
                origemTrafego.setNovoUsado(objetoOrigemTrafego.getString("NovoUsado"));

                // TipoUso is optional. Without it the origin is not given a TipoUso and is left
                // out of both the RCP and PRO lists, but it still goes to the full list and the
                // Novo/Usado lists.
                if (objetoOrigemTrafego.has("TipoUso")) {
                    origemTrafego.setTipoUso(objetoOrigemTrafego.getString("TipoUso"));

                    if ((objetoOrigemTrafego.getString("TipoUso").equals(RCP))) {
                        arrayListOrigemTrafegoRCP.add(origemTrafego);
                    }

                    if ((objetoOrigemTrafego.getString("TipoUso").equals(PRO))) {
                        arrayListOrigemTrafegoPRO.add(origemTrafego);
                    }
                }

                arrayListOrigemTrafego.add(origemTrafego);

                // Same Novo/Usado split as for contact forms: "T" goes to both lists, and other
                // codes go to neither.
                if (objetoOrigemTrafego.getString("NovoUsado").equals(NOVO)
                        || objetoOrigemTrafego.getString("NovoUsado").equals(TODOS)) {
                    arrayListOrigemTrafegoNovo.add(origemTrafego);
                }

                if (objetoOrigemTrafego.getString("NovoUsado").equals(USADO)
                        || objetoOrigemTrafego.getString("NovoUsado").equals(TODOS)) {
                    arrayListOrigemTrafegoUsado.add(origemTrafego);
                }

            }

            setOrigensTrafego(arrayListOrigemTrafego);
            setOrigensTrafegoNovo(arrayListOrigemTrafegoNovo);
            setOrigensTrafegoUsado(arrayListOrigemTrafegoUsado);
            setOrigensTrafegoRCP(arrayListOrigemTrafegoRCP);
            setOrigensTrafegoPRO(arrayListOrigemTrafegoPRO);
        }

        if (jsonArraySubTiposContato == null)
            throw new Exception("Sub Tipos de Contato nulo.");

        JSONObject objetoSubTipoContato;
        final ArrayList<SubTipoContato> arrayListSubTipoContato = new ArrayList<>();

        // Unlike the other lists, subtypes get no blank placeholder. An empty input array gives an
        // empty list.
        for (int i = 0; i < jsonArraySubTiposContato.length(); i++) {
            objetoSubTipoContato = jsonArraySubTiposContato.getJSONObject(i);

            final SubTipoContato subTipoContato = new SubTipoContato();

            // "Padrao" is required and must be a boolean, or getBoolean throws JSONException.
            subTipoContato.setPadrao(objetoSubTipoContato.getBoolean("Padrao"));
            subTipoContato.setCodigoSubTipoContato(objetoSubTipoContato.getString("CodigoSubTipoContato"));
            subTipoContato.setDescricaoSubTipoContato(objetoSubTipoContato.getString("DescricaoSubTipoContato"));

            arrayListSubTipoContato.add(subTipoContato);
        }
        setSubTiposContato(arrayListSubTipoContato);

        if (jsonObjectResposta != null) {
            // "Mensagens" and "Erro" are both required. Messages are copied in input order.
            final JSONArray jsonArrayMensagens = jsonObjectResposta.getJSONArray("Mensagens");
            final int erro = jsonObjectResposta.getInt("Erro");

            resposta = new Resposta();
            resposta.setErro(erro);

            if (jsonArrayMensagens != null) {
                final ArrayList<String> arrayListMensagens = new ArrayList<>();

                for (int i = 0; i < jsonArrayMensagens.length(); i++) {
                    arrayListMensagens.add(jsonArrayMensagens.getString(i));
                }
                resposta.setMensagens(arrayListMensagens);
            }
            setResposta(resposta);
        }
    }

    /**
     * Instantiates a new Carregar campos ficha atendimento.
     *
     * @param resposta             the resposta
     * @param formasContato        the formas contato
     * @param formasContatoNovo    the formas contato novo
     * @param formasContatoUsado   the formas contato usado
     * @param origensTrafego       the origens trafego
     * @param origensTrafegoNovo   the origens trafego novo
     * @param origensTrafegoUsado  the origens trafego usado
     * @param familiasVeiculos     the familias veiculos
     * @param subTiposContato      the sub tipos contato
     * @param marcasVeiculos       the marcas veiculos
     * @throws Exception the exception
     */
    public CarregarCamposFichaAtendimento(Resposta resposta, List<FormaContato> formasContato, List<FormaContato> formasContatoNovo, List<FormaContato> formasContatoUsado,
                                          List<OrigemTrafego> origensTrafego, List<OrigemTrafego> origensTrafegoNovo, List<OrigemTrafego> origensTrafegoUsado,
                                          List<FamiliaVeiculo> familiasVeiculos, List<SubTipoContato> subTiposContato, List<LeadMarca> marcasVeiculos) throws Exception {
        setConsultoresVenda(new ArrayList<>());
        // This constructor takes no RCP or PRO lists, so those two fields stay null.
        setFamiliasVeiculos(familiasVeiculos);
        setFormasContato(formasContato);
        setFormasContatoNovo(formasContatoNovo);
        setFormasContatoUsado(formasContatoUsado);
        setOrigensTrafego(origensTrafego);
        setOrigensTrafegoNovo(origensTrafegoNovo);
        setOrigensTrafegoUsado(origensTrafegoUsado);
        setSubTiposContato(subTiposContato);
        setMarcasVeiculos(marcasVeiculos);
        setResposta(resposta);
    }

    /**
     * Gets resposta.
     *
     * @return the resposta
     */
    public Resposta getResposta() {
        return resposta;
    }

    /**
     * Sets resposta.
     *
     * @param resposta the resposta
     * @throws Exception the exception
     */
    public void setResposta(Resposta resposta) throws Exception {
        // Null is refused with a checked Exception instead of being stored. The same rule holds
        // for every list setter in this class.
        if (resposta == null)
            throw new Exception("Nenhuma Resposta encontrado.");
        this.resposta = resposta;
    }

    /**
     * Gets marcas veiculos.
     *
     * @return the marcas veiculos
     */
    public List<LeadMarca> getMarcasVeiculos() {
        return marcasVeiculos;
    }

    /**
     * Sets marcas veiculos.
     *
     * @param marcasVeiculos the marcas veiculos
     * @throws Exception the exception
     */
    public void setMarcasVeiculos(List<LeadMarca> marcasVeiculos) throws Exception {
        if (marcasVeiculos == null)
            throw new Exception("Nenhuma marca de veículo encontrada.");
        this.marcasVeiculos = marcasVeiculos;
    }

    /**
     * Gets formas contato.
     *
     * @return the formas contato
     */
    public List<FormaContato> getFormasContato() {
        return formasContato;
    }

    /**
     * Gets formas contato novo.
     *
     * @return the formas contato novo
     */
    public List<FormaContato> getFormasContatoNovo() {
        return formasContatoNovo;
    }

    /**
     * Gets formas contato usado.
     *
     * @return the formas contato usado
     */
    public List<FormaContato> getFormasContatoUsado() {
        return formasContatoUsado;
    }

    /**
     * Gets origens trafego rcp.
     *
     * @return the origens trafego rcp
     */
    public List<OrigemTrafego> getOrigensTrafegoRCP() {
        return origensTrafegoRCP;
    }

    /**
     * Gets origens trafego pro.
     *
     * @return the origens trafego pro
     */
    public List<OrigemTrafego> getOrigensTrafegoPRO() {
        return origensTrafegoPRO;
    }

    /**
     * Sets formas contato.
     *
     * @param formasContato the formas contato
     * @throws Exception the exception
     */
    public void setFormasContato(List<FormaContato> formasContato) throws Exception {
        if (formasContato == null)
            throw new Exception("Nenhuma forma de contato encontrada.");
        this.formasContato = formasContato;
    }

    /**
     * Sets formas contato novo.
     *
     * @param formasContatoNovo the formas contato novo
     * @throws Exception the exception
     */
    public void setFormasContatoNovo(List<FormaContato> formasContatoNovo) throws Exception {
        if (formasContatoNovo == null)
            throw new Exception("Nenhuma forma de contato encontrada.");
        this.formasContatoNovo = formasContatoNovo;
    }

    /**
     * Sets formas contato usado.
     *
     * @param formasContatoUsado the formas contato usado
     * @throws Exception the exception
     */
    public void setFormasContatoUsado(List<FormaContato> formasContatoUsado) throws Exception {
        if (formasContatoUsado == null)
            throw new Exception("Nenhuma forma de contato encontrada.");
        this.formasContatoUsado = formasContatoUsado;
    }

    /**
     * Gets origens trafego.
     *
     * @return the origens trafego
     */
    public List<OrigemTrafego> getOrigensTrafego() {
        return origensTrafego;
    }

    /**
     * Gets origens trafego novo.
     *
     * @return the origens trafego novo
     */
    public List<OrigemTrafego> getOrigensTrafegoNovo() {
        return origensTrafegoNovo;
    }

    /**
     * Gets origens trafego usado.
     *
     * @return the origens trafego usado
     */
    public List<OrigemTrafego> getOrigensTrafegoUsado() {
        return origensTrafegoUsado;
    }

    /**
     * Sets origens trafego.
     *
     * @param origensTrafego the origens trafego
     * @throws Exception the exception
     */
    public void setOrigensTrafego(List<OrigemTrafego> origensTrafego) throws Exception {
        if (origensTrafego == null)
            throw new Exception("Nenhuma origem de trafego encontrada.");
        this.origensTrafego = origensTrafego;
    }

    /**
     * Sets origens trafego novo.
     *
     * @param origensTrafegoNovo the origens trafego novo
     * @throws Exception the exception
     */
    public void setOrigensTrafegoNovo(List<OrigemTrafego> origensTrafegoNovo) throws Exception {
        if (origensTrafegoNovo == null)
            throw new Exception("Nenhuma origem de trafego encontrada.");
        this.origensTrafegoNovo = origensTrafegoNovo;
    }

    /**
     * Sets origens trafego usado.
     *
     * @param origensTrafegoUsado the origens trafego usado
     * @throws Exception the exception
     */
    public void setOrigensTrafegoUsado(List<OrigemTrafego> origensTrafegoUsado) throws Exception {
        if (origensTrafegoUsado == null)
            throw new Exception("Nenhuma origem de trafego encontrada.");
        this.origensTrafegoUsado = origensTrafegoUsado;
    }

    /**
     * Sets origens trafego rcp.
     *
     * @param origensTrafegoRCP the origens trafego rcp
     * @throws Exception the exception
     */
    public void setOrigensTrafegoRCP(List<OrigemTrafego> origensTrafegoRCP) throws Exception {
        if (origensTrafegoRCP == null)
            throw new Exception("Nenhuma origem de trafego encontrada.");
        this.origensTrafegoRCP = origensTrafegoRCP;
    }

    /**
     * Sets origens trafego pro.
     *
     * @param origensTrafegoPRO the origens trafego pro
     * @throws Exception the exception
     */
    public void setOrigensTrafegoPRO(List<OrigemTrafego> origensTrafegoPRO) throws Exception {
        if (origensTrafegoPRO == null)
            throw new Exception("Nenhuma origem de trafego encontrada.");
        this.origensTrafegoPRO = origensTrafegoPRO;
    }

    /**
     * Gets sub tipos contato.
     *
     * @return the sub tipos contato
     */
    public List<SubTipoContato> getSubTiposContato() {
        return subTiposContato;
    }

    /**
     * Sets sub tipos contato.
     *
     * @param subTiposContato the sub tipos contato
     * @throws Exception the exception
     */
    public void setSubTiposContato(List<SubTipoContato> subTiposContato) throws Exception {
        if (subTiposContato == null)
            throw new Exception("Nenhum sub tipo de contato encontrado.");
        this.subTiposContato = subTiposContato;
    }

    /**
     * Gets familias veiculos.
     *
     * @return the familias veiculos
     */
    public List<FamiliaVeiculo> getFamiliasVeiculos() {
        return familiasVeiculos;
    }

    /**
     * Sets familias veiculos.
     *
     * @param familiasVeiculos the familias veiculos
     * @throws Exception the exception
     */
    public void setFamiliasVeiculos(List<FamiliaVeiculo> familiasVeiculos) throws Exception {
        if (familiasVeiculos == null)
            throw new Exception("Nenhuma familia encontrada.");
        this.familiasVeiculos = familiasVeiculos;
    }

    /**
     * Gets consultores venda.
     *
     * @return the consultores venda
     */
    public List<ConsultorVenda> getConsultoresVenda() {
        return consultoresVenda;
    }

    /**
     * Sets consultores venda.
     *
     * @param consultoresVenda the consultores venda
     * @throws Exception the exception
     */
    public void setConsultoresVenda(List<ConsultorVenda> consultoresVenda) throws Exception {
        if (consultoresVenda == null)
            throw new Exception("Nenhum consultor de venda encontrado.");
        this.consultoresVenda = consultoresVenda;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Includes the placeholder entries and the subset lists, which toJsonObject does not
        // write.
        return "CarregarCamposFichaAtendimento{" +
                "resposta=" + resposta +
                ", formasContato=" + formasContato +
                ", formasContatoNovo=" + formasContatoNovo +
                ", formasContatoUsado=" + formasContatoUsado +
                ", origensTrafego=" + origensTrafego +
                ", origensTrafegoNovo=" + origensTrafegoNovo +
                ", origensTrafegoUsado=" + origensTrafegoUsado +
                ", origenTrafegoRCP=" + origensTrafegoRCP +
                ", origenTrafegoPRO=" + origensTrafegoPRO +
                ", subTiposContato=" + subTiposContato +
                ", familiasVeiculos=" + familiasVeiculos +
                ", consultoresVenda=" + consultoresVenda +
                ", marcasVeiculos=" + marcasVeiculos +
                '}';
    }
}
