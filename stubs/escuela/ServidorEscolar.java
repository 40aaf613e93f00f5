/*
 * Stand-in for the school server (not the real one) with a plain stand-in of the
 * payment gateway, for tests and local runs; see README.
 * A gateway session leaves PENDING only through setEstado(), called by a test.
 */
package escuela;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorEscolar {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer servidor;
    private final String login;
    private final String secreto;
    private final JsonArray usuarios;
    private final Map<String, JsonObject> estudiantes = new LinkedHashMap<>();

    private final AtomicInteger siguienteSesion = new AtomicInteger(1);
    private final Map<Integer, JsonObject> sesiones = new ConcurrentHashMap<>();
    private final Map<Integer, String> estados = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> registros = new ConcurrentHashMap<>();

    public ServidorEscolar(Path datos, int puerto) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(datos)).getAsJsonObject();
        JsonObject gateway = json.getAsJsonObject("gateway");
        login = gateway.get("login").getAsString();
        secreto = gateway.get("secret").getAsString();
        usuarios = json.getAsJsonArray("usuarios");
        for (JsonElement e : json.getAsJsonArray("estudiantes")) {
            estudiantes.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }

        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        ruta("/ws/get_datos_app.php", this::datosApp);
        ruta("/ws/login_app.php", this::loginApp);
        ruta("/ws/lista_estudiantes_app.php", this::listaEstudiantes);
        ruta("/ws/get_servicios_app.php", this::servicios);
        ruta("/ws/get_almuerzos.php", this::almuerzos);
        ruta("/ws/registrar_pago_app.php", this::registrarPago);
        ruta("/ws/consultar_transaccion.php", this::consultarTransaccion);
        servidor.createContext("/fotos/", protegido(this::foto));
        ruta("/gateway/api/session", this::crearSesion);
        servidor.createContext("/gateway/session/", protegido(this::paginaSesion));
    }

    public void start() {
        servidor.start();
    }

    public void stop() {
        servidor.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public void setEstado(String requestId, String estado) {
        Integer n = numero(requestId);
        if (n == null || !sesiones.containsKey(n)) {
            throw new IllegalArgumentException("Sesion desconocida: " + requestId);
        }
        estados.put(n, estado);
    }

    public JsonObject sesion(String requestId) {
        Integer n = numero(requestId);
        JsonObject cuerpo = n == null ? null : sesiones.get(n);
        return cuerpo == null ? null : cuerpo.deepCopy();
    }

    public Map<String, String> registro(String ref) {
        Map<String, String> campos = ref == null ? null : registros.get(ref);
        return campos == null ? null : new LinkedHashMap<>(campos);
    }

    // ---- rutas del servidor escolar ----

    private void datosApp(HttpExchange ex) throws IOException {
        JsonObject datos = new JsonObject();
        datos.addProperty("url", base() + "/gateway");
        datos.addProperty("login", login);
        datos.addProperty("secret", secreto);
        JsonArray lista = new JsonArray();
        lista.add(datos);
        responder(ex, 200, "application/json", GSON.toJson(lista));
    }

    private void loginApp(HttpExchange ex) throws IOException {
        Map<String, String> p = parametros(ex);
        JsonObject u = usuario(p.get("usuario"));
        boolean ok = u != null && u.get("clave").getAsString().equals(p.get("clave"));
        responder(ex, 200, "text/plain", ok ? "ok" : "Usuario o clave incorrectos");
    }

    private void listaEstudiantes(HttpExchange ex) throws IOException {
        JsonObject u = usuario(parametros(ex).get("id"));
        JsonArray lista = new JsonArray();
        if (u != null) {
            for (JsonElement hijo : u.getAsJsonArray("hijos")) {
                JsonObject est = estudiantes.get(hijo.getAsString());
                if (est == null) continue;
                JsonObject item = new JsonObject();
                for (String campo : new String[] {"nombre", "curso", "paralelo", "codigo", "id"}) {
                    item.add(campo, est.get(campo));
                }
                item.addProperty("image", base() + "/fotos/" + est.get("id").getAsString() + ".png");
                lista.add(item);
            }
        }
        responder(ex, 200, "application/json", lista.isEmpty() ? "false" : GSON.toJson(lista));
    }

    private void servicios(HttpExchange ex) throws IOException {
        JsonObject est = estudiantes.get(parametros(ex).get("id"));
        JsonObject r = new JsonObject();
        r.add("servicios", est == null ? new JsonArray() : est.getAsJsonArray("servicios").deepCopy());
        r.add("planes", est == null ? new JsonArray() : est.getAsJsonArray("planes").deepCopy());
        responder(ex, 200, "application/json", GSON.toJson(r));
    }

    private void almuerzos(HttpExchange ex) throws IOException {
        JsonObject est = estudiantes.get(parametros(ex).get("id"));
        JsonObject r = new JsonObject();
        r.add("sencillos", new JsonArray());
        r.add("medianos", new JsonArray());
        r.add("completos", new JsonArray());
        if (est != null) {
            JsonArray dias = new JsonArray();
            LocalDate hoy = LocalDate.now();
            for (LocalDate d = hoy.plusDays(1); !d.isAfter(hoy.plusDays(40)); d = d.plusDays(1)) {
                if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                    dias.add(d.toString());
                }
            }
            for (JsonElement e : est.getAsJsonArray("almuerzos")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.add("dias", dias.deepCopy());
                JsonArray grupo = r.getAsJsonArray(item.get("tipo").getAsString() + "s");
                if (grupo != null) grupo.add(item);
            }
        }
        responder(ex, 200, "application/json", GSON.toJson(r));
    }

    private void foto(HttpExchange ex) throws IOException {
        String nombre = ex.getRequestURI().getPath().substring("/fotos/".length());
        String id = nombre.endsWith(".png") ? nombre.substring(0, nombre.length() - 4) : null;
        if (id == null || !estudiantes.containsKey(id)) {
            responder(ex, 404, "text/plain", "No encontrado");
            return;
        }
        int h = id.hashCode() * 0x9E3779B1;
        int color = (h ^ (h >>> 16)) & 0xFFFFFF;
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, color);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        responder(ex, 200, "image/png", png.toByteArray());
    }

    private void registrarPago(HttpExchange ex) throws IOException {
        Map<String, String> p = parametros(ex);
        Integer n = numero(p.get("request_id"));
        String ref = p.get("ref");
        if (n == null || !sesiones.containsKey(n) || ref == null) {
            responder(ex, 200, "text/plain", "Sesion de pago desconocida");
            return;
        }
        registros.put(ref, p);
        responder(ex, 200, "text/plain", "ok");
    }

    private void consultarTransaccion(HttpExchange ex) throws IOException {
        Map<String, String> p = parametros(ex);
        Map<String, String> reg = p.get("ref") == null ? null : registros.get(p.get("ref"));
        JsonObject r = new JsonObject();
        Integer n = numero(p.get("request_id"));
        if (reg != null && n != null && n.equals(numero(reg.get("request_id")))) {
            r.addProperty("error", "0");
            r.addProperty("estado", estados.get(n));
        } else {
            r.addProperty("error", "1");
            r.addProperty("estado", "");
        }
        responder(ex, 200, "application/json", GSON.toJson(r));
    }

    // ---- pasarela de pago ----

    private void crearSesion(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            responder(ex, 405, "application/json", fallo(405, "Metodo no permitido"));
            return;
        }
        JsonObject cuerpo = null;
        try {
            JsonElement e = JsonParser.parseString(leer(ex));
            if (e.isJsonObject()) cuerpo = e.getAsJsonObject();
        } catch (RuntimeException e) {
            // cuerpo queda null: no es JSON valido
        }
        // The stub checks only that auth and payment are JSON objects, while the PlacetoPay
        // Redirection API also requires fields such as returnUrl, expiration, ipAddress and
        // userAgent and rejects a request that lacks them.
        if (cuerpo == null || !esObjeto(cuerpo, "auth") || !esObjeto(cuerpo, "payment")) {
            responder(ex, 400, "application/json", fallo(400, "Peticion invalida: se esperaba JSON con auth y payment"));
            return;
        }
        if (!autenticado(cuerpo.getAsJsonObject("auth"))) {
            responder(ex, 401, "application/json", fallo(401, "Autenticacion fallida"));
            return;
        }
        int n = siguienteSesion.getAndIncrement();
        sesiones.put(n, cuerpo);
        estados.put(n, "PENDING");
        JsonObject r = new JsonObject();
        r.add("status", estado("OK", new JsonPrimitive("PC"), "La peticion se ha procesado correctamente"));
        r.addProperty("requestId", n);
        r.addProperty("processUrl", base() + "/gateway/session/" + n);
        responder(ex, 200, "application/json", GSON.toJson(r));
    }

    /**
     * The tranKey recipe matches the gateway's, Base64 of SHA-256 over the raw nonce, the seed and
     * the secret. Unlike the real gateway, the stub checks neither how old the seed is nor whether
     * a nonce has been used before, so a replayed or stale auth block still passes.
     */
    private boolean autenticado(JsonObject auth) {
        try {
            String nonce = new String(Base64.getDecoder().decode(auth.get("nonce").getAsString()), StandardCharsets.UTF_8);
            String semilla = nonce + auth.get("seed").getAsString() + secreto;
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(semilla.getBytes(StandardCharsets.UTF_8));
            byte[] esperado = Base64.getEncoder().encodeToString(hash).getBytes(StandardCharsets.UTF_8);
            byte[] recibido = auth.get("tranKey").getAsString().getBytes(StandardCharsets.UTF_8);
            return login.equals(auth.get("login").getAsString()) && MessageDigest.isEqual(esperado, recibido);
        } catch (RuntimeException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * The stub serves a fixed summary page with one button that calls Android.closeView(). This
     * differs from the real gateway, whose processUrl leads to an interactive payment form where
     * the buyer's actions change the session's state.
     */
    private void paginaSesion(HttpExchange ex) throws IOException {
        Integer n = numero(ex.getRequestURI().getPath().substring("/gateway/session/".length()));
        JsonObject cuerpo = n == null ? null : sesiones.get(n);
        if (cuerpo == null) {
            responder(ex, 404, "text/plain", "Sesion no encontrada");
            return;
        }
        JsonObject pago = cuerpo.getAsJsonObject("payment");
        JsonObject monto = esObjeto(pago, "amount") ? pago.getAsJsonObject("amount") : new JsonObject();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pago</title></head><body>"
                + "<h1>Pago de prueba</h1>"
                + "<p>Referencia: " + html(texto(pago, "reference")) + "</p>"
                + "<p>Total: " + html(texto(monto, "total")) + "</p>"
                + "<p>Estado: " + html(estados.get(n)) + "</p>"
                + "<button onclick=\"Android.closeView()\">Volver a la app</button>"
                + "</body></html>";
        responder(ex, 200, "text/html", html);
    }

    private static JsonObject estado(String status, JsonPrimitive razon, String mensaje) {
        JsonObject s = new JsonObject();
        s.addProperty("status", status);
        s.add("reason", razon);
        s.addProperty("message", mensaje);
        s.addProperty("date", OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        return s;
    }

    private static String fallo(int razon, String mensaje) {
        JsonObject r = new JsonObject();
        r.add("status", estado("FAILED", new JsonPrimitive(razon), mensaje));
        return GSON.toJson(r);
    }

    // ---- utilidades ----

    private JsonObject usuario(String nombre) {
        for (JsonElement e : usuarios) {
            if (e.getAsJsonObject().get("usuario").getAsString().equals(nombre)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean esObjeto(JsonObject o, String campo) {
        return o.has(campo) && o.get(campo).isJsonObject();
    }

    private static Integer numero(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String leer(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Query-string parameters plus those of a form-urlencoded body (the body wins). */
    private static Map<String, String> parametros(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodificar(ex.getRequestURI().getRawQuery(), p);
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        String cuerpo = leer(ex);
        if (tipo == null || tipo.toLowerCase(Locale.ROOT).contains("application/x-www-form-urlencoded")) {
            decodificar(cuerpo, p);
        }
        return p;
    }

    private static void decodificar(String texto, Map<String, String> p) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String clave = i < 0 ? par : par.substring(0, i);
            String valor = i < 0 ? "" : par.substring(i + 1);
            p.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
    }

    private void ruta(String camino, HttpHandler manejador) {
        servidor.createContext(camino, protegido(ex -> {
            if (ex.getRequestURI().getPath().equals(camino)) manejador.handle(ex);
            else responder(ex, 404, "text/plain", "No encontrado");
        }));
    }

    private static HttpHandler protegido(HttpHandler manejador) {
        return ex -> {
            try {
                manejador.handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                responder(ex, 500, "text/plain", "Error interno");
            } finally {
                ex.close();
            }
        };
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, String texto) throws IOException {
        responder(ex, codigo, tipo + "; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] datos) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, datos.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(datos);
        }
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path datos = Path.of(args.length > 1 ? args[1] : "stubs/escuela/datos.json");
        ServidorEscolar servidor = new ServidorEscolar(datos, puerto);
        servidor.start();
        System.out.println("Servidor en " + servidor.base());
    }
}
