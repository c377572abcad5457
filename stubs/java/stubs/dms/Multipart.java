package stubs.dms;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in DMS server: reads a multipart/form-data body into its parts (name -> bytes).
 */
class Multipart {

	/** O atributo name da parte (e não o filename). */
	private static final Pattern NOME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	static Map<String, byte[]> ler(String contentType, byte[] corpo) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
		int fim = boundary.indexOf(';');
		if (fim >= 0) {
			boundary = boundary.substring(0, fim);
		}
		byte[] separador = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> partes = new HashMap<>();
		int inicio = indice(corpo, separador, 0);
		while (inicio >= 0) {
			int cabecalho = inicio + separador.length;
			// "--" depois do separador encerra o corpo
			if (cabecalho + 1 < corpo.length && corpo[cabecalho] == '-' && corpo[cabecalho + 1] == '-') {
				break;
			}
			int conteudo = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cabecalho) + 4;
			int proximo = indice(corpo, separador, conteudo);
			String cabecalhos = new String(corpo, cabecalho, conteudo - cabecalho, StandardCharsets.UTF_8);
			// O conteúdo termina no CRLF antes do próximo separador
			partes.put(nome(cabecalhos), Arrays.copyOfRange(corpo, conteudo, proximo - 2));
			inicio = proximo;
		}
		return partes;
	}

	private static String nome(String cabecalhos) {
		Matcher matcher = NOME.matcher(cabecalhos);
		matcher.find();
		return matcher.group(1);
	}

	private static int indice(byte[] corpo, byte[] procurado, int desde) {
		for (int i = desde; i <= corpo.length - procurado.length; i++) {
			int j = 0;
			while (j < procurado.length && corpo[i + j] == procurado[j]) {
				j++;
			}
			if (j == procurado.length) {
				return i;
			}
		}
		return -1;
	}
}
