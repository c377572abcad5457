package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * One item of the Apollo checklist, marked ok or to repair, with an observation.
 * tituloCategoria is set only on the title rows the check-in screen inserts before each category.
 */
class ItemChecklistApollo {
    var codigoItemChecklist: Int = 0
    var descricaoItem: String? = null
    var isOk: Boolean = false
    var isReparar: Boolean = false
    var observacao: String? = null
    var tituloCategoria: String? = null
}
