package br.linx.dmscore.model.checkin.manterCheckin

import linx.lib.model.Resposta

/**
 * Answer of ManterCheckin: the check-in's code (new with modo "I").
 */
class ManterCheckinResposta {
    var codigoCheckin: Int = 0
    var resposta: Resposta? = null
}
