/*
 * Builds two evidence records from one set of inputs, an Evidencia and an EvidenciaMultipart, and
 * hands both to a caller-supplied callback.
 */
package br.com.belrelia.checkin

import br.linx.dmscore.model.checkin.carregarCheckin.Evidencia
import linx.lib.model.ModoOperacao
import linx.lib.model.checkin.EvidenciaMultipart

fun createEvidenciaMultiPartAssinatura(
    codigoCheckin: Int,
    fileName: String?,
    codigoParteVeiculo: Int,
    codigoParteVeiculoMulti: Int,
    descricaoParte: String?,
    sequenciaEvidencia: Int,
    observacao: String?,
    codigoFilial: String?,
    callback: (evidenciaMultipart: EvidenciaMultipart, evidenciaCarregarCheckin: Evidencia) -> Void
) {
    // Uses codigoParteVeiculo, while the multipart record below takes codigoParteVeiculoMulti; the
    // file name, description, observation and sequence are shared by both records.
    val evidenciaCarregarCheckin = Evidencia().apply {
        caminhoFoto = fileName
        this.codigoParteVeiculo = codigoParteVeiculo
        descricaoParteVeiculo = descricaoParte
        this.observacao = observacao
        this.sequenciaEvidencia = sequenciaEvidencia
        camera = true
    }

    val evidenciaMultipart = EvidenciaMultipart().apply {
        this.codigoCheckin = codigoCheckin
        this.codigoFilial = codigoFilial
        // The vehicle type code, position and mode are fixed here and do not depend on the
        // arguments.
        codigoTipoVeiculo = 1
        this.codigoParteVeiculo = codigoParteVeiculoMulti
        descricaoParteVeiculo = descricaoParte
        position = 0
        mode = ModoOperacao.ALTERAR
        this.observacao = observacao
        this.sequenciaEvidencia = sequenciaEvidencia
        imageName = fileName
    }

    // Called once and synchronously, with the multipart record first; the function itself returns
    // nothing.
    callback.invoke(evidenciaMultipart, evidenciaCarregarCheckin)
}
