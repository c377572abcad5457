package stubs.dms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the DMS server (not the real one): a small HTTP server on 127.0.0.1 that answers the
 * app's POST <base>/LinxDms/<Endpoint> calls from its own data file (stubs/data/dms-data.json) and
 * keeps check-ins, evidence images and PDFs in memory. It also answers the version service
 * (/VersaoAndroid/RetornaVersaoAndroid.php on any host, reached through the JVM's http proxy
 * settings). Start: {@code java stubs.dms.DmsServer <port> [data file]}, or {@link #start(int)}
 * in-process (port 0 picks a free port: read it from getAddress().getPort()).
 */
public class DmsServer {

	public static final String DADOS_PADRAO = "stubs/data/dms-data.json";

	private static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm";
	private static final int LARGURA_ESBOCO = 800;
	private static final int ALTURA_ESBOCO = 500;

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final JsonObject dados;
	/** Check-ins por código, no formato do Checkin da resposta de CarregarCheckin. */
	private final Map<Integer, JsonObject> checkins = new LinkedHashMap<>();
	/** Código da filial de cada check-in. */
	private final Map<Integer, String> filiaisCheckin = new HashMap<>();
	/** Imagens das evidências, por "codigoCheckin/sequencia". */
	private final Map<String, byte[]> imagens = new HashMap<>();
	/** E-mails pedidos para cada check-in (registrados, não enviados). */
	private final Map<Integer, List<String>> emailsCheckin = new HashMap<>();
	private final Map<String, byte[]> pdfs = new HashMap<>();
	private final byte[] esboco;
	private int ultimoCodigoCheckin;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DADOS_PADRAO);
		System.out.println("DMS stand-in em http://127.0.0.1:" + server.getAddress().getPort() + "/LinxDms/");
	}

	public static HttpServer start(int port) throws IOException {
		return start(port, DADOS_PADRAO);
	}

	public static HttpServer start(int port, String caminhoDados) throws IOException {
		DmsServer dms = new DmsServer(caminhoDados);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/LinxDms/", dms::atender);
		server.createContext("/VersaoAndroid/RetornaVersaoAndroid.php", dms::versaoAndroid);
		server.start();
		return server;
	}

	private DmsServer(String caminhoDados) throws IOException {
		dados = lerDados(caminhoDados);
		esboco = criarEsboco();
	}

	/** O arquivo de dados como o servidor o lê. */
	public static JsonObject lerDados(String caminhoDados) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(caminhoDados), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/** Esboço em branco (PNG com borda cinza) servido para todas as visões. */
	private static byte[] criarEsboco() throws IOException {
		BufferedImage imagem = new BufferedImage(LARGURA_ESBOCO, ALTURA_ESBOCO, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagem.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, LARGURA_ESBOCO, ALTURA_ESBOCO);
		g.setColor(Color.LIGHT_GRAY);
		g.drawRect(0, 0, LARGURA_ESBOCO - 1, ALTURA_ESBOCO - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(imagem, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void atender(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring("/LinxDms/".length());
		try {
			switch (endpoint) {
				case "RecuperarPdf":
					recuperarPdf(exchange);
					return;
				case "ImagemEvidencia":
					imagemEvidencia(exchange);
					return;
				case "ManterEvidenciaCheckin":
					responder(exchange, manterEvidenciaCheckin(exchange));
					return;
			}
			if (endpoint.startsWith("Esboco/")) {
				enviar(exchange, 200, "image/png", esboco);
				return;
			}
			JsonObject req = lerJson(exchange);
			JsonObject resposta;
			switch (endpoint) {
				case "EfetuarLogin": resposta = efetuarLogin(req); break;
				case "CarregarCamposCheckin": resposta = carregarCamposCheckin(exchange, req); break;
				case "ManterCheckin": resposta = manterCheckin(req); break;
				case "CarregarCheckin": resposta = carregarCheckin(exchange, req); break;
				case "ExcluirCheckin": resposta = excluirCheckin(req); break;
				case "CarregarCheckinPassantes": resposta = carregarCheckinPassantes(req); break;
				case "BuscarPrismas": resposta = buscarPrismas(req); break;
				case "ManterPdfCheckin": resposta = manterPdfCheckin(req); break;
				default:
					enviar(exchange, 404, "text/plain; charset=utf-8",
							("Operação desconhecida: " + endpoint).getBytes(StandardCharsets.UTF_8));
					return;
			}
			responder(exchange, resposta);
		} catch (Exception e) {
			e.printStackTrace();
			responder(exchange, erro(e.getClass().getSimpleName() + ": " + e.getMessage()));
		}
	}

	private void versaoAndroid(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		enviar(exchange, 200, "text/plain; charset=utf-8",
				dados.get("UltimaVersaoAndroid").getAsString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject lerJson(HttpExchange exchange) throws IOException {
		String corpo = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return corpo.isBlank() ? new JsonObject() : JsonParser.parseString(corpo).getAsJsonObject();
	}

	private void responder(HttpExchange exchange, JsonObject resposta) throws IOException {
		enviar(exchange, 200, "application/json; charset=utf-8", gson.toJson(resposta).getBytes(StandardCharsets.UTF_8));
	}

	private static void enviar(HttpExchange exchange, int status, String tipo, byte[] corpo) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", tipo);
		exchange.sendResponseHeaders(status, corpo.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(corpo);
		}
	}

	private static Map<String, String> parametrosUrl(HttpExchange exchange) {
		Map<String, String> parametros = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String par : query.split("&")) {
				int i = par.indexOf('=');
				parametros.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return parametros;
	}

	/** Endereço deste servidor como o cliente o chamou (para montar URLs de imagens). */
	private static String enderecoBase(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/LinxDms/";
	}

	// ---------------------------------------------------------------- Respostas

	private static JsonObject resposta(boolean ok, int erro, String... mensagens) {
		JsonObject resposta = new JsonObject();
		resposta.addProperty("Ok", ok);
		resposta.addProperty("Erro", erro);
		JsonArray lista = new JsonArray();
		for (String mensagem : mensagens) {
			lista.add(mensagem);
		}
		resposta.add("Mensagens", lista);
		JsonObject json = new JsonObject();
		json.add("Resposta", resposta);
		return json;
	}

	private static JsonObject ok() {
		return resposta(true, 0);
	}

	private static JsonObject erro(String mensagem) {
		return resposta(false, 1, mensagem);
	}

	// ---------------------------------------------------------------- Dados

	private JsonObject filialPorCodigo(String codigoFilial) {
		for (JsonElement f : dados.getAsJsonArray("Filiais")) {
			if (f.getAsJsonObject().get("CodigoFilial").getAsString().equals(codigoFilial)) {
				return f.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject filialPorEmpresaRevenda(int empresa, int revenda) {
		for (JsonElement f : dados.getAsJsonArray("Filiais")) {
			JsonObject filial = f.getAsJsonObject();
			if (filial.get("Empresa").getAsInt() == empresa && filial.get("Revenda").getAsInt() == revenda) {
				return filial;
			}
		}
		return null;
	}

	/** A filial de uma chamada: o objeto "Filial" enviado (pelo código). */
	private JsonObject filialDaChamada(JsonObject req) {
		return filialPorCodigo(req.getAsJsonObject("Filial").get("CodigoFilial").getAsString());
	}

	private static JsonObject consultor(JsonObject filial, String codigoConsultor) {
		for (JsonElement c : filial.getAsJsonArray("Consultores")) {
			if (c.getAsJsonObject().get("CodigoConsultor").getAsString().equals(codigoConsultor)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** A agenda da filial com esse código, ou null (também para uma filial sem agendas). */
	public static JsonObject agenda(JsonObject filial, String codigoAgenda) {
		JsonArray agendas = filial.getAsJsonArray("Agendas");
		for (JsonElement a : agendas == null ? new JsonArray() : agendas) {
			if (a.getAsJsonObject().get("CodigoAgenda").getAsString().equals(codigoAgenda)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	private static String texto(JsonObject json, String chave) {
		JsonElement valor = json.get(chave);
		return valor == null || valor.isJsonNull() ? null : valor.getAsString();
	}

	// ---------------------------------------------------------------- Operações

	/** Confere usuário e senha do arquivo de dados e devolve usuário, filiais e versão do banco. */
	private JsonObject efetuarLogin(JsonObject req) {
		String login = texto(req, "Usuario");
		String senha = texto(req, "Senha");
		for (JsonElement u : dados.getAsJsonArray("Usuarios")) {
			JsonObject usuario = u.getAsJsonObject();
			if (usuario.get("Login").getAsString().equals(login) && usuario.get("Senha").getAsString().equals(senha)) {
				JsonObject json = ok();
				JsonObject dadosUsuario = new JsonObject();
				dadosUsuario.addProperty("CodigoUsuario", usuario.get("CodigoUsuario").getAsString());
				dadosUsuario.addProperty("NomeUsuario", usuario.get("NomeUsuario").getAsString());
				json.add("Usuario", dadosUsuario);
				JsonArray filiais = new JsonArray();
				for (JsonElement codigo : usuario.getAsJsonArray("Filiais")) {
					JsonObject filial = filialPorCodigo(codigo.getAsString());
					JsonObject f = new JsonObject();
					f.addProperty("CodigoFilial", filial.get("CodigoFilial").getAsString());
					f.addProperty("NomeFilial", filial.get("NomeFilial").getAsString());
					f.addProperty("Empresa", filial.get("Empresa").getAsInt());
					f.addProperty("Revenda", filial.get("Revenda").getAsInt());
					f.addProperty("Bandeira", filial.get("Bandeira").getAsString());
					// A primeira filial do usuário é a padrão
					f.addProperty("Padrao", filiais.size() == 0);
					f.add("Funcionalidades", filial.get("Funcionalidades").deepCopy());
					filiais.add(f);
				}
				json.add("Filiais", filiais);
				json.add("VersaoBanco", dados.get("VersaoBanco").deepCopy());
				return json;
			}
		}
		return erro("Usuário ou senha inválidos.");
	}

	/** Tipos de veículo (com visões, partes e regiões), checklist por categoria, tipos de serviço e checklist, para uma filial conhecida. */
	private JsonObject carregarCamposCheckin(HttpExchange exchange, JsonObject req) {
		if (filialPorCodigo(texto(req, "CodigoFilial")) == null) {
			return erro("Filial não encontrada.");
		}
		JsonObject json = ok();
		JsonArray tipos = dados.getAsJsonArray("TiposVeiculos").deepCopy();
		for (JsonElement tipo : tipos) {
			for (JsonElement visao : tipo.getAsJsonObject().getAsJsonArray("VisoesVeiculo")) {
				JsonObject v = visao.getAsJsonObject();
				v.addProperty("CaminhoFoto", enderecoBase(exchange) + "Esboco/" + v.get("CodigoVisaoVeiculo").getAsString() + ".png");
			}
		}
		json.add("TiposVeiculos", tipos);
		json.add("ItensChecklistCategorias", dados.get("ItensChecklistCategorias").deepCopy());
		json.add("TiposServicos", dados.get("TiposServicos").deepCopy());
		json.add("ItensChecklist", dados.get("ItensChecklist").deepCopy());
		return json;
	}

	/**
	 * Modo "I" cria um check-in com código novo (consultor, agenda, usuário, data e hora de agora);
	 * o de uma agenda da filial vem com cliente, veículo e placa dela;
	 * modo "A" grava o check-in enviado sobre o guardado (mantém evidências, data e consultor).
	 */
	private JsonObject manterCheckin(JsonObject req) {
		String modo = texto(req, "Modo");
		JsonObject enviado = req.has("Checkin") && req.get("Checkin").isJsonObject() ? req.getAsJsonObject("Checkin") : null;
		JsonObject filial = filialPorEmpresaRevenda(req.get("Empresa").getAsInt(), req.get("Revenda").getAsInt());
		if (filial == null) {
			return erro("Filial não encontrada.");
		}
		int codigo;
		if ("I".equals(modo)) {
			JsonObject consultor = consultor(filial, texto(req, "CodigoConsultor"));
			if (consultor == null) {
				return erro("Consultor não encontrado.");
			}
			String codigoAgenda = texto(req, "CodigoAgenda");
			JsonObject agenda = codigoAgenda == null ? null : agenda(filial, codigoAgenda);
			if (codigoAgenda != null && agenda == null) {
				return erro("Agenda não encontrada.");
			}
			codigo = ++ultimoCodigoCheckin;
			JsonObject checkin = new JsonObject();
			checkin.addProperty("CodigoCheckin", codigo);
			checkin.addProperty("CodigoAgenda", codigoAgenda);
			checkin.addProperty("CodigoUsuario", texto(req, "CodigoUsuario"));
			checkin.addProperty("CodigoConsultor", consultor.get("CodigoConsultor").getAsString());
			checkin.addProperty("NomeConsultor", consultor.get("NomeConsultor").getAsString());
			checkin.addProperty("DataHora", new SimpleDateFormat(FORMATO_DATA_HORA).format(new Date()));
			checkin.addProperty("CodigoTipoVeiculo", 0);
			checkin.addProperty("Proprietario", agenda == null ? "" : texto(agenda, "NomeCliente"));
			checkin.addProperty("Veiculo", agenda == null ? "" : texto(agenda, "Veiculo"));
			checkin.addProperty("PlacaVeiculo", agenda == null ? "" : texto(agenda, "PlacaVeiculo"));
			checkin.addProperty("NivelCombustivel", "EMPTY");
			checkin.addProperty("Observacao", "");
			checkin.addProperty("Quilometragem", 0);
			checkin.addProperty("NumeroPrisma", 0);
			checkin.addProperty("CorPrisma", "");
			checkin.add("Solicitacoes", new JsonArray());
			checkin.add("Evidencias", new JsonArray());
			checkin.add("CodigosItemChecklistCategoria", new JsonArray());
			checkins.put(codigo, checkin);
			filiaisCheckin.put(codigo, filial.get("CodigoFilial").getAsString());
			if (enviado != null) {
				gravarEnviado(checkin, enviado);
			}
		} else if ("A".equals(modo)) {
			codigo = enviado.get("CodigoCheckin").getAsInt();
			JsonObject checkin = checkins.get(codigo);
			if (checkin == null) {
				return erro("Check-in " + codigo + " não encontrado.");
			}
			gravarEnviado(checkin, enviado);
		} else {
			return erro("Modo inválido: " + modo);
		}
		JsonObject json = ok();
		json.addProperty("CodigoCheckin", codigo);
		return json;
	}

	/**
	 * Grava no check-in guardado os campos enviados. Evidências (enviadas à parte), código, data e
	 * consultor ficam como estão; solicitações não editáveis guardadas são mantidas antes das enviadas.
	 */
	private static void gravarEnviado(JsonObject checkin, JsonObject enviado) {
		for (Map.Entry<String, JsonElement> campo : enviado.entrySet()) {
			switch (campo.getKey()) {
				case "CodigoCheckin":
				case "Evidencias":
				case "DataHora":
				case "CodigoConsultor":
				case "NomeConsultor":
				case "CodigoAgenda":
					break;
				case "Solicitacoes":
					JsonArray solicitacoes = new JsonArray();
					for (JsonElement s : checkin.getAsJsonArray("Solicitacoes")) {
						JsonElement editavel = s.getAsJsonObject().get("Editavel");
						if (editavel != null && !editavel.isJsonNull() && !editavel.getAsBoolean()) {
							solicitacoes.add(s);
						}
					}
					if (campo.getValue().isJsonArray()) {
						solicitacoes.addAll(campo.getValue().getAsJsonArray());
					}
					checkin.add("Solicitacoes", solicitacoes);
					break;
				default:
					if (!campo.getValue().isJsonNull()) {
						checkin.add(campo.getKey(), campo.getValue().deepCopy());
					}
			}
		}
	}

	/** O check-in guardado, com evidências (foto servida por ImagemEvidencia), solicitações e checklist. */
	private JsonObject carregarCheckin(HttpExchange exchange, JsonObject req) {
		int codigo = req.has("CodigoCheckin") ? req.get("CodigoCheckin").getAsInt() : 0;
		String codigoAgenda = texto(req, "CodigoAgenda");
		JsonObject checkin = checkins.get(codigo);
		if (checkin == null && codigo == 0 && codigoAgenda != null) {
			for (JsonObject c : checkins.values()) {
				if (codigoAgenda.equals(texto(c, "CodigoAgenda"))) {
					checkin = c;
				}
			}
		}
		if (checkin == null) {
			return erro("Check-in " + codigo + " não encontrado.");
		}
		JsonObject copia = checkin.deepCopy();
		for (JsonElement e : copia.getAsJsonArray("Evidencias")) {
			JsonObject evidencia = e.getAsJsonObject();
			evidencia.addProperty("CaminhoFoto", enderecoBase(exchange) + "ImagemEvidencia?CodigoCheckin="
					+ copia.get("CodigoCheckin").getAsInt() + "&SequenciaEvidencia=" + evidencia.get("SequenciaEvidencia").getAsInt());
			evidencia.addProperty("Camera", false);
		}
		JsonObject json = ok();
		json.add("Checkin", copia);
		return json;
	}

	private JsonObject excluirCheckin(JsonObject req) {
		int codigo = req.get("CodigoCheckin").getAsInt();
		if (checkins.remove(codigo) == null) {
			return erro("Check-in " + codigo + " não encontrado.");
		}
		filiaisCheckin.remove(codigo);
		emailsCheckin.remove(codigo);
		imagens.keySet().removeIf(chave -> chave.startsWith(codigo + "/"));
		return ok();
	}

	/** Consultores da filial com o total de atendimentos e os check-ins de passantes (sem agenda) de cada um. */
	private JsonObject carregarCheckinPassantes(JsonObject req) {
		JsonObject filial = filialPorEmpresaRevenda(req.get("Empresa").getAsInt(), req.get("Revenda").getAsInt());
		if (filial == null) {
			return erro("Filial não encontrada.");
		}
		String codigoFilial = filial.get("CodigoFilial").getAsString();
		JsonArray consultores = new JsonArray();
		for (JsonElement c : filial.getAsJsonArray("Consultores")) {
			String codigoConsultor = c.getAsJsonObject().get("CodigoConsultor").getAsString();
			JsonObject consultor = new JsonObject();
			consultor.addProperty("CodigoConsultor", codigoConsultor);
			consultor.addProperty("NomeConsultor", c.getAsJsonObject().get("NomeConsultor").getAsString());
			consultor.addProperty("StatusConsultor", "DISPONIVEL");
			consultor.addProperty("IsAtivo", c.getAsJsonObject().get("Ativo").getAsBoolean());
			int total = 0;
			JsonArray passantes = new JsonArray();
			for (Map.Entry<Integer, JsonObject> entrada : checkins.entrySet()) {
				JsonObject checkin = entrada.getValue();
				if (codigoFilial.equals(filiaisCheckin.get(entrada.getKey()))
						&& codigoConsultor.equals(texto(checkin, "CodigoConsultor"))) {
					total++;
					if (texto(checkin, "CodigoAgenda") == null) {
						JsonObject passante = new JsonObject();
						passante.addProperty("CodigoCheckin", checkin.get("CodigoCheckin").getAsInt());
						passante.addProperty("PlacaVeiculo", texto(checkin, "PlacaVeiculo"));
						passante.addProperty("Proprietario", texto(checkin, "Proprietario"));
						passante.addProperty("Veiculo", texto(checkin, "Veiculo"));
						passante.addProperty("DataCheckin", texto(checkin, "DataHora"));
						passantes.add(passante);
					}
				}
			}
			consultor.addProperty("TotalAtendimentos", total);
			consultor.add("CheckinsPassantes", passantes);
			consultores.add(consultor);
		}
		JsonObject json = ok();
		json.add("Consultores", consultores);
		return json;
	}

	/** Prismas livres da filial: os do arquivo de dados que nenhum check-in guardado está usando. */
	private JsonObject buscarPrismas(JsonObject req) {
		JsonObject filial = filialDaChamada(req);
		if (filial == null) {
			return erro("Filial não encontrada.");
		}
		JsonArray prismas = new JsonArray();
		for (JsonElement p : filial.getAsJsonArray("Prismas")) {
			JsonObject prisma = p.getAsJsonObject();
			if (!prisma.get("Livre").getAsBoolean()) {
				continue;
			}
			boolean emUso = false;
			for (JsonObject checkin : checkins.values()) {
				if (checkin.get("NumeroPrisma").getAsInt() == prisma.get("NumeroPrisma").getAsInt()
						&& prisma.get("CorPrisma").getAsString().equalsIgnoreCase(texto(checkin, "CorPrisma"))) {
					emUso = true;
				}
			}
			if (!emUso) {
				JsonObject livre = new JsonObject();
				livre.addProperty("NumeroPrisma", prisma.get("NumeroPrisma").getAsInt());
				livre.addProperty("CorPrisma", prisma.get("CorPrisma").getAsString());
				prismas.add(livre);
			}
		}
		JsonObject json = ok();
		json.add("Prismas", prismas);
		return json;
	}

	/**
	 * Multipart: parte "json" (a evidência) e, quando houver, parte "imagem" (o JPEG). INCLUIR guarda
	 * com a próxima sequência do check-in; ALTERAR troca observação/parte/imagem (sequência que não
	 * existe: a evidência da mesma parte); EXCLUIR remove. Responde a sequência.
	 */
	private JsonObject manterEvidenciaCheckin(HttpExchange exchange) throws IOException {
		Map<String, byte[]> partes = Multipart.ler(exchange.getRequestHeaders().getFirst("Content-Type"),
				exchange.getRequestBody().readAllBytes());
		JsonObject req = JsonParser.parseString(new String(partes.get("json"), StandardCharsets.UTF_8)).getAsJsonObject();
		byte[] imagem = partes.get("imagem");
		int codigo = req.get("CodigoCheckin").getAsInt();
		JsonObject checkin = checkins.get(codigo);
		if (checkin == null) {
			return erro("Check-in " + codigo + " não encontrado.");
		}
		String modo = texto(req, "Modo");
		int sequencia = req.has("SequenciaEvidencia") ? req.get("SequenciaEvidencia").getAsInt() : 0;
		JsonArray evidencias = checkin.getAsJsonArray("Evidencias");
		JsonObject evidencia = null;
		for (JsonElement e : evidencias) {
			if (e.getAsJsonObject().get("SequenciaEvidencia").getAsInt() == sequencia) {
				evidencia = e.getAsJsonObject();
			}
		}
		if (evidencia == null && "ALTERAR".equals(modo)) {
			// Uma nova assinatura vem como ALTERAR com sequência 0: troca a evidência já guardada da mesma parte
			for (JsonElement e : evidencias) {
				if (e.getAsJsonObject().get("CodigoParteVeiculo").getAsInt() == req.get("CodigoParteVeiculo").getAsInt()) {
					evidencia = e.getAsJsonObject();
					sequencia = evidencia.get("SequenciaEvidencia").getAsInt();
				}
			}
		}
		if (evidencia == null && ("EXCLUIR".equals(modo) || "ALTERAR".equals(modo))) {
			return erro("Evidência " + sequencia + " não encontrada.");
		}
		if ("EXCLUIR".equals(modo)) {
			evidencias.remove(evidencia);
			imagens.remove(codigo + "/" + sequencia);
		} else if ("INCLUIR".equals(modo) || "ALTERAR".equals(modo)) {
			if ("INCLUIR".equals(modo)) {
				sequencia = 0;
				for (JsonElement e : evidencias) {
					sequencia = Math.max(sequencia, e.getAsJsonObject().get("SequenciaEvidencia").getAsInt());
				}
				sequencia++;
				evidencia = new JsonObject();
				evidencia.addProperty("SequenciaEvidencia", sequencia);
				evidencias.add(evidencia);
			}
			evidencia.addProperty("CodigoTipoVeiculo", req.has("CodigoTipoVeiculo") ? req.get("CodigoTipoVeiculo").getAsInt() : 0);
			evidencia.addProperty("CodigoParteVeiculo", req.get("CodigoParteVeiculo").getAsInt());
			evidencia.addProperty("DescricaoParteVeiculo", texto(req, "DescricaoParteVeiculo"));
			evidencia.addProperty("Observacao", texto(req, "Observacao"));
			if (imagem != null) {
				imagens.put(codigo + "/" + sequencia, imagem);
			}
		} else {
			return erro("Modo inválido: " + modo);
		}
		JsonObject json = ok();
		json.addProperty("SequenciaEvidencia", sequencia);
		return json;
	}

	private void imagemEvidencia(HttpExchange exchange) throws IOException {
		Map<String, String> parametros = parametrosUrl(exchange);
		byte[] imagem = imagens.get(parametros.get("CodigoCheckin") + "/" + parametros.get("SequenciaEvidencia"));
		if (imagem == null) {
			enviar(exchange, 404, "text/plain; charset=utf-8", "Imagem não encontrada.".getBytes(StandardCharsets.UTF_8));
		} else {
			enviar(exchange, 200, "image/jpeg", imagem);
		}
	}

	/** Gera o PDF do check-in (PDFBox) e registra a lista de e-mails (não envia). Responde o nome do PDF. */
	private JsonObject manterPdfCheckin(JsonObject req) throws IOException {
		int codigo = Integer.parseInt(texto(req, "CodigoCheckin"));
		JsonObject checkin = checkins.get(codigo);
		if (checkin == null) {
			return erro("Check-in " + codigo + " não encontrado.");
		}
		List<String> emails = new ArrayList<>();
		String listaEmails = texto(req, "ListaEmails");
		if (req.get("Email").getAsBoolean() && listaEmails != null) {
			for (String email : listaEmails.split(",")) {
				if (!email.isBlank()) {
					emails.add(email.trim());
				}
			}
		}
		emailsCheckin.put(codigo, emails);
		System.out.println("Check-in " + codigo + ": PDF para os e-mails " + emails + " (registrados, não enviados)");
		Map<Integer, byte[]> fotos = new LinkedHashMap<>();
		if (req.get("Fotos").getAsBoolean()) {
			for (JsonElement e : checkin.getAsJsonArray("Evidencias")) {
				int sequencia = e.getAsJsonObject().get("SequenciaEvidencia").getAsInt();
				byte[] imagem = imagens.get(codigo + "/" + sequencia);
				if (imagem != null) {
					fotos.put(sequencia, imagem);
				}
			}
		}
		JsonObject filial = filialPorCodigo(filiaisCheckin.get(codigo));
		byte[] pdf = PdfCheckinGerador.gerar(checkin, filial.get("NomeFilial").getAsString(),
				req.get("Solicitacoes").getAsBoolean(), fotos, emails);
		String nome = "checkin_" + codigo + "_" + System.currentTimeMillis() + ".pdf";
		pdfs.put(nome, pdf);
		JsonObject json = ok();
		json.addProperty("PdfUrl", nome);
		return json;
	}

	private void recuperarPdf(HttpExchange exchange) throws IOException {
		byte[] pdf = pdfs.get(parametrosUrl(exchange).get("PDFURL"));
		if (pdf == null) {
			enviar(exchange, 404, "text/plain; charset=utf-8", "PDF não encontrado.".getBytes(StandardCharsets.UTF_8));
		} else {
			enviar(exchange, 200, "application/pdf", pdf);
		}
	}
}
