/*
 * Builds service URLs from the stored base URL and sends UTF-8 JSON or multipart POSTs over
 * HttpURLConnection. Both post methods write the body, close the output stream, read the reply
 * through lerResposta and disconnect in a finally block; lerResposta is public so other callers
 * reuse its error handling.
 */
package linx.lib.util.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import linx.lib.util.PreferenceHelper;

/**
 * Endereços e requisições HTTP do DMS.
 */
public class NetworkHelper {

	private static final String CHARSET = "UTF-8";

	/** Endereço completo da operação: "<baseUrl>/LinxDms/<endpoint>". */
	public static String url(Context context, Service.Operation operation) {
		return PreferenceHelper.getBaseUrl(context) + "/LinxDms/" + operation.getEndpoint();
	}

	/**
	 * POST do JSON; devolve o texto da resposta.
	 */
	public static String post(String url, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("Accept", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes(CHARSET));
			// The body must be complete before lerResposta asks for the status code.
			out.close();
			return lerResposta(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * POST multipart/form-data: a parte "json" e, quando há imagem, a parte "imagem" com o JPEG.
	 */
	public static String postMultipart(String url, String json, File imagem) throws IOException {
		// The boundary carries the current time in milliseconds; it must not appear inside the
		// JSON or the image bytes, or the body would be split there.
		String boundary = "----LinxDms" + System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setRequestProperty("Accept", "application/json");
			OutputStream out = connection.getOutputStream();
			// Each part starts with "--" plus the boundary and its headers, a blank line, then the
			// content and a CRLF; the body ends with the boundary between "--" and "--".
			escrever(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"json\"\r\n"
					+ "Content-Type: application/json; charset=UTF-8\r\n\r\n");
			out.write(json.getBytes(CHARSET));
			escrever(out, "\r\n");
			if (imagem != null) {
				escrever(out, "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"imagem\"; filename=\"" + imagem.getName() + "\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n");
				// The image is streamed in 8 KB chunks rather than loaded whole, and the file is
				// closed even if copying fails.
				InputStream in = new FileInputStream(imagem);
				try {
					copiar(in, out);
				} finally {
					in.close();
				}
				escrever(out, "\r\n");
			}
			escrever(out, "--" + boundary + "--\r\n");
			out.close();
			return lerResposta(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Texto UTF-8 da resposta; um código HTTP de erro vira IOException com o corpo do erro.
	 */
	public static String lerResposta(HttpURLConnection connection) throws IOException {
		int codigo = connection.getResponseCode();
		// For status 500 with error body "x" the message is "HTTP 500 <reason>: x"; with no error
		// body the colon part is left out.
		if (codigo >= 400) {
			InputStream erro = connection.getErrorStream();
			String corpo = erro != null ? ler(erro) : "";
			throw new IOException("HTTP " + codigo + " " + connection.getResponseMessage()
					+ (corpo.isEmpty() ? "" : ": " + corpo));
		}
		return ler(connection.getInputStream());
	}

	private static String ler(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copiar(in, out);
		} finally {
			in.close();
		}
		// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
		// two reads stays intact.
		return out.toString(CHARSET);
	}

	private static void copiar(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int lidos;
		while ((lidos = in.read(buffer)) != -1) {
			out.write(buffer, 0, lidos);
		}
	}

	private static void escrever(OutputStream out, String texto) throws IOException {
		out.write(texto.getBytes(CHARSET));
	}
}
