package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * A category of the Apollo checklist with its items.
 */
class ItemChecklistCategoria {
    var categoria: String? = null
    var itens: List<ItemChecklistApollo> = ArrayList()
}
