package br.linx.dmscore.model.checkin.carregarCheckin

import br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistCategoria
import br.linx.dmscore.model.solicitacao.Solicitacao

/**
 * A workshop check-in as loaded from and sent to the server. dataHora is "dd/MM/yyyy HH:mm..."
 * (the header shows characters 0-9 as the date and 11-15 as the time).
 */
class Checkin {
    var codigoCheckin: Int = 0
    var codigoTipoVeiculo: Int? = 0
    var dataHora: String? = null
    var codigoConsultor: String? = null
    var nomeConsultor: String? = null
    var proprietario: String? = null
    var veiculo: String? = null
    var placaVeiculo: String? = null
    var nivelCombustivel: NivelCombustivel? = NivelCombustivel.EMPTY
    var observacao: String? = null
    var quilometragem: Int? = 0
    var numeroPrisma: Int? = 0
    var corPrisma: String? = null
    var solicitacoes: MutableList<Solicitacao> = ArrayList()
    var evidencias: MutableList<Evidencia> = ArrayList()
    var codigosItemChecklistCategoria: List<ItemChecklistCategoria> = ArrayList()
}
