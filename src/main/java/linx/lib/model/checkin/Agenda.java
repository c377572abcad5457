/*
 * Agenda holds one scheduled service appointment: appointment and check-in codes, vehicle, plate,
 * client name, status colours, selectability, date, start and end times, vehicle model code and
 * two flags. The JSONObject constructor parses one server record and turns the date and time
 * strings into Date values through ParserHelper. toJson writes the same keys back, with the dates
 * formatted by TextFormatter. writeToParcel and the Parcel constructor carry the object between
 * Android components and must keep the same field order. contains filters appointments by text.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import linx.lib.model.TipoDado;
import linx.lib.util.ParserHelper;
import linx.lib.util.TextFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agendamento de um serviço para um cliente e seu veículo.
 */
public class Agenda implements Parcelable {

    /**
     * Appointment identifier, kept as the string received; the JSON constructor checks for it
     * before any other key.
     */
    private String codigoAgenda;
    /**
     * Check-in code; optional in JSON, so it stays 0 when the key is absent, and toJson always
     * writes it, 0 included.
     */
    private int codigoCheckin;
    /**
     * Vehicle description; optional in JSON and left null when the key is absent.
     */
    private String veiculo;
    /**
     * Plate and client name are required in JSON and are the two fields searched by contains.
     */
    private String placaVeiculo;
    private String nomeCliente;
    /**
     * Status colour strings are stored as received, with no parsing or validation.
     */
    private String corStatus;
    private String corBordaStatus;
    private boolean selecionavel;
    /**
     * Date and times are separate Date values: dataAgenda comes from a date string, and horaAgenda
     * and horaFimAgenda come from time strings, each parsed on its own.
     */
    private Date dataAgenda;
    private Date horaAgenda;
    /**
     * End time; of the three dates, only this one can be set to null by its string setter, when
     * the value is an empty string.
     */
    private Date horaFimAgenda;
    private String codigoModeloVeiculo;
    /**
     * Required in JSON; carried as 1 or 0 in a Parcel.
     */
    private boolean importado;

    public boolean isFiatProfessional() {
        return fiatProfessional;
    }

    public void setFiatProfessional(boolean fiatProfessional) {
        this.fiatProfessional = fiatProfessional;
    }

    /**
     * Required JSON flag, declared after its getter and setter; it is serialized like the other
     * booleans.
     */
    private boolean fiatProfessional;
    /**
     * Leaves reference fields null, the check-in code 0 and flags false, for callers that fill the
     * object through setters.
     */
    public Agenda() {

    }

    /**
     * Builds the appointment from one server record. CodigoCheckin and Veiculo are the only
     * optional keys. Every other key must be present or a JSONException naming it is thrown.
     * Checks run in field order, so the first missing key is the one reported. A ParseException
     * from a time string propagates out unchanged.
     */
    public Agenda (JSONObject response) throws JSONException, ParseException {
        // Checking has() first gives an error message that names the key; getString alone would
        // also throw, but with the library's own message.
        if (!response.has(AgendaKeys.CODIGO_AGENDA)) throw new JSONException("Missing key: \"" +
                AgendaKeys.CODIGO_AGENDA + "\".");
        this.setCodigoAgenda(response.getString(AgendaKeys.CODIGO_AGENDA));

        // When this key is absent, codigoCheckin keeps its default of 0.
        if (response.has(AgendaKeys.CODIGO_CHECKIN))
            this.setCodigoCheckin(response.getInt(AgendaKeys.CODIGO_CHECKIN));

        if (response.has(AgendaKeys.VEICULO))
            this.setVeiculo(response.getString(AgendaKeys.VEICULO));

        if (!response.has(AgendaKeys.PLACA_VEICULO)) throw new JSONException("Missing key: \"" +
                AgendaKeys.PLACA_VEICULO + "\".");
        this.setPlacaVeiculo(response.getString(AgendaKeys.PLACA_VEICULO));

        if (!response.has(AgendaKeys.NOME_CLIENTE)) throw new JSONException("Missing key: \"" +
                AgendaKeys.NOME_CLIENTE + "\".");
        this.setNomeCliente(response.getString(AgendaKeys.NOME_CLIENTE));

        if (!response.has(AgendaKeys.COR_STATUS)) throw new JSONException("Missing key: \"" +
                AgendaKeys.COR_STATUS + "\".");
        this.setCorStatus(response.getString(AgendaKeys.COR_STATUS));

        if (!response.has(AgendaKeys.COR_BORDA_STATUS)) throw new JSONException("Missing key: \"" +
                AgendaKeys.COR_BORDA_STATUS + "\".");
        this.setCorBordaStatus(response.getString(AgendaKeys.COR_BORDA_STATUS));

        if (!response.has(AgendaKeys.SELECIONAVEL)) throw new JSONException("Missing key: \"" +
                AgendaKeys.SELECIONAVEL + "\".");
        this.setSelecionavel(response.getBoolean(AgendaKeys.SELECIONAVEL));

        if (!response.has(AgendaKeys.DATA_AGENDA)) throw new JSONException("Missing key: \"" +
                AgendaKeys.DATA_AGENDA + "\".");
        // Resolves to the String overload, which parses with ParserHelper in the TipoDado.DATA
        // layout.
        this.setDataAgenda(response.getString(AgendaKeys.DATA_AGENDA));

        if (!response.has(AgendaKeys.HORA_AGENDA)) throw new JSONException("Missing key: \"" +
                AgendaKeys.HORA_AGENDA + "\".");
        // A start time that ParserHelper.parseTime cannot read throws ParseException out of this
        // constructor.
        this.setHoraAgenda(response.getString(AgendaKeys.HORA_AGENDA));

        // HoraFimAgenda must be present, but an empty string is accepted and stored as a null end
        // time.
        if (!response.has(AgendaKeys.HORA_FIM_AGENDA)) throw new JSONException("Missing key: \"" +
                AgendaKeys.HORA_FIM_AGENDA + "\".");
        this.setHoraFimAgenda(response.getString(AgendaKeys.HORA_FIM_AGENDA));

        if (!response.has(AgendaKeys.CODIGO_MODELO_VEICULO)) throw new JSONException(
                "Missing key: \"" + AgendaKeys.CODIGO_MODELO_VEICULO + "\".");
        this.setCodigoModeloVeiculo(response.getString(AgendaKeys.CODIGO_MODELO_VEICULO));

        if (!response.has(AgendaKeys.IMPORTADO)) throw new JSONException("Missing key: \"" +
                AgendaKeys.IMPORTADO + "\".");
        this.setImportado(response.getBoolean(AgendaKeys.IMPORTADO));

        if (!response.has(AgendaKeys.FIAT_PROFESSIONAL)) throw new JSONException("Missing key: \"" +
                AgendaKeys.FIAT_PROFESSIONAL + "\".");
        this.setFiatProfessional(response.getBoolean(AgendaKeys.FIAT_PROFESSIONAL));
    }

    public String getCodigoAgenda() {
        return codigoAgenda;
    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getCorStatus() {
        return corStatus;
    }

    public String getCorBordaStatus() {
        return corBordaStatus;
    }

    public boolean isSelecionavel() {
        return selecionavel;
    }

    public Date getDataAgenda() {
        return dataAgenda;
    }

    /**
     * Formats the stored date with TextFormatter in the TipoDado.DATA layout; toJson sends this
     * string as DataAgenda.
     */
    public String getFormattedDataAgenda() {
        return TextFormatter.formatDate(this.dataAgenda, TipoDado.DATA);
    }

    public Date getHoraAgenda() {
        return horaAgenda;
    }

    /**
     * toJson sends this formatted start time as HoraAgenda.
     */
    public String getFormattedHoraAgenda() {
        return TextFormatter.formatTime(this.horaAgenda);
    }

    public Date getHoraFimAgenda() {
        return horaFimAgenda;
    }

    /**
     * toJson sends this formatted end time as HoraFimAgenda.
     */
    public String getFormattedHoraFimAgenda() {
        return TextFormatter.formatTime(this.horaFimAgenda);
    }

    public void setCodigoAgenda(String codigoAgenda) {
        this.codigoAgenda = codigoAgenda;
    }

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public void setCorStatus(String corStatus) {
        this.corStatus = corStatus;
    }

    public void setCorBordaStatus(String corBordaStatus) {
        this.corBordaStatus = corBordaStatus;
    }

    public void setSelecionavel(boolean selecionavel) {
        this.selecionavel = selecionavel;
    }

    public void setDataAgenda (Date dataAgenda) {
        this.dataAgenda = dataAgenda;
    }

    /**
     * String overload used by the JSON constructor; unlike the time setters, it declares no
     * ParseException.
     */
    public void setDataAgenda(String data) {
        this.dataAgenda = ParserHelper.parseDate(data, TipoDado.DATA);
    }

    public void setHoraAgenda(Date horaAgenda) {
        this.horaAgenda = horaAgenda;
    }

    /**
     * Parses a time-of-day string; a value ParserHelper cannot read surfaces as a ParseException.
     */
    public void setHoraAgenda(String hora) throws ParseException {
        this.horaAgenda = ParserHelper.parseTime(hora);
    }

    public void setHoraFimAgenda(Date horaFimAgenda) {
        this.horaFimAgenda = horaFimAgenda;
    }

    /**
     * An empty string clears the end time instead of being parsed. For example, "" gives null,
     * while a non-empty time string is parsed like the start time.
     */
    public void setHoraFimAgenda(String horaFim) throws ParseException {
        if (!horaFim.isEmpty())
            this.horaFimAgenda = ParserHelper.parseTime(horaFim);
        else
            this.horaFimAgenda = null;
    }

    public void setCodigoModeloVeiculo(String codigoModeloVeiculo) {
        this.codigoModeloVeiculo = codigoModeloVeiculo;
    }

    public String getCodigoModeloVeiculo() {
        return codigoModeloVeiculo;
    }

    /**
     * Case-insensitive substring match over client name and plate. Both sides are lower-cased with
     * the default locale, so "abc" matches the plate "ABC1D23". An empty texto matches every
     * appointment, because every string contains "".
     */
    public boolean contains (String texto) {
        return this.nomeCliente.toLowerCase().contains(texto.toLowerCase())
                || this.placaVeiculo.toLowerCase().contains(texto.toLowerCase());
    }

    public boolean isImportado() {
        return importado;
    }

    public void setImportado(boolean importado) {
        this.importado = importado;
    }

    /**
     * Writes every field under the keys the JSON constructor reads. The three Date fields are
     * written as formatted strings from the getters, not as epoch values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(AgendaKeys.CODIGO_AGENDA, this.codigoAgenda);
        json.put(AgendaKeys.CODIGO_CHECKIN, this.codigoCheckin);
        json.put(AgendaKeys.VEICULO, this.veiculo);
        json.put(AgendaKeys.PLACA_VEICULO, this.placaVeiculo);
        json.put(AgendaKeys.NOME_CLIENTE, this.nomeCliente);
        json.put(AgendaKeys.COR_STATUS, this.corStatus);
        json.put(AgendaKeys.COR_BORDA_STATUS, this.corBordaStatus);
        json.put(AgendaKeys.SELECIONAVEL, this.selecionavel);
        json.put(AgendaKeys.DATA_AGENDA, this.getFormattedDataAgenda());
        json.put(AgendaKeys.HORA_AGENDA, this.getFormattedHoraAgenda());
        json.put(AgendaKeys.HORA_FIM_AGENDA, this.getFormattedHoraFimAgenda());
        json.put(AgendaKeys.CODIGO_MODELO_VEICULO, this.codigoModeloVeiculo);
        json.put(AgendaKeys.IMPORTADO, this.importado);
        json.put(AgendaKeys.FIAT_PROFESSIONAL, this.fiatProfessional);

        return json;
    }

    /**
     * Rebuilds an instance from a Parcel. Reads must follow writeToParcel's order and types
     * exactly: a string, an int, five strings, an int, three longs, a string and two ints. A
     * change to one method must be mirrored in the other, or every later field is misread.
     */
    public Agenda(Parcel parcel) {
        this.codigoAgenda = parcel.readString();
        this.codigoCheckin = parcel.readInt();
        this.veiculo = parcel.readString();
        this.placaVeiculo = parcel.readString();
        this.nomeCliente = parcel.readString();
        this.corStatus = parcel.readString();
        this.corBordaStatus = parcel.readString();
        // Booleans travel as ints: 1 means true, and any other value means false.
        this.selecionavel = (parcel.readInt() == 1);
        long dataAgenda = parcel.readLong();
        // -1 marks a null date, matching the value writeToParcel writes for null.
        this.dataAgenda = (dataAgenda != -1) ? new Date(dataAgenda) : null;
        long horaAgenda = parcel.readLong();
        this.horaAgenda = (horaAgenda != -1) ? new Date(horaAgenda) : null;
        long horaFimAgenda = parcel.readLong();
        this.horaFimAgenda = (horaFimAgenda != -1) ? new Date(horaFimAgenda) : null;
        this.codigoModeloVeiculo = parcel.readString();
        this.importado = (parcel.readInt() == 1);
        this.fiatProfessional = (parcel.readInt() == 1);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.codigoAgenda);
        out.writeInt(this.codigoCheckin);
        out.writeString(this.veiculo);
        out.writeString(this.placaVeiculo);
        out.writeString(this.nomeCliente);
        out.writeString(this.corStatus);
        out.writeString(this.corBordaStatus);
        // Booleans are written as 1 or 0, because the Parcel constructor reads them back as ints.
        out.writeInt((this.selecionavel) ? 1 : 0);
        // A null date is written as -1, since writeLong cannot carry null; it is read back as null.
        out.writeLong(this.dataAgenda != null ? this.dataAgenda.getTime() : -1);
        out.writeLong(this.horaAgenda != null ? this.horaAgenda.getTime() : -1);
        out.writeLong(this.horaFimAgenda != null ? this.horaFimAgenda.getTime() : -1);
        out.writeString(this.codigoModeloVeiculo);
        out.writeInt((this.importado) ? 1 : 0);
        out.writeInt((this.fiatProfessional) ? 1 : 0);
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array of nulls.
     */
    public static final Creator<Agenda> CREATOR = new Creator<Agenda>() {

        @Override
        public Agenda[] newArray(int size) {
            return new Agenda[size];
        }

        @Override
        public Agenda createFromParcel(Parcel source) {
            return new Agenda(source);
        }
    };

    @Override
    public String toString() {
        // Dates are printed with Date.toString, not with the formatted getters.
        return "Agenda [codigoAgenda=" + codigoAgenda + ", codigoCheckin=" + codigoCheckin
                + ", veiculo=" + veiculo
                + ", placaVeiculo=" + placaVeiculo + ", nomeCliente=" + nomeCliente
                + ", corStatus=" + corStatus
                + ", corBordaStatus=" + corBordaStatus + ", selecionavel=" + selecionavel
                + ", dataAgenda=" + dataAgenda
                + ", horaAgenda=" + horaAgenda + ", horaFimAgenda=" + horaFimAgenda
                + ", codigoModeloVeiculo=" + codigoModeloVeiculo
                + ", importado=" + importado
                + ", fiatProfessional=" + fiatProfessional + "]";
    }

    /**
     * JSON key names shared by the JSON constructor and toJson, so renaming a key here changes
     * both reading and writing.
     */
    private static class AgendaKeys {
        private static final String CODIGO_AGENDA = "CodigoAgenda";
        private static final String CODIGO_CHECKIN = "CodigoCheckin";
        private static final String VEICULO = "Veiculo";
        private static final String PLACA_VEICULO = "PlacaVeiculo";
        private static final String NOME_CLIENTE = "NomeCliente";
        private static final String COR_STATUS = "CorStatus";
        private static final String COR_BORDA_STATUS = "CorBordaStatus";
        private static final String SELECIONAVEL = "Selecionavel";
        private static final String DATA_AGENDA = "DataAgenda";
        private static final String HORA_AGENDA = "HoraAgenda";
        private static final String HORA_FIM_AGENDA = "HoraFimAgenda";
        private static final String CODIGO_MODELO_VEICULO = "CodigoModeloVeiculo";
        private static final String IMPORTADO = "Importado";
        private static final String FIAT_PROFESSIONAL = "FiatProfessional";
    }
}
