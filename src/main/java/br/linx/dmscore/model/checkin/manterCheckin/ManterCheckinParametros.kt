package br.linx.dmscore.model.checkin.manterCheckin

import br.linx.dmscore.model.checkin.carregarCheckin.Checkin

/**
 * Body of ManterCheckin. modo "I" creates a check-in (checkin null) and answers its new code;
 * modo "A" saves the given check-in. codigoAgenda is null for a walk-in.
 */
class ManterCheckinParametros(
    var empresa: Int,
    var revenda: Int,
    var bandeira: String?,
    var codigoUsuario: String?,
    var codigoAgenda: String?,
    var codigoConsultor: String?,
    var modo: String?,
    var checkin: Checkin?
)
