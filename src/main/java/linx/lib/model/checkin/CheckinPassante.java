package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Check-in de passante (cliente sem agenda) aberto por um consultor. Vem dentro do Consultor do
 * dmscore, lido com Gson, por isso só campos simples; Parcelable para viajar com o Consultor.
 */
public class CheckinPassante implements Parcelable {

    private int codigoCheckin;
    private String placaVeiculo;
    private String proprietario;
    private String veiculo;
    private String dataCheckin;

    public CheckinPassante() {

    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getProprietario() {
        return proprietario;
    }

    public String getVeiculo() {
        return veiculo;
    }

    /**
     * Data e hora do check-in, como o servidor a escreve ("dd/MM/yyyy HH:mm").
     */
    public String getDataCheckin() {
        return dataCheckin;
    }

    /**
     * Lê os campos na mesma ordem em que writeToParcel os escreve.
     */
    public CheckinPassante(Parcel parcel) {
        this.codigoCheckin = parcel.readInt();
        this.placaVeiculo = parcel.readString();
        this.proprietario = parcel.readString();
        this.veiculo = parcel.readString();
        this.dataCheckin = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.codigoCheckin);
        out.writeString(this.placaVeiculo);
        out.writeString(this.proprietario);
        out.writeString(this.veiculo);
        out.writeString(this.dataCheckin);
    }

    public static final Creator<CheckinPassante> CREATOR = new Creator<CheckinPassante>() {

        @Override
        public CheckinPassante[] newArray(int size) {
            return new CheckinPassante[size];
        }

        @Override
        public CheckinPassante createFromParcel(Parcel source) {
            return new CheckinPassante(source);
        }
    };
}
