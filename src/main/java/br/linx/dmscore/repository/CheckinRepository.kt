package br.linx.dmscore.repository

import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinResposta
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesParametros
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesResposta
import io.reactivex.Observable

interface CheckinRepository {

    /**
     * Creates (modo "I") or updates (modo "A") a check-in. An answer whose Resposta is not ok
     * arrives as an error (ServiceException).
     */
    fun manterCheckin(parametros: ManterCheckinParametros): Observable<ManterCheckinResposta>

    /**
     * Consultants with their walk-in check-ins. The answer is passed as it comes: the caller
     * checks its Resposta.
     */
    fun carregarCheckinPassantes(parametros: CarregarCheckinPassantesParametros): Observable<CarregarCheckinPassantesResposta>
}
