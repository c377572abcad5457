package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * A view of a vehicle type: its sketch image (caminhoFoto, loaded by URL) and its parts.
 */
class Visao {
    var descricaoVisaoVeiculo: String? = null
    var caminhoFoto: String? = null
    var partesVeiculo: List<ParteVeiculo> = ArrayList()
}
