/*
 * Retrofit turns each call into a POST whose JSON body is the parameters object. The answer is
 * parsed into the response type and emitted through the Observable.
 */
package br.linx.dmscore.service

import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinParametros
import br.linx.dmscore.model.checkin.manterCheckin.ManterCheckinResposta
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesParametros
import br.linx.dmscore.model.oficina.checkin.CarregarCheckinPassantesResposta
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Check-in operations of the DMS server, relative to ApiLinxDMS's base URL.
 */
interface CheckinService {

    /**
     * The path has no leading slash, so Retrofit resolves it after the base URL's path, for
     * example ".../LinxDms/ManterCheckin".
     */
    @POST("ManterCheckin")
    fun manterCheckin(@Body parametros: ManterCheckinParametros): Observable<ManterCheckinResposta>

    @POST("CarregarCheckinPassantes")
    fun carregarCheckinPassantes(@Body parametros: CarregarCheckinPassantesParametros): Observable<CarregarCheckinPassantesResposta>
}
