package br.linx.dmscore.model.solicitacao

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * A customer request of the check-in with its items. valorTotal is decimal text with a point,
 * e.g. "15.0". Only editable requests are sent back to the server. toString() is the request's
 * JSON (wire keys), read back with fromJson; the Parcel carries that same JSON.
 */
class Solicitacao() : Parcelable {
    var descricaoSolicitacao: String? = null
    var valorTotal: String = "0"
    var editavel: Boolean = true
    var itensSolicitacao: MutableList<ItemSolicitacao> = ArrayList()

    override fun toString(): String = GSON.toJson(this)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toString())
    }

    override fun describeContents(): Int = 0

    companion object {
        private val GSON: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .create()

        fun fromJson(json: String): Solicitacao = GSON.fromJson(json, Solicitacao::class.java)

        @JvmField
        val CREATOR = object : Parcelable.Creator<Solicitacao> {
            override fun createFromParcel(parcel: Parcel): Solicitacao = fromJson(parcel.readString()!!)
            override fun newArray(size: Int): Array<Solicitacao?> = arrayOfNulls(size)
        }
    }
}
