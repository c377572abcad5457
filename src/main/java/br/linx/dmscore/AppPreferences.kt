package br.linx.dmscore

import android.content.Context
import android.content.SharedPreferences

/**
 * Check-in fields loaded from the server, kept as JSON text (written with a default Gson) in the
 * library's SharedPreferences, so they outlive the activities that load and read them.
 * The Application calls init(context) once in onCreate before anything reads or writes here.
 * A value never saved reads as null.
 */
object AppPreferences {

    private const val NOME_PREFERENCIAS = "dmscore_preferences"
    private const val TIPOS_VEICULOS = "tipos_veiculos"
    private const val ITENS_CHECKLIST_CATEGORIAS = "itens_checklist_categorias"
    private const val TIPOS_SERVICOS = "tipos_servicos"
    private const val ITENS_CHECKLIST = "itens_checklist"

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NOME_PREFERENCIAS, Context.MODE_PRIVATE)
    }

    /** JSON list of TipoVeiculo. */
    var tipos_veiculos: String?
        get() = preferences.getString(TIPOS_VEICULOS, null)
        set(value) = preferences.edit().putString(TIPOS_VEICULOS, value).apply()

    /** JSON list of ItemChecklistCategoria (Apollo checklist). */
    var itens_checklist_categorias: String?
        get() = preferences.getString(ITENS_CHECKLIST_CATEGORIAS, null)
        set(value) = preferences.edit().putString(ITENS_CHECKLIST_CATEGORIAS, value).apply()

    /** JSON list of TipoServico. */
    var tipos_servicos: String?
        get() = preferences.getString(TIPOS_SERVICOS, null)
        set(value) = preferences.edit().putString(TIPOS_SERVICOS, value).apply()

    /** JSON list of the flat checklist (linx.lib.model.checkin.ItemChecklist), used by DMS other than Apollo. */
    var itens_checklist: String?
        get() = preferences.getString(ITENS_CHECKLIST, null)
        set(value) = preferences.edit().putString(ITENS_CHECKLIST, value).apply()
}
