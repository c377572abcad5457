package linx.lib.model.checkin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import linx.lib.model.ModoOperacao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evidência (foto de uma parte do veículo) enviada como multipart: toJson() é a parte "json" e
 * a imagem em imageUri é a parte "imagem". Viaja entre as telas como Parcelable, com o modo da
 * operação e a posição da evidência na lista de quem a abriu.
 */
public class EvidenciaMultipart implements Parcelable {

    private int codigoCheckin;
    private String codigoFilial;
    private int codigoTipoVeiculo;
    private int codigoParteVeiculo;
    private String descricaoParteVeiculo;
    private int position;
    private ModoOperacao mode;
    private String observacao;
    private int sequenciaEvidencia;
    private String imageName;
    private Uri imageUri;

    public EvidenciaMultipart() {

    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public int getCodigoTipoVeiculo() {
        return codigoTipoVeiculo;
    }

    public void setCodigoTipoVeiculo(int codigoTipoVeiculo) {
        this.codigoTipoVeiculo = codigoTipoVeiculo;
    }

    public int getCodigoParteVeiculo() {
        return codigoParteVeiculo;
    }

    public void setCodigoParteVeiculo(int codigoParteVeiculo) {
        this.codigoParteVeiculo = codigoParteVeiculo;
    }

    public String getDescricaoParteVeiculo() {
        return descricaoParteVeiculo;
    }

    public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
        this.descricaoParteVeiculo = descricaoParteVeiculo;
    }

    /**
     * Posição da evidência na lista de quem abriu a manutenção (-1 para uma nova).
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ModoOperacao getMode() {
        return mode;
    }

    public void setMode(ModoOperacao mode) {
        this.mode = mode;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getSequenciaEvidencia() {
        return sequenciaEvidencia;
    }

    public void setSequenciaEvidencia(int sequenciaEvidencia) {
        this.sequenciaEvidencia = sequenciaEvidencia;
    }

    /**
     * Nome do arquivo da foto (na pasta linx-dms-mobile).
     */
    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Arquivo local da foto a enviar; null quando não há foto nova.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * A parte "json" do envio. A posição e o Uri local não vão ao servidor. Strings null deixam a
     * chave de fora (JSONObject.put com null remove a chave).
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(EvidenciaMultipartKeys.CODIGO_CHECKIN, this.codigoCheckin);
        json.put(EvidenciaMultipartKeys.CODIGO_FILIAL, this.codigoFilial);
        json.put(EvidenciaMultipartKeys.CODIGO_TIPO_VEICULO, this.codigoTipoVeiculo);
        json.put(EvidenciaMultipartKeys.CODIGO_PARTE_VEICULO, this.codigoParteVeiculo);
        json.put(EvidenciaMultipartKeys.DESCRICAO_PARTE_VEICULO, this.descricaoParteVeiculo);
        json.put(EvidenciaMultipartKeys.MODO, this.mode.name());
        json.put(EvidenciaMultipartKeys.OBSERVACAO, this.observacao);
        json.put(EvidenciaMultipartKeys.SEQUENCIA_EVIDENCIA, this.sequenciaEvidencia);
        json.put(EvidenciaMultipartKeys.NOME_IMAGEM, this.imageName);
        return json;
    }

    /**
     * Lê os campos na mesma ordem em que writeToParcel os escreve.
     */
    public EvidenciaMultipart(Parcel parcel) {
        this.codigoCheckin = parcel.readInt();
        this.codigoFilial = parcel.readString();
        this.codigoTipoVeiculo = parcel.readInt();
        this.codigoParteVeiculo = parcel.readInt();
        this.descricaoParteVeiculo = parcel.readString();
        this.position = parcel.readInt();
        String mode = parcel.readString();
        this.mode = mode != null ? ModoOperacao.valueOf(mode) : null;
        this.observacao = parcel.readString();
        this.sequenciaEvidencia = parcel.readInt();
        this.imageName = parcel.readString();
        this.imageUri = parcel.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.codigoCheckin);
        out.writeString(this.codigoFilial);
        out.writeInt(this.codigoTipoVeiculo);
        out.writeInt(this.codigoParteVeiculo);
        out.writeString(this.descricaoParteVeiculo);
        out.writeInt(this.position);
        // The mode travels by name; a null mode is written as a null string.
        out.writeString(this.mode != null ? this.mode.name() : null);
        out.writeString(this.observacao);
        out.writeInt(this.sequenciaEvidencia);
        out.writeString(this.imageName);
        out.writeParcelable(this.imageUri, flags);
    }

    public static final Creator<EvidenciaMultipart> CREATOR = new Creator<EvidenciaMultipart>() {

        @Override
        public EvidenciaMultipart[] newArray(int size) {
            return new EvidenciaMultipart[size];
        }

        @Override
        public EvidenciaMultipart createFromParcel(Parcel source) {
            return new EvidenciaMultipart(source);
        }
    };

    private static class EvidenciaMultipartKeys {
        private static final String CODIGO_CHECKIN = "CodigoCheckin";
        private static final String CODIGO_FILIAL = "CodigoFilial";
        private static final String CODIGO_TIPO_VEICULO = "CodigoTipoVeiculo";
        private static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
        private static final String DESCRICAO_PARTE_VEICULO = "DescricaoParteVeiculo";
        private static final String MODO = "Modo";
        private static final String OBSERVACAO = "Observacao";
        private static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
        private static final String NOME_IMAGEM = "NomeImagem";
    }
}
