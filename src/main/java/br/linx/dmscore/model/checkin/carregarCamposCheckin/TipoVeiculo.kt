package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * A vehicle type with its views (sketches). The documentation and signature types are vehicle
 * types too, told apart by their description.
 */
class TipoVeiculo {
    var codigoTipoVeiculo: Int? = null
    var descricaoTipoVeiculo: String? = null
    var visoesVeiculo: List<Visao> = ArrayList()
}
