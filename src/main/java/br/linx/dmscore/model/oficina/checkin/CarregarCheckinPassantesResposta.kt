package br.linx.dmscore.model.oficina.checkin

import br.linx.dmscore.model.consultor.Consultor
import linx.lib.model.Resposta

/**
 * Answer of CarregarCheckinPassantes: the branch's consultants, each with its walk-in check-ins.
 */
class CarregarCheckinPassantesResposta {
    var consultores: List<Consultor> = ArrayList()
    var resposta: Resposta? = null
}
