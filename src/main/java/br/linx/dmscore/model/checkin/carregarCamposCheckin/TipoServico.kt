package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * A type of service a request can be made for.
 */
class TipoServico {
    var codigoTipoServico: String? = null
    var descricaoTipoServico: String? = null
}
