package br.linx.dmscore.util

/**
 * Keeps who was signed in, and on which branch, so an error report can say so.
 */
object DMSErrorHandler {

    @JvmStatic
    var codigoFilial: String? = null
        private set
    @JvmStatic
    var nomeFilial: String? = null
        private set
    @JvmStatic
    var bandeira: String? = null
        private set
    @JvmStatic
    var codigoUsuario: String? = null
        private set
    @JvmStatic
    var nomeUsuario: String? = null
        private set

    @JvmStatic
    fun setInfo(codigoFilial: String?, nomeFilial: String?, bandeira: String?, codigoUsuario: String?, nomeUsuario: String?) {
        this.codigoFilial = codigoFilial
        this.nomeFilial = nomeFilial
        this.bandeira = bandeira
        this.codigoUsuario = codigoUsuario
        this.nomeUsuario = nomeUsuario
    }
}
