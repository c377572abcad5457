/*
 * Wraps CheckinService. manterCheckin turns a server answer whose Resposta is not ok into an error
 * on the Observable, while carregarCheckinPassantes passes the service's stream on unchanged.
 */
package br.linx.dmscore.repositoryImp

import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinResposta
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesParametros
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesResposta
import br.linx.dmscore.repository.CheckinRepository
import br.linx.dmscore.service.CheckinService
import io.reactivex.Observable
import linx.lib.util.net.ServiceException

class CheckinRepositoryImpl(private val checkinService: CheckinService) : CheckinRepository {

    override fun manterCheckin(parametros: ManterCheckinParametros): Observable<ManterCheckinResposta> =
        checkinService.manterCheckin(parametros).map { resposta ->
            if (!resposta.resposta!!.isOk) {
                // Throwing inside map ends the stream with onError carrying this exception. An
                // answer with no Resposta also ends in an error, from the !! above.
                throw ServiceException(resposta.resposta)
            }
            resposta
        }

    override fun carregarCheckinPassantes(parametros: CarregarCheckinPassantesParametros): Observable<CarregarCheckinPassantesResposta> =
        checkinService.carregarCheckinPassantes(parametros)
}
