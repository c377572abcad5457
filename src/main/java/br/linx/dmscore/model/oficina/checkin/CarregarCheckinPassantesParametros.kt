package br.linx.dmscore.model.oficina.checkin

/**
 * Body of CarregarCheckinPassantes: the branch whose walk-in check-ins are listed.
 */
class CarregarCheckinPassantesParametros(
    var empresa: Int,
    var revenda: Int,
    var bandeira: String?
)
