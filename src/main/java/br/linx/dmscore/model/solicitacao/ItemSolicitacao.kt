package br.linx.dmscore.model.solicitacao

/**
 * An item (part or service) of a request. Amounts are decimal text with a point, e.g. "10.5".
 */
class ItemSolicitacao {
    var descricaoItem: String? = null
    var tipoItem: String? = null
    var valorUnitario: String? = null
    var quantidadeItem: String? = null
    var totalItem: String? = null
}
