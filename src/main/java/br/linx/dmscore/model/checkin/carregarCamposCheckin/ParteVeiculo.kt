package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * A vehicle part of a view, with the sketch regions that select it.
 */
class ParteVeiculo {
    var codigoParteVeiculo: Int = 0
    var descricaoParteVeiculo: String? = null
    var regioes: List<Regiao> = ArrayList()
}
