/*
 * A replacement that stands in for the app's backend web service, which can't be had.
 * It answers the three web services (wssecurity.asmx, wsfrontend.asmx, wsbackend.asmx), the upload
 * handler and the image tree the way the app's client code uses them, over an in-memory store seeded
 * from <dataDir>/data.json (users, follows, tweets and the app catalogue) and <dataDir>/images/.
 * Nothing is written back: uploads and every change live in memory while the server runs.
 *
 * Run: java stubs/server/java/server/ReplacementServer.java [port] [dataDir]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

	// ---- store ----

	static final class User {
		int codigo;
		String login, password, nombre, avatar, idioma, twitter, email, observacion, so, soVersion, terminal, modelo;
		long changed; // value of the change counter at the last profile or avatar change (0 = as loaded)
	}

	static final class App {
		int codigo;
		String namespace, nombre, categoria; // categoria null = none
		long fechaActualizacion, fechaNovedad;
		Map<String, String> info = new LinkedHashMap<>();
	}

	static final class Follow {
		boolean isPublic, isInstalled;
		String versionInstalled = "";
		boolean newsPending, newsUnread, updatePending, updateUnread;
	}

	static final class Tweet {
		int id, autor, destino, app, like;
		String text;
		long fecha;
	}

	static final String[] INFO_KEYS = { "Imagen", "Descripcion", "Version", "Tamano", "Comentario", "Instalacion",
			"Novedad", "Precio", "Puntuacion", "Requiere", "FechaNovedadMarket" };
	static final Pattern PACKAGE = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
	static final Pattern PLAY_ID = Pattern.compile("[?&]id=([^&#]*)");

	final Path dataDir;
	final Map<Integer, User> users = new TreeMap<>();
	final Map<Integer, App> apps = new TreeMap<>();
	final Map<Integer, Set<Integer>> userFollows = new HashMap<>(); // follower -> followed
	final Map<Integer, Map<Integer, Follow>> appFollows = new HashMap<>(); // user -> app -> follow
	final List<Tweet> tweets = new ArrayList<>();
	final Map<Integer, Set<String>> tokens = new HashMap<>();
	final Map<Integer, Long> userUpdateSeen = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	int nextUser = 1000, nextApp = 1, nextTweet = 1;
	long changeCounter;

	HttpServer http;
	ExecutorService executor;

	ReplacementServer(Path dataDir) {
		this.dataDir = dataDir;
	}

	// ---- public API ----

	public static ReplacementServer start(int port, Path dataDir) {
		ReplacementServer s = new ReplacementServer(dataDir);
		s.load();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.executor);
		s.http.createContext("/service/", s::service);
		s.http.createContext("/images/", s::image);
		s.http.createContext("/admin/reload", ex -> {
			s.reload();
			reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		});
		s.http.createContext("/admin/app", ex -> {
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			reply(ex, s.changeApp(p.getOrDefault("namespace", ""), p.get("version"), p.get("novedad")) ? 200 : 404, "text/plain", new byte[0]);
		});
		s.http.createContext("/admin/event", ex -> { // ?login&app&news&update: raises events on that follow (made if missing)
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			synchronized (s) {
				Follow f = s.appFollows.computeIfAbsent(s.byLogin(p.get("login")).codigo, k -> new LinkedHashMap<>())
						.computeIfAbsent(Integer.valueOf(p.get("app")), k -> new Follow());
				if ("true".equals(p.get("news")))
					f.newsPending = f.newsUnread = true;
				if ("true".equals(p.get("update")))
					f.updatePending = f.updateUnread = true;
			}
			reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		});
		s.http.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/service/";
	}

	public String imagesUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/images/";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Re-reads the catalogue of the data file and raises news/update events for changed records. */
	public synchronized void reload() {
		for (Object o : list(readData(), "apps")) {
			App n = parseApp(map(o));
			App old = apps.put(n.codigo, n);
			nextApp = Math.max(nextApp, n.codigo + 1);
			if (old == null)
				continue;
			raise(n, !old.info.get("Novedad").equals(n.info.get("Novedad")) || old.fechaNovedad != n.fechaNovedad,
					!old.info.get("Version").equals(n.info.get("Version")));
		}
	}

	/** GET /admin/app?Namespace=..&Version=..&Novedad=..: sets the Version and/or Novedad (null = unchanged) of one catalogue app and raises its events. */
	public synchronized boolean changeApp(String namespace, String version, String novedad) {
		for (App a : apps.values()) {
			if (!a.namespace.equals(namespace))
				continue;
			boolean news = novedad != null && !novedad.equals(a.info.get("Novedad"));
			boolean update = version != null && !version.equals(a.info.get("Version"));
			if (news) {
				a.info.put("Novedad", novedad);
				a.fechaNovedad = System.currentTimeMillis();
			}
			if (update) {
				a.info.put("Version", version);
				a.fechaActualizacion = System.currentTimeMillis();
			}
			raise(a, news, update);
			return true;
		}
		return false;
	}

	void raise(App n, boolean news, boolean update) {
		for (Map<Integer, Follow> byApp : appFollows.values()) {
			Follow f = byApp.get(n.codigo);
			if (f == null)
				continue;
			if (news)
				f.newsPending = f.newsUnread = true;
			if (update && f.isInstalled && !f.versionInstalled.equals(n.info.get("Version")))
				f.updatePending = f.updateUnread = true;
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
		ReplacementServer s = start(port, dir);
		System.out.println("Replacement server: base " + s.baseUrl() + "  images " + s.imagesUrl());
	}

	// ---- loading ----

	Map<String, Object> readData() {
		try {
			return map(Json.parse(Files.readString(dataDir.resolve("data.json"), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	synchronized void load() {
		Map<String, Object> d = readData();
		for (Object o : list(d, "users")) {
			Map<String, Object> m = map(o);
			User u = new User();
			u.codigo = num(m, "Codigo");
			u.login = str(m, "Login");
			u.password = str(m, "Password");
			u.nombre = str(m, "Nombre");
			u.avatar = str(m, "Avatar").isEmpty() ? "user.png" : str(m, "Avatar");
			u.idioma = str(m, "Idioma");
			u.twitter = str(m, "Twitter");
			u.email = str(m, "Email");
			u.observacion = str(m, "Observacion");
			u.so = str(m, "SO");
			u.soVersion = str(m, "SO_Version");
			u.terminal = str(m, "Terminal");
			u.modelo = str(m, "Modelo");
			users.put(u.codigo, u);
			nextUser = Math.max(nextUser, u.codigo + 1);
		}
		for (Object o : list(d, "apps")) {
			App a = parseApp(map(o));
			apps.put(a.codigo, a);
			nextApp = Math.max(nextApp, a.codigo + 1);
		}
		for (Object o : list(d, "userFollows")) {
			Map<String, Object> m = map(o);
			userFollows.computeIfAbsent(num(m, "Follower"), k -> new LinkedHashSet<>()).add(num(m, "Followed"));
		}
		for (Object o : list(d, "appFollows")) {
			Map<String, Object> m = map(o);
			Follow f = new Follow();
			f.isPublic = Boolean.TRUE.equals(m.get("IsPublic"));
			f.isInstalled = Boolean.TRUE.equals(m.get("IsInstalled"));
			f.versionInstalled = str(m, "VersionInstalled");
			appFollows.computeIfAbsent(num(m, "Codigo"), k -> new LinkedHashMap<>()).put(num(m, "CodigoApp"), f);
		}
		for (Object o : list(d, "tweets")) {
			Map<String, Object> m = map(o);
			Tweet t = new Tweet();
			t.id = num(m, "Id");
			t.autor = num(m, "CodigoUsuario");
			t.destino = num(m, "CodigoUsuarioDestino");
			t.app = num(m, "CodigoApp");
			t.like = num(m, "Like");
			t.text = str(m, "Tweet");
			t.fecha = Instant.parse(str(m, "FechaAlta")).toEpochMilli();
			tweets.add(t);
			nextTweet = Math.max(nextTweet, t.id + 1);
		}
	}

	static App parseApp(Map<String, Object> m) {
		App a = new App();
		a.codigo = num(m, "Codigo");
		a.namespace = str(m, "Namespace");
		a.nombre = str(m, "Nombre");
		a.fechaActualizacion = Instant.parse(str(m, "FechaUltimaActualizacion")).toEpochMilli();
		a.fechaNovedad = Instant.parse(str(m, "FechaUltimaNovedad")).toEpochMilli();
		Map<String, Object> info = m.get("Info") == null ? Map.of() : map(m.get("Info"));
		for (String k : INFO_KEYS)
			a.info.put(k, str(info, k));
		if (info.get("Categoria") != null)
			a.categoria = str(map(info.get("Categoria")), "Nombre");
		return a;
	}

	// ---- HTTP ----

	static final class Err extends RuntimeException {
		Err(String code) {
			super(code, null, false, false);
		}
	}

	static final Map<String, String> SERVICE = new HashMap<>();
	static final Map<String, String[]> KEY_PARAMS = new HashMap<>();
	static final Set<String> ENC = Set.of("p_login", "p_so", "p_so_version", "p_terminal", "p_modelo", "p_namespace",
			"p_versioninstalled", "p_app", "p_search", "p_tweet", "p_nombre", "p_email", "p_twitter", "p_observacion");

	static void method(String service, String name, String... keyParams) {
		SERVICE.put(name, service);
		KEY_PARAMS.put(name, keyParams);
	}

	static {
		String s = "wssecurity.asmx", f = "wsfrontend.asmx", b = "wsbackend.asmx";
		method(s, "GetTokenNew", "p_login", "p_clave");
		method(f, "GetUserByValidationMore3", "p_login", "p_password", "p_so", "p_so_version", "p_terminal", "p_modelo", "p_idioma");
		method(f, "GetUserUpdate", "p_codigo");
		method(f, "GetUserFollow", "p_codigo");
		method(f, "GetUserFollowOther", "p_codigo", "p_codigoother");
		method(f, "GetUsers", "p_codigo");
		method(f, "GetAplicationFollow", "p_codigo", "p_idioma");
		method(f, "GetAplicationFollowOtherUser", "p_codigo", "p_idioma", "p_codigouserfollow");
		method(f, "Get_AppByNamespace", "p_codigo", "p_namespace", "p_idioma");
		method(f, "Get_AppByNamespaceVersion2", "p_codigo", "p_namespace", "p_idioma", "p_versioninstalled");
		method(f, "Get_AppByRepositorio", "p_codigo", "p_app", "p_idioma");
		method(f, "Get_AppBySearchNew", "p_codigo", "p_search", "p_idioma");
		method(f, "GetTweets", "p_codigo", "p_codigoapp", "p_codigousuariodestino", "p_iddesde");
		method(f, "AddTweetNew", "p_codigo", "p_codigoappdestino", "p_codigousuariodestino", "p_tweet", "p_like");
		method(f, "GetNewsTweetFollow", "p_codigo", "p_iddesde");
		method(f, "GetNewsAplicationFollow", "p_codigo", "p_idioma");
		method(f, "GetUpdateAplicationFollow", "p_codigo", "p_idioma");
		String[] follow = { "p_codigo", "p_codigoapp", "p_ispublic", "p_isinstalled", "p_versioninstalled" };
		method(b, "AddAplicationFollowAll", follow);
		method(b, "UpdateAplicationFollowAll", follow);
		method(b, "DelAplicationFollow", "p_codigo", "p_codigoapp");
		method(b, "AddUserFollow", "p_codigo", "p_userfollow");
		method(b, "DelUserFollow", "p_codigo", "p_codigouserfollow");
		method(b, "NotifyAllAplicationSend", "p_codigo");
		method(b, "NotifyAplicationRead", "p_codigo", "p_codigoapp");
		method(b, "NotifyAllAplicationRead", "p_codigo");
		method(b, "UpdateUserMore", "p_codigo", "p_login", "p_password", "p_nombre", "p_idioma", "p_email", "p_twitter",
				"p_avatar", "p_observacion", "p_so", "p_so_version", "p_terminal", "p_modelo");
		method(b, "DelTweet", "p_codigo", "p_idtweet");
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
		ex.close();
	}

	void service(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring("/service/".length());
		if (path.equals("upload/upload.aspx")) {
			upload(ex);
			return;
		}
		String[] parts = path.split("/");
		if (parts.length != 2 || !parts[0].equals(SERVICE.get(parts[1]))) {
			reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String text;
		try {
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			synchronized (this) {
				text = call(parts[1], p);
			}
		} catch (Err e) {
			text = Json.write(obj("exception", obj("Codigo", e.getMessage())));
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
				+ text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
		reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Splits on & and =, percent-decodes; '+' becomes a space only in enc values. Names are matched without case. */
	static Map<String, String> query(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw == null)
			return p;
		try {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = (eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				boolean enc = ENC.contains(name);
				p.put(name, URLDecoder.decode(enc ? value : value.replace("+", "%2B"), StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException e) {
			throw new Err("ERROR_VALIDACION");
		}
		return p;
	}

	void upload(HttpExchange ex) throws IOException {
		// The client posts its form in UTF-8.
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		int status = 400;
		try {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			synchronized (this) {
				User u = users.get(Integer.valueOf(form.getOrDefault("kl", "")));
				String name = form.getOrDefault("name", "");
				if (u != null && Set.of(u.login + ".png", u.login + ".1.png", u.login + "._1.png").contains(name)) {
					uploads.put("users/" + name, Base64.getMimeDecoder().decode(form.getOrDefault("image", "")));
					u.changed = ++changeCounter;
					status = 200;
				}
			}
		} catch (IllegalArgumentException e) { // bad number, escape or Base64
			status = 400;
		}
		reply(ex, status, "text/plain", (status == 200 ? "OK" : "Bad Request").getBytes(StandardCharsets.UTF_8));
	}

	void image(HttpExchange ex) throws IOException {
		String rest = ex.getRequestURI().getPath().substring("/images/".length());
		byte[] data;
		synchronized (this) {
			data = uploads.get(rest);
		}
		Path root = dataDir.resolve("images").toAbsolutePath().normalize();
		Path file = root.resolve(rest).normalize();
		if (data == null && file.startsWith(root) && Files.isRegularFile(file))
			data = Files.readAllBytes(file);
		if (data == null)
			reply(ex, 404, "text/plain", new byte[0]);
		else
			reply(ex, 200, rest.endsWith(".png") ? "image/png" : "application/octet-stream", data);
	}

	// ---- methods ----

	String call(String method, Map<String, String> p) {
		String[] keyParams = KEY_PARAMS.get(method);
		StringBuilder keySource = new StringBuilder();
		for (String k : keyParams)
			keySource.append(p.getOrDefault(k, ""));
		String key = p.getOrDefault("p_key", "");

		if (method.equals("GetTokenNew")) {
			User u = byLogin(p.getOrDefault("p_login", ""));
			if (u == null || !u.password.equals(p.get("p_clave")) || !key.equals(md5("M" + method + "-P" + keySource)))
				return "";
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.computeIfAbsent(u.codigo, k -> new LinkedHashSet<>()).add(token);
			return token;
		}
		if (method.equals("GetUserByValidationMore3")) {
			if (!key.equals(md5("M" + method + "-P" + keySource)))
				throw new Err("ERROR_INVALIDKEY");
			return Json.write(List.of(userJson(validate(p))));
		}

		User me = users.get(intParam(p, "p_codigo"));
		boolean ok = false;
		if (me != null)
			for (String token : tokens.getOrDefault(me.codigo, Set.of()))
				ok |= key.equals(md5("M" + method + "-P" + keySource + "-T" + token));
		if (!ok)
			throw new Err("ERROR_INVALIDKEY");
		for (String k : keyParams)
			if (!p.containsKey(k))
				throw new Err("ERROR_VALIDACION");

		List<Object> out = new ArrayList<>();
		switch (method) {
		case "GetUserUpdate" -> {
			long seen = userUpdateSeen.getOrDefault(me.codigo, 0L);
			if (me.changed > seen)
				out.add(userJson(me));
			for (int id : followed(me.codigo))
				if (users.get(id).changed > seen)
					out.add(userJson(users.get(id)));
			userUpdateSeen.put(me.codigo, changeCounter);
		}
		case "GetUserFollow" -> followed(me.codigo).forEach(id -> out.add(userJson(users.get(id))));
		case "GetUserFollowOther" -> followed(otherUser(p, "p_codigoother").codigo).forEach(id -> out.add(userJson(users.get(id))));
		case "GetUsers" -> {
			for (User u : users.values())
				if (u != me)
					out.add(obj("Login", u.login));
		}
		case "GetAplicationFollow" -> followsOf(me.codigo).forEach((app, f) -> out.add(appJson(apps.get(app), f, me, 0)));
		case "GetAplicationFollowOtherUser" -> followsOf(otherUser(p, "p_codigouserfollow").codigo).forEach((app, f) -> {
			if (f.isPublic)
				out.add(appJson(apps.get(app), f, me, 0));
		});
		case "Get_AppByNamespace", "Get_AppByNamespaceVersion2" ->
			out.add(appJson(lookup(p.get("p_namespace"), p.getOrDefault("p_versioninstalled", "")), null, me, 0));
		case "Get_AppByRepositorio" -> {
			Matcher m = PLAY_ID.matcher(p.get("p_app"));
			out.add(appJson(lookup(m.find() ? m.group(1) : p.get("p_app"), ""), null, me, 0));
		}
		case "Get_AppBySearchNew" -> {
			String term = p.get("p_search").toLowerCase(Locale.ROOT);
			int desde = p.containsKey("p_desde") ? Math.max(0, intParam(p, "p_desde")) : 0;
			List<App> found = new ArrayList<>();
			for (App a : apps.values())
				if ((a.nombre + "\n" + a.namespace + "\n" + a.info.get("Descripcion") + "\n" + Objects.toString(a.categoria, ""))
						.toLowerCase(Locale.ROOT).contains(term))
					found.add(a);
			found.sort(Comparator.comparing((App a) -> a.nombre.toLowerCase(Locale.ROOT)).thenComparing(a -> a.codigo));
			for (int i = desde; i < found.size() && i < desde + 20; i++)
				out.add(appJson(found.get(i), null, me, i + 1));
		}
		case "GetTweets" -> getTweets(me, p, out);
		case "AddTweetNew" -> {
			Tweet t = new Tweet();
			t.id = nextTweet++;
			t.autor = me.codigo;
			t.app = p.get("p_codigoappdestino").isEmpty() ? 0 : intParam(p, "p_codigoappdestino");
			t.destino = p.get("p_codigousuariodestino").isEmpty() ? 0 : intParam(p, "p_codigousuariodestino");
			t.text = p.get("p_tweet");
			t.like = intParam(p, "p_like");
			t.fecha = System.currentTimeMillis();
			tweets.add(t);
		}
		case "GetNewsTweetFollow" -> {
			int since = intParam(p, "p_iddesde"), max = 0;
			for (Tweet t : tweets)
				if (t.id > since && inTimeline(t, me.codigo))
					max = Math.max(max, t.id);
			return Json.write(obj("Value", max));
		}
		case "GetNewsAplicationFollow", "GetUpdateAplicationFollow" -> followsOf(me.codigo).forEach((app, f) -> {
			if (method.startsWith("GetNews") ? f.newsPending : f.updatePending)
				out.add(appJson(apps.get(app), f, me, 0));
		});
		case "AddAplicationFollowAll", "UpdateAplicationFollowAll" -> {
			App a = app(p); // create or replace the flags; pending events stay as they are
			Follow f = appFollows.computeIfAbsent(me.codigo, k -> new LinkedHashMap<>()).computeIfAbsent(a.codigo, k -> new Follow());
			f.isPublic = bool(p, "p_ispublic");
			f.isInstalled = bool(p, "p_isinstalled");
			f.versionInstalled = p.get("p_versioninstalled");
		}
		case "DelAplicationFollow" -> followsOf(me.codigo).remove(app(p).codigo);
		case "AddUserFollow" -> {
			User u = byLogin(p.get("p_userfollow"));
			if (u == null)
				throw new Err("ERROR_USER_NOTFOUND");
			if (u == me)
				throw new Err("ERROR_VALIDACION");
			userFollows.computeIfAbsent(me.codigo, k -> new LinkedHashSet<>()).add(u.codigo);
			out.add(userJson(u));
		}
		case "DelUserFollow" -> followed(me.codigo).remove(intParam(p, "p_codigouserfollow"));
		case "NotifyAllAplicationSend" -> followsOf(me.codigo).values().forEach(f -> f.newsPending = f.updatePending = false);
		case "NotifyAplicationRead" -> {
			Follow f = followsOf(me.codigo).get(app(p).codigo);
			if (f != null)
				f.newsUnread = f.updateUnread = false;
		}
		case "NotifyAllAplicationRead" -> followsOf(me.codigo).values().forEach(f -> f.newsUnread = f.updateUnread = false);
		case "UpdateUserMore" -> {
			if (!me.login.equals(p.get("p_login")) || !p.get("p_password").matches("[0-9a-f]{32}"))
				throw new Err("ERROR_VALIDACION");
			me.password = p.get("p_password");
			me.nombre = p.get("p_nombre");
			me.idioma = p.get("p_idioma");
			me.email = p.get("p_email");
			me.twitter = p.get("p_twitter");
			me.avatar = p.get("p_avatar");
			me.observacion = p.get("p_observacion");
			me.so = p.get("p_so");
			me.soVersion = p.get("p_so_version");
			me.terminal = p.get("p_terminal");
			me.modelo = p.get("p_modelo");
			me.changed = ++changeCounter;
		}
		case "DelTweet" -> {
			int id = intParam(p, "p_idtweet");
			tweets.removeIf(t -> t.id == id && t.autor == me.codigo);
		}
		default -> throw new IllegalStateException(method);
		}
		return Json.write(out);
	}

	/** GetUserByValidationMore3: checks a known login's hash, or creates the account. */
	User validate(Map<String, String> p) {
		for (String k : KEY_PARAMS.get("GetUserByValidationMore3"))
			if (!p.containsKey(k))
				throw new Err("ERROR_VALIDACION");
		String login = p.get("p_login"), hash = p.get("p_password");
		if (login.isEmpty() || !hash.matches("[0-9a-f]{32}"))
			throw new Err("ERROR_VALIDACION");
		User u = byLogin(login);
		if (u != null && !u.password.equals(hash))
			throw new Err("ERROR_USER_NOTVALID");
		if (u == null) {
			u = new User();
			u.codigo = nextUser++;
			u.login = u.nombre = login;
			u.password = hash;
			u.avatar = "user.png";
			u.idioma = p.get("p_idioma");
			u.email = login.contains("@") ? login : "";
			u.twitter = u.observacion = "";
			users.put(u.codigo, u);
		}
		u.so = p.get("p_so");
		u.soVersion = p.get("p_so_version");
		u.terminal = p.get("p_terminal");
		u.modelo = p.get("p_modelo");
		return u;
	}

	void getTweets(User me, Map<String, String> p, List<Object> out) {
		String app = p.get("p_codigoapp"), user = p.get("p_codigousuariodestino");
		int since = intParam(p, "p_iddesde");
		int appId = app.isEmpty() ? 0 : intParam(p, "p_codigoapp");
		int userId = user.isEmpty() ? 0 : intParam(p, "p_codigousuariodestino");
		if (!app.isEmpty() && !user.isEmpty())
			throw new Err("ERROR_VALIDACION");
		int cap = appId == -1 ? 200 : 40;
		List<Tweet> sel = new ArrayList<>();
		for (Tweet t : tweets) {
			boolean in;
			if (appId == -1)
				in = t.app != 0 && followsOf(me.codigo).containsKey(t.app);
			else if (appId != 0)
				in = t.app == appId;
			else if (!user.isEmpty())
				in = t.app == 0 && t.autor == userId;
			else
				in = inTimeline(t, me.codigo);
			if (in && t.id > since)
				sel.add(t);
		}
		sel.sort((a, b) -> b.id - a.id);
		for (Tweet t : sel.subList(0, Math.min(cap, sel.size()))) {
			App a = apps.get(t.app);
			User author = users.get(t.autor);
			out.add(obj("Id", t.id, "Tweet", t.text, "CodigoUsuario", t.autor, "CodigoUsuarioDestino", t.destino,
					"UsuarioLogin", author == null ? "" : author.login, "CodigoApp", t.app, "NombreApp", a == null ? "" : a.nombre,
					"FechaAlta", date(t.fecha), "Like", t.like));
		}
	}

	boolean inTimeline(Tweet t, int me) {
		return t.app == 0 && (t.autor == me || followed(me).contains(t.autor) || t.destino == me
				|| ((t.autor == 1 || t.autor == 131) && (t.destino == 0 || t.destino == me)));
	}

	/** Catalogue lookup by namespace; an unknown package name is registered. */
	App lookup(String namespace, String version) {
		for (App a : apps.values())
			if (a.namespace.equals(namespace))
				return a;
		if (!PACKAGE.matcher(namespace).matches())
			throw new Err("ERROR_APP_NOTFOUND");
		App a = new App();
		a.codigo = nextApp++;
		a.namespace = a.nombre = namespace;
		a.fechaActualizacion = a.fechaNovedad = System.currentTimeMillis();
		for (String k : INFO_KEYS)
			a.info.put(k, "");
		a.info.put("Imagen", "64_" + namespace + ".png");
		a.info.put("Version", version);
		apps.put(a.codigo, a);
		return a;
	}

	App app(Map<String, String> p) {
		App a = apps.get(intParam(p, "p_codigoapp"));
		if (a == null)
			throw new Err("ERROR_APP_NOTFOUND");
		return a;
	}

	User otherUser(Map<String, String> p, String name) {
		User u = users.get(intParam(p, name));
		if (u == null)
			throw new Err("ERROR_NOEXIST_OBJECT");
		return u;
	}

	User byLogin(String login) {
		for (User u : users.values())
			if (u.login.equals(login))
				return u;
		return null;
	}

	Set<Integer> followed(int user) {
		return userFollows.getOrDefault(user, new LinkedHashSet<>());
	}

	Map<Integer, Follow> followsOf(int user) {
		return appFollows.getOrDefault(user, new LinkedHashMap<>());
	}

	static int intParam(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.getOrDefault(name, ""));
		} catch (NumberFormatException e) {
			throw new Err("ERROR_VALIDACION");
		}
	}

	static boolean bool(Map<String, String> p, String name) {
		String v = p.get(name);
		if (!"true".equals(v) && !"false".equals(v))
			throw new Err("ERROR_VALIDACION");
		return v.equals("true");
	}

	// ---- JSON objects of the replies ----

	static Map<String, Object> userJson(User u) {
		return obj("Codigo", u.codigo, "Nombre", u.nombre, "Login", u.login, "Avatar", u.avatar, "Idioma", u.idioma,
				"Twitter", u.twitter, "Email", u.email,
				"Detalle", obj("Observacion", u.observacion, "SO", u.so, "SO_Version", u.soVersion, "Terminal", u.terminal));
	}

	/** flags: the follow whose IsPublic/IsInstalled are shown (null = the caller's); unread flags are the caller's. */
	Map<String, Object> appJson(App a, Follow flags, User me, int orden) {
		Follow mine = followsOf(me.codigo).get(a.codigo);
		Follow shown = flags != null ? flags : mine;
		Map<String, Object> info = new LinkedHashMap<>(a.info);
		if (a.categoria != null)
			info.put("Categoria", obj("Nombre", a.categoria));
		Map<String, Object> j = obj("Codigo", a.codigo, "Namespace", a.namespace, "Nombre", a.nombre,
				"IsPublic", shown != null && shown.isPublic, "IsInstalled", shown != null && shown.isInstalled,
				"IsNovedadNoRead", mine != null && mine.newsUnread, "IsActualizacionNoRead", mine != null && mine.updateUnread,
				"FechaUltimaActualizacion", date(a.fechaActualizacion), "FechaUltimaNovedad", date(a.fechaNovedad), "Info", info);
		if (orden > 0)
			j.put("Orden", orden);
		return j;
	}

	static String date(long ms) {
		return "/Date(" + ms + "+0000)/";
	}

	// ---- small helpers ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> m, String k) {
		return m.get(k) == null ? List.of() : (List<Object>) m.get(k);
	}

	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	static int num(Map<String, Object> m, String k) {
		return m.get(k) == null ? 0 : ((Number) m.get(k)).intValue();
	}

	/** md5hex over the ASCII bytes, every non-ASCII character replaced by '?'. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.US_ASCII));
			StringBuilder b = new StringBuilder();
			for (byte x : d)
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small JSON reader (objects, arrays, strings, numbers, literals) and writer. */
	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		static Object parse(String s) {
			Json j = new Json(s);
			Object v = j.value();
			if (j.peek() != 0)
				throw j.error();
			return v;
		}

		char peek() { // next non-blank character, 0 at the end
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
			return i < s.length() ? s.charAt(i) : 0;
		}

		boolean eat(char c) {
			boolean found = peek() == c;
			i += found ? 1 : 0;
			return found;
		}

		void expect(char c) {
			if (!eat(c))
				throw error();
		}

		IllegalArgumentException error() {
			return new IllegalArgumentException("bad JSON at " + i);
		}

		Object value() {
			if (eat('{')) {
				Map<String, Object> m = new LinkedHashMap<>();
				if (!eat('}')) {
					do {
						String k = string();
						expect(':');
						m.put(k, value());
					} while (eat(','));
					expect('}');
				}
				return m;
			}
			if (eat('[')) {
				List<Object> l = new ArrayList<>();
				if (!eat(']')) {
					do
						l.add(value());
					while (eat(','));
					expect(']');
				}
				return l;
			}
			if (peek() == '"')
				return string();
			for (String lit : new String[] { "true", "false", "null" })
				if (s.startsWith(lit, i)) {
					i += lit.length();
					return lit.equals("null") ? null : Boolean.valueOf(lit);
				}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			String n = s.substring(start, i);
			if (n.isEmpty())
				throw error();
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					c = switch (c) {
					case 'n' -> '\n';
					case 't' -> '\t';
					case 'r' -> '\r';
					case 'b' -> '\b';
					case 'f' -> '\f';
					case 'u' -> (char) Integer.parseInt(s.substring(i, i += 4), 16);
					default -> c;
					};
				}
				b.append(c);
			}
			return b.toString();
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		static void write(Object v, StringBuilder b) {
			if (v instanceof Map || v instanceof List) {
				boolean isMap = v instanceof Map;
				b.append(isMap ? '{' : '[');
				String sep = "";
				for (Object x : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
					b.append(sep);
					sep = ",";
					if (isMap) {
						write(((Map.Entry<?, ?>) x).getKey(), b);
						b.append(':');
						x = ((Map.Entry<?, ?>) x).getValue();
					}
					write(x, b);
				}
				b.append(isMap ? '}' : ']');
			} else if (v instanceof Number || v instanceof Boolean) {
				b.append(v);
			} else {
				b.append('"'); // strings are never null
				for (char c : (v == null ? "" : v.toString()).toCharArray())
					b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				b.append('"');
			}
		}
	}
}
