package br.linx.dmscore.model.checkin.carregarCamposCheckin

/**
 * A rectangle of a view's sketch. Position and size are fractions of the sketch (0 to 1), sent
 * as text with a point or a comma as decimal separator, e.g. "0.25" or "0,25".
 */
class Regiao {
    var x: String? = null
    var y: String? = null
    var largura: String? = null
    var altura: String? = null

    fun getXParsed(): Double = parse(x)

    fun getYParsed(): Double = parse(y)

    fun getLarguraParsed(): Double = parse(largura)

    fun getAlturaParsed(): Double = parse(altura)

    private fun parse(valor: String?): Double = valor!!.replace(',', '.').toDouble()
}
