/*
 * A service consultant that travels between Android components as a Parcelable. writeToParcel and
 * the private constructor handle the fields one by one in the same order, and CREATOR rebuilds an
 * instance from that stream.
 */
package br.linx.dmscore.model.consultor

import android.os.Parcel
import android.os.Parcelable
import br.linx.dmscore.model.general.StatusUsuario
import linx.lib.model.checkin.CheckinPassante

/**
 * A service consultant with the count and list of walk-in check-ins.
 */
class Consultor() : Parcelable {
    var codigoConsultor: String? = null
    var nomeConsultor: String? = null
    var statusConsultor: StatusUsuario? = null
    var isAtivo: Boolean = false
    var totalAtendimentos: Int = 0
    var checkinsPassantes: MutableList<CheckinPassante> = ArrayList()

    private constructor(parcel: Parcel) : this() {
        codigoConsultor = parcel.readString()
        nomeConsultor = parcel.readString()
        // The status travels as its enum name. A null status is written as a null string and read
        // back as null; any other name must match a StatusUsuario constant.
        statusConsultor = parcel.readString()?.let { StatusUsuario.valueOf(it) }
        isAtivo = parcel.readInt() == 1
        totalAtendimentos = parcel.readInt()
        // The list written by writeTypedList is rebuilt with CheckinPassante's CREATOR.
        checkinsPassantes = parcel.createTypedArrayList(CheckinPassante.CREATOR)!!
    }

    /**
     * The field order here must match the reads in the private constructor exactly. A field added
     * to one must be added to the other at the same place.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codigoConsultor)
        dest.writeString(nomeConsultor)
        dest.writeString(statusConsultor?.name)
        dest.writeInt(if (isAtivo) 1 else 0)
        dest.writeInt(totalAtendimentos)
        dest.writeTypedList(checkinsPassantes)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Consultor> {
            override fun createFromParcel(parcel: Parcel): Consultor = Consultor(parcel)
            override fun newArray(size: Int): Array<Consultor?> = arrayOfNulls(size)
        }
    }
}
