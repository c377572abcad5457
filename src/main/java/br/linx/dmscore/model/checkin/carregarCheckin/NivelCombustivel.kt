package br.linx.dmscore.model.checkin.carregarCheckin

/**
 * Fuel level in quarters of the tank, level() 0 to 4 (the checklist slider shows 25 per level).
 * On the wire it is the constant's name, e.g. "HALF".
 */
enum class NivelCombustivel(private val nivel: Int) {
    EMPTY(0),
    QUARTER(1),
    HALF(2),
    THREE_QUARTERS(3),
    FULL(4);

    fun level(): Int = nivel

    companion object {
        fun fromInt(nivel: Int): NivelCombustivel = values().first { it.nivel == nivel }
    }
}
