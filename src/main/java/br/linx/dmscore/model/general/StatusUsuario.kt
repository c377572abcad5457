package br.linx.dmscore.model.general

/**
 * Availability of a user (consultant). On the wire it is the constant's name.
 */
enum class StatusUsuario {
    DISPONIVEL,
    INDISPONIVEL
}
