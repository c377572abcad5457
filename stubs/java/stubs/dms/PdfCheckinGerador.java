package stubs.dms;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Part of the stand-in DMS server: writes a check-in's PDF with PDFBox from the stored check-in
 * (header, vehicle, fuel, mileage, prism, observation, requests, checklist flags and, when asked,
 * the evidence photos).
 */
class PdfCheckinGerador {

	private static final float MARGEM = 50;
	private static final float ENTRELINHA = 15;
	private static final int COLUNAS = 95;
	private static final float LARGURA_FOTO = 240;

	private final PDDocument documento = new PDDocument();
	private final PDType1Font fonte = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	private final PDType1Font negrito = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
	private PDPageContentStream conteudo;
	private float y;

	static byte[] gerar(JsonObject checkin, String nomeFilial, boolean itensSolicitacoes, Map<Integer, byte[]> fotos,
			List<String> emails) throws IOException {
		PdfCheckinGerador gerador = new PdfCheckinGerador();
		try {
			return gerador.escrever(checkin, nomeFilial, itensSolicitacoes, fotos, emails);
		} finally {
			gerador.documento.close();
		}
	}

	private byte[] escrever(JsonObject checkin, String nomeFilial, boolean itensSolicitacoes, Map<Integer, byte[]> fotos,
			List<String> emails) throws IOException {
		novaPagina();
		linha(negrito, 16, "Check-in " + texto(checkin, "CodigoCheckin"));
		linha(fonte, 11, nomeFilial);
		linha(fonte, 11, "");
		linha(fonte, 11, "Data/hora: " + texto(checkin, "DataHora"));
		if (!texto(checkin, "CodigoAgenda").isEmpty()) {
			linha(fonte, 11, "Agenda: " + texto(checkin, "CodigoAgenda"));
		}
		linha(fonte, 11, "Consultor: " + texto(checkin, "NomeConsultor"));
		linha(fonte, 11, "Proprietário: " + texto(checkin, "Proprietario"));
		linha(fonte, 11, "Placa: " + texto(checkin, "PlacaVeiculo"));
		linha(fonte, 11, "Veículo: " + texto(checkin, "Veiculo"));
		linha(fonte, 11, "Combustível: " + combustivel(checkin.get("NivelCombustivel")));
		linha(fonte, 11, "Quilometragem: " + texto(checkin, "Quilometragem"));
		linha(fonte, 11, "Prisma: " + texto(checkin, "NumeroPrisma") + " " + texto(checkin, "CorPrisma"));
		paragrafo("Observação: " + texto(checkin, "Observacao"));
		if (!emails.isEmpty()) {
			paragrafo("E-mails: " + String.join(", ", emails));
		}

		linha(fonte, 11, "");
		linha(negrito, 13, "Solicitações");
		for (JsonElement s : checkin.getAsJsonArray("Solicitacoes")) {
			JsonObject solicitacao = s.getAsJsonObject();
			paragrafo("- " + texto(solicitacao, "DescricaoSolicitacao") + "   R$ " + texto(solicitacao, "ValorTotal"));
			JsonElement itens = solicitacao.get("ItensSolicitacao");
			if (itensSolicitacoes && itens != null && itens.isJsonArray()) {
				for (JsonElement i : itens.getAsJsonArray()) {
					JsonObject item = i.getAsJsonObject();
					paragrafo("    " + texto(item, "TipoItem") + " " + texto(item, "DescricaoItem") + "  "
							+ texto(item, "QuantidadeItem") + " x " + texto(item, "ValorUnitario") + " = " + texto(item, "TotalItem"));
				}
			}
		}

		linha(fonte, 11, "");
		linha(negrito, 13, "Checklist");
		for (JsonElement c : checkin.getAsJsonArray("CodigosItemChecklistCategoria")) {
			JsonObject categoria = c.getAsJsonObject();
			linha(negrito, 11, texto(categoria, "Categoria"));
			for (JsonElement i : categoria.getAsJsonArray("Itens")) {
				JsonObject item = i.getAsJsonObject();
				String marcas = (verdadeiro(item, "IsOk") ? " [OK]" : "") + (verdadeiro(item, "IsReparar") ? " [Reparar]" : "");
				String observacao = texto(item, "Observacao");
				paragrafo("- " + texto(item, "DescricaoItem") + marcas
						+ (observacao == null || observacao.isEmpty() ? "" : " - " + observacao));
			}
		}

		linha(fonte, 11, "");
		linha(negrito, 13, "Evidências");
		for (JsonElement e : checkin.getAsJsonArray("Evidencias")) {
			JsonObject evidencia = e.getAsJsonObject();
			paragrafo("- " + texto(evidencia, "DescricaoParteVeiculo") + ": " + texto(evidencia, "Observacao"));
			byte[] foto = fotos.get(evidencia.get("SequenciaEvidencia").getAsInt());
			if (foto != null) {
				foto(foto, evidencia.get("SequenciaEvidencia").getAsInt());
			}
		}
		conteudo.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		documento.save(out);
		return out.toByteArray();
	}

	private void novaPagina() throws IOException {
		if (conteudo != null) {
			conteudo.close();
		}
		PDPage pagina = new PDPage(PDRectangle.A4);
		documento.addPage(pagina);
		conteudo = new PDPageContentStream(documento, pagina);
		y = PDRectangle.A4.getHeight() - MARGEM;
	}

	private void linha(PDType1Font f, float tamanho, String texto) throws IOException {
		if (y < MARGEM + ENTRELINHA) {
			novaPagina();
		}
		y -= tamanho + 4;
		conteudo.beginText();
		conteudo.setFont(f, tamanho);
		conteudo.newLineAtOffset(MARGEM, y);
		conteudo.showText(imprimivel(texto));
		conteudo.endText();
	}

	/** Texto longo ou com quebras em várias linhas de até COLUNAS caracteres. */
	private void paragrafo(String texto) throws IOException {
		for (String parte : texto.split("\r?\n")) {
			do {
				int corte = Math.min(parte.length(), COLUNAS);
				linha(fonte, 11, parte.substring(0, corte));
				parte = parte.substring(corte);
			} while (!parte.isEmpty());
		}
	}

	private void foto(byte[] bytes, int sequencia) throws IOException {
		PDImageXObject imagem = PDImageXObject.createFromByteArray(documento, bytes, "evidencia" + sequencia);
		float altura = LARGURA_FOTO * imagem.getHeight() / imagem.getWidth();
		if (y - altura < MARGEM) {
			novaPagina();
		}
		y -= altura + 4;
		conteudo.drawImage(imagem, MARGEM, y, LARGURA_FOTO, altura);
	}

	/** Só caracteres que a fonte padrão (WinAnsi) escreve; os demais viram '?'. */
	private String imprimivel(String texto) {
		StringBuilder sb = new StringBuilder();
		for (char c : texto.toCharArray()) {
			try {
				fonte.encode(String.valueOf(c));
				sb.append(c);
			} catch (IllegalArgumentException | IOException e) {
				sb.append('?');
			}
		}
		return sb.toString();
	}

	private static String combustivel(JsonElement nivel) {
		if (nivel == null || nivel.isJsonNull()) {
			return "";
		}
		switch (nivel.getAsString()) {
			case "EMPTY": return "Vazio";
			case "QUARTER": return "1/4";
			case "HALF": return "1/2";
			case "THREE_QUARTERS": return "3/4";
			case "FULL": return "Cheio";
			default: return nivel.getAsString();
		}
	}

	private static boolean verdadeiro(JsonObject json, String chave) {
		JsonElement valor = json.get(chave);
		return valor != null && !valor.isJsonNull() && valor.getAsBoolean();
	}

	private static String texto(JsonObject json, String chave) {
		JsonElement valor = json.get(chave);
		return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
	}
}
