package linx.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import linx.lib.model.TipoDado;

/**
 * Leitura de datas e horas no formato em que TextFormatter as escreve.
 */
public class ParserHelper {

    private static final Locale LOCALE_BR = new Locale("pt", "BR");
    private static final String FORMATO_HORA = "HH:mm";

    /**
     * Data no formato do tipo (DATA: "dd/MM/yyyy"); um texto que não é data dá null.
     */
    public static Date parseDate(String data, TipoDado tipoDado) {
        try {
            return new SimpleDateFormat(tipoDado.getFormato(), LOCALE_BR).parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Hora no formato "HH:mm".
     */
    public static Date parseTime(String hora) throws ParseException {
        return new SimpleDateFormat(FORMATO_HORA, LOCALE_BR).parse(hora);
    }
}
