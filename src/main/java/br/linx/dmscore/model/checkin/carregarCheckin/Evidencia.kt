package br.linx.dmscore.model.checkin.carregarCheckin

import android.os.Parcel
import android.os.Parcelable

/**
 * A photo of a vehicle part with its observation. caminhoFoto is the image's name; camera is
 * true when the photo was taken on this device (the file is under linx-dms-mobile/).
 */
class Evidencia() : Parcelable {
    var caminhoFoto: String? = null
    var codigoParteVeiculo: Int? = null
    var descricaoParteVeiculo: String? = null
    var observacao: String? = null
    var sequenciaEvidencia: Int = 0
    var camera: Boolean = false

    private constructor(parcel: Parcel) : this() {
        caminhoFoto = parcel.readString()
        codigoParteVeiculo = parcel.readValue(Evidencia::class.java.classLoader) as Int?
        descricaoParteVeiculo = parcel.readString()
        observacao = parcel.readString()
        sequenciaEvidencia = parcel.readInt()
        camera = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(caminhoFoto)
        dest.writeValue(codigoParteVeiculo)
        dest.writeString(descricaoParteVeiculo)
        dest.writeString(observacao)
        dest.writeInt(sequenciaEvidencia)
        dest.writeInt(if (camera) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Evidencia> {
            override fun createFromParcel(parcel: Parcel): Evidencia = Evidencia(parcel)
            override fun newArray(size: Int): Array<Evidencia?> = arrayOfNulls(size)
        }
    }
}
