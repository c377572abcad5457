package linx.lib.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import linx.lib.model.TipoDado;

/**
 * Formatação de valores para exibição e para o envio ao servidor, no padrão brasileiro.
 */
public class TextFormatter {

    private static final Locale LOCALE_BR = new Locale("pt", "BR");
    private static final String FORMATO_HORA = "HH:mm";

    /**
     * "1234.5" vira "R$ 1.234,50".
     */
    public static String formatCurrency(String valor) {
        return formatCurrency(Double.parseDouble(valor));
    }

    public static String formatCurrency(double valor) {
        return new DecimalFormat("'R$' #,##0.00", new DecimalFormatSymbols(LOCALE_BR)).format(valor);
    }

    /**
     * "2.0" vira "2" e "1.5" vira "1,5".
     */
    public static String formatNumber(String valor) {
        return formatNumber(Double.parseDouble(valor));
    }

    public static String formatNumber(double valor) {
        return new DecimalFormat("#,##0.##", new DecimalFormatSymbols(LOCALE_BR)).format(valor);
    }

    /**
     * Data no formato do tipo (DATA: "dd/MM/yyyy"); uma data null vira "".
     */
    public static String formatDate(Date data, TipoDado tipoDado) {
        if (data == null)
            return "";
        return new SimpleDateFormat(tipoDado.getFormato(), LOCALE_BR).format(data);
    }

    /**
     * Hora no formato "HH:mm"; uma hora null vira "" (o que ParserHelper lê de volta como sem hora).
     */
    public static String formatTime(Date hora) {
        if (hora == null)
            return "";
        return new SimpleDateFormat(FORMATO_HORA, LOCALE_BR).format(hora);
    }

    /**
     * Máscara da placa: "ABC1234" vira "ABC-1234". Tira antes o que não é letra ou número, e
     * até três caracteres ficam sem traço ("AB" fica "AB").
     */
    public static String formatPlaca(String placa) {
        String semMascara = placa.replaceAll("\\W", "");
        if (semMascara.length() <= 3)
            return semMascara;
        return semMascara.substring(0, 3) + "-" + semMascara.substring(3);
    }
}
