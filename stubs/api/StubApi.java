/*
 * Stand-in for the tenant API (https://{env}beboerappapi.idrift.dk), which can't be reached here.
 * A small in-memory server on the JDK's HTTP server with Gson, listening on 127.0.0.1. It serves the
 * endpoints that CoreAppService, AppService and NemIdService call. Its state is seeded from
 * data.json beside this file and changed by the calls: login checks the credentials and issues a
 * JWT that later calls must carry (401 without it or once it has expired).
 * Start it in-process with StubApi.start(port) (0 = a free port) or from the shell with
 * `java -cp <classes>:<gson.jar> api.StubApi [port] [data.json]`, which prints the port. The data
 * file is the system property stubapi.data, else stubs/api/data.json below the working directory.
 * In data.json a string "@M:D" or "@M:DTHH:mm" is a date M months from this month, on day D, and a
 * statement's "monthOffset" becomes its year and month, so the seed stays current.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubApi {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
	private static final Pattern REL_DATE = Pattern.compile("@(-?\\d+):(\\d+)(?:T(\\d\\d):(\\d\\d))?");
	// Calls that need no token
	private static final Set<String> ANONYMOUS = Set.of("/V1/Auth/Login", "/V1/Auth/NemLogin", "/V1/Auth/WritePIDOnContact",
		"/V1/Settings/GetAnonymousSettings", "/V1/Settings/GetNemIDSettings", "/V1/NemId/GetNemIdParameters", "/V1/NemId/GetUnikUserFromPID");
	private static final Pattern PID = Pattern.compile("PID:[0-9-]+");

	private static volatile StubApi current;

	private final JsonObject db;
	private final byte[] key = new byte[32];
	private long nextJti = 1;
	private long minJti = 1;
	private long nextId = 1000;
	private final Map<Long, byte[]> fileBytes = new HashMap<>();
	private final Set<String> challenges = new HashSet<>();

	private StubApi(Path data) throws IOException {
		db = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
		resolveDates(db);
		new SecureRandom().nextBytes(key);
		for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("complaintFiles").entrySet()) {
			fileBytes.put(Long.parseLong(f.getKey()), Base64.getDecoder().decode(f.getValue().getAsString()));
		}
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with fresh state from the data file. */
	public static HttpServer start(int port) throws IOException {
		StubApi api = new StubApi(Path.of(System.getProperty("stubapi.data", "stubs/api/data.json")));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", api::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		current = api;
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 1) System.setProperty("stubapi.data", args[1]);
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getAddress().getPort());
	}

	/** Makes every token issued so far invalid, as if it had expired. */
	public static void expireTokens() {
		StubApi api = current;
		synchronized (api) {
			api.minJti = api.nextJti;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			Reply reply;
			synchronized (this) {
				if (!ANONYMOUS.contains(path) && !validToken(ex.getRequestHeaders().getFirst("Authorization")) && !validToken(q.get("jwt"))) {
					reply = new Reply(401, null);
					ex.getResponseHeaders().add("WWW-Authenticate", "JWT");
				} else {
					reply = route(ex.getRequestMethod() + " " + path, q, body, ex);
				}
			}
			send(ex, reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, new Reply(500, null));
		} finally {
			ex.close();
		}
	}

	private Reply route(String call, Map<String, String> q, byte[] rawBody, HttpExchange ex) {
		JsonElement body = rawBody.length == 0 || call.endsWith("/UploadFileToComplaint") ? JsonNull.INSTANCE
			: JsonParser.parseString(new String(rawBody, StandardCharsets.UTF_8));
		JsonObject tenant = db.getAsJsonObject("tenant");
		switch (call) {
			// Sign-in
			case "POST /V1/Auth/Login": {
				JsonObject p = body.getAsJsonObject(), account = db.getAsJsonObject("account");
				if (str(p, "username").equalsIgnoreCase(str(account, "username")) && str(p, "accessCode").equals(str(account, "accessCode"))) return ok(authResult());
				// The failure text is the body, which the app shows
				ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
				return new Reply(400, str(account, "failMessage").getBytes(StandardCharsets.UTF_8));
			}
			case "POST /V1/Auth/NemLogin":
				// An unknown PID answers No Content, which the app turns into its CPR dialog
				return pids().contains(new JsonPrimitive(str(body.getAsJsonObject(), "pid"))) ? ok(authResult()) : new Reply(204, null);
			case "PUT /V1/Auth/WritePIDOnContact": {
				JsonObject p = body.getAsJsonObject();
				// The CPR number finds the contact that the PID is written on
				if (!str(p, "cpr").equals(str(db.getAsJsonObject("account"), "cpr")) || !PID.matcher(str(p, "pid")).matches()) return notFound();
				if (!pids().contains(p.get("pid"))) pids().add(p.get("pid"));
				return ok(null);
			}
			case "POST /V1/Auth/ValidateUser":
				return ok(new JsonPrimitive(pids().contains(new JsonPrimitive(str(body.getAsJsonObject(), "pid")))));

			// NemID
			case "GET /V1/NemId/GetNemIdParameters": {
				JsonObject r = db.getAsJsonObject("nemIdParameters").deepCopy();
				String challenge = Long.toHexString(new SecureRandom().nextLong());
				challenges.add(challenge);
				r.addProperty("signProperties", "challenge=" + challenge + ";");
				return ok(r);
			}
			case "POST /V1/NemId/GetUnikUserFromPID": {
				// The flow response is Base64 of the sign-in page's answer, which holds the challenge and the PID
				JsonObject p = body.getAsJsonObject();
				String flow = new String(Base64.getDecoder().decode(str(p, "flowResponse")), StandardCharsets.UTF_8);
				Matcher pid = PID.matcher(flow);
				if (!challenges.remove(str(p, "challenge")) || !flow.contains(str(p, "challenge")) || !pid.find()) return new Reply(400, null);
				return ok(new JsonPrimitive(pid.group()));
			}

			// Settings
			case "GET /V2/Settings/GetSettings":
				return ok(db.get("settings"));
			case "GET /V1/Settings/GetAnonymousSettings": {
				JsonObject s = db.getAsJsonObject("anonymousSettings");
				return q.getOrDefault("orgid", "").equals(str(s, "orgId")) && q.getOrDefault("siteid", "").equals(str(s, "siteId"))
					? ok(s.get("settings")) : notFound();
			}
			case "GET /V1/Settings/GetNemIDSettings":
				return db.getAsJsonObject("account").get("packageId").getAsString().equals(q.get("packageid")) ? ok(db.get("nemIdSettings")) : notFound();

			// Tenant
			case "GET /V1/Tenants/GetTenant":
				return ok(tenant);
			case "GET /V1/Tenants/UpdateTenant":
				setContact(tenant, q, "");
				return ok(new JsonPrimitive(true));
			case "PUT /V2/Tenants/UpdateTenantContactInfo":
				setContact(tenant, q, Boolean.parseBoolean(q.get("isprimarytenant")) ? "" : "2");
				return ok(new JsonPrimitive(true));
			case "GET /V1/Lease/GetMyLeaseVM": {
				JsonObject r = db.getAsJsonObject("myLease").deepCopy();
				r.add("tenant", tenant);
				return ok(r);
			}
			case "GET /V1/Tenants/GetEconomyOverview":
				return ok(db.get("economyOverview"));

			// Tasks
			case "GET /V1/Tasks/GetTasks": {
				// The list form (SlimTaskModel): a task has an update while it has unread comments
				JsonArray r = new JsonArray();
				for (JsonElement e : db.getAsJsonArray("tasks")) {
					JsonObject t = e.getAsJsonObject(), s = new JsonObject();
					JsonArray planned = t.getAsJsonArray("planned");
					s.add("taskId", t.get("taskId"));
					s.add("subject", t.get("title"));
					s.add("status", t.get("status"));
					s.addProperty("hasUpdate", t.get("unreadTenantComments").getAsInt() > 0);
					s.addProperty("assignment", "");
					s.add("period", planned.size() > 0 ? planned.get(0) : new JsonObject());
					s.add("statusTimestamp", t.get("statusTimestamp"));
					s.addProperty("timeIndication", "");
					r.add(s);
				}
				return ok(r);
			}
			case "GET /V1/Tasks/GetTask": {
				JsonObject task = find(db.getAsJsonArray("tasks"), "taskId", q.get("taskid"));
				return task == null ? notFound() : ok(task);
			}
			case "PUT /V1/Tasks/MarkCommentsAsRead": {
				JsonObject task = find(db.getAsJsonArray("tasks"), "taskId", q.get("taskid"));
				if (task == null) return notFound();
				task.addProperty("unreadTenantComments", 0);
				return ok(new JsonPrimitive(true));
			}
			case "POST /V1/Tasks/AddTaskComment": {
				JsonObject task = find(db.getAsJsonArray("tasks"), "taskId", q.get("taskid"));
				if (task == null) return notFound();
				JsonObject c = new JsonObject();
				c.addProperty("createdBy", tenant.get("fullName").getAsString());
				c.addProperty("createdById", tenant.get("id").getAsInt());
				c.addProperty("createdDate", now());
				c.addProperty("external", false);
				c.addProperty("id", nextId++);
				c.addProperty("isTenant", true);
				c.addProperty("text", body.getAsString());
				c.addProperty("timeRead", now());
				task.getAsJsonArray("comments").add(c);
				return ok(null);
			}
			case "POST /V1/Tasks/CreateTask": {
				JsonObject task = db.getAsJsonObject("newTask").deepCopy();
				long id = nextId++;
				for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) task.add(e.getKey(), e.getValue());
				task.addProperty("taskId", id);
				task.addProperty("createdTimestamp", now());
				task.addProperty("statusTimestamp", now());
				db.getAsJsonArray("tasks").add(task);
				return ok(new JsonPrimitive(id));
			}

			// Push registrations
			case "POST /V1/HubRegistrations/CreateHubRegistration": {
				String id = "hub-" + nextId++;
				db.getAsJsonObject("hubRegistrations").add(id, body);
				return ok(new JsonPrimitive(id));
			}
			case "POST /V1/HubRegistrations/UpdateHubRegistration":
			case "DELETE /V1/HubRegistrations/DeleteHubRegistration": {
				JsonObject hubs = db.getAsJsonObject("hubRegistrations");
				String id = q.getOrDefault("hubregistrationid", "");
				if (!hubs.has(id)) return notFound();
				if (call.startsWith("DELETE")) hubs.remove(id); else hubs.add(id, body);
				return ok(null);
			}

			// Notifications
			case "GET /V1/Notifications/GetNotifications":
				return ok(db.get("notifications"));
			case "PUT /V1/Notifications/MarkNotificationAsRead":
				return markRead(db.getAsJsonArray("notifications"), "id", body.getAsString(), "isReadByUser") == null ? notFound() : ok(null);

			// Applications
			case "GET /V1/Applications/SubmitSatelliteDishApplication":
				return addApplication("SatelliteDish", body);
			case "POST /V1/Applications/SubmitDogApplication":
				return addApplication("Dog", body);
			case "POST /V1/Applications/SubmitCatApplication":
				return addApplication("Cat", body);
			case "POST /V1/Applications/SubmitOtherAnimalApplication":
				return addApplication("OtherAnimals", body);
			case "POST /V2/Applications/SubmitInstallationApplication": {
				JsonObject types = db.getAsJsonObject("settings").getAsJsonObject("selfServiceSettings")
					.getAsJsonObject("installationSettings").getAsJsonObject("installationTypes");
				JsonArray ids = body.getAsJsonArray();
				for (JsonElement id : ids) if (!types.has(id.getAsString())) return new Reply(400, null);
				return ids.isEmpty() ? new Reply(400, null) : addApplication("Installation", body);
			}
			case "GET /V1/Applications/GetTenantApplications":
				return ok(db.get("applications"));
			case "POST /V1/Applications/MarkApplicationAsSeenByTenant":
				return markRead(db.getAsJsonArray("applications"), "id", body.getAsString(), "isRead") == null ? notFound() : ok(null);

			// Documents
			case "GET /V1/Documents/GetDocumentContent": {
				for (JsonElement e : db.getAsJsonArray("documents")) {
					JsonObject d = e.getAsJsonObject();
					if (str(d, "cdltType").equals(q.get("type")) && str(d, "cdltKey").equals(q.get("key")) && str(d, "noteID").equals(q.get("noteid"))) {
						JsonObject r = new JsonObject();
						r.add("data", d.get("data"));
						r.add("mimeType", d.get("mimeType"));
						return ok(r);
					}
				}
				// A document that can't be found comes back without content
				JsonObject none = new JsonObject();
				none.add("data", JsonNull.INSTANCE);
				return ok(none);
			}
			case "PUT /V1/Documents/MarkDocumentAsRead":
				return markRead(db.getAsJsonArray("documents"), "noteID", body.getAsString(), "isRead") == null ? notFound() : ok(null);
			case "GET /V1/Documents/GetLatestDocuments":
				return ok(documents(null, ""));
			case "GET /V1/Documents/GetDocumentGroups": {
				JsonArray groups = new JsonArray();
				for (JsonElement e : db.getAsJsonArray("documentGroups")) {
					JsonObject g = e.getAsJsonObject().deepCopy(), shallow = g.deepCopy();
					JsonArray docs = new JsonArray();
					int read = 0;
					for (JsonElement d : documents(str(g, "id"), "")) {
						JsonObject doc = d.getAsJsonObject(), m = new JsonObject();
						m.add("documentName", doc.get("fileName"));
						m.add("fileExt", doc.get("fileExt"));
						m.add("documentId", doc.get("noteID"));
						m.addProperty("fileSize", doc.get("fileSize").getAsInt());
						m.add("mimeType", doc.get("mimeType"));
						m.add("createdDate", doc.get("createdDate"));
						m.add("documentGroup", shallow);
						m.add("isRead", doc.get("isRead"));
						m.add("documentType", doc.get("cdltType"));
						m.add("documentKey", doc.get("cdltKey"));
						docs.add(m);
						if (doc.get("isRead").getAsBoolean()) read++;
					}
					for (JsonObject o : new JsonObject[] {g, shallow}) {
						o.addProperty("numberOfDocuments", docs.size());
						o.addProperty("numberOfDocumentsRead", read);
						o.addProperty("numberOfDocumentsUnRead", docs.size() - read);
						o.add("subGroups", new JsonArray());
					}
					shallow.add("documents", new JsonArray());
					g.add("documents", docs);
					groups.add(g);
				}
				return ok(groups);
			}
			case "GET /V1/Documents/GetDocumentsInGroup": {
				JsonArray list = documents(q.get("documentgroupid"), ""), page = new JsonArray();
				int skip = Integer.parseInt(q.getOrDefault("skip", "0")), take = Integer.parseInt(q.getOrDefault("take", "50"));
				for (int i = skip; i < list.size() && i < skip + take; i++) page.add(list.get(i));
				return ok(page);
			}
			case "GET /V1/Documents/SearchForDocuments":
				return ok(documents(null, q.getOrDefault("searchstring", "")));

			// Termination
			case "POST /V1/Termination/SubmitTermination": {
				JsonObject t = body.getAsJsonObject().deepCopy(), widget = db.getAsJsonObject("terminationWidget");
				String id = String.valueOf(nextId++);
				t.addProperty("id", id);
				t.addProperty("movedOutByDate", date(str(t, "movedOutByDate")));
				db.getAsJsonArray("terminations").add(t);
				String end = terminationDate(str(t, "movedOutByDate"));
				widget.addProperty("terminationDate", end);
				tenant.addProperty("moveOutDate", end);
				tenant.addProperty("terminationDate", end);
				if (t.get("terminateSubLeases").getAsBoolean()) db.add("subleases", new JsonArray());
				return ok(new JsonPrimitive(id));
			}
			case "GET /V2/Termination/GetTerminationDates": {
				JsonObject r = new JsonObject();
				r.addProperty("terminationDate", terminationDate(q.get("movedoutbydate")));
				return ok(r);
			}
			case "GET /V1/Termination/GetTerminatedWidgetData":
				return db.has("terminationWidget") ? ok(db.get("terminationWidget")) : notFound();
			case "PUT /V1/Termination/UpdateLeaseTerminationNewAddress": {
				// Each address may only be changed where the widget allows it
				JsonObject widget = db.getAsJsonObject("terminationWidget"), a = body.getAsJsonObject();
				for (String k : new String[] {"newAddress", "otherTenantNewAddress"}) {
					String allow = "allowChange" + Character.toUpperCase(k.charAt(0)) + k.substring(1);
					if (!str(a, k).isEmpty() && !widget.get(allow).getAsBoolean()) return new Reply(400, null);
					if (!str(a, k).isEmpty()) widget.add(k, a.get(k));
				}
				return ok(new JsonPrimitive("OK"));
			}

			// Contacts
			case "GET /V1/Contacts/GetContacts":
				return ok(db.get("contacts"));

			// Neighbour complaints
			case "POST /V1/Complaints/SubmitNeighborComplaint": {
				JsonObject c = body.getAsJsonObject().deepCopy();
				long id = nextId++;
				c.addProperty("id", id);
				c.addProperty("incidentTimestamp", date(str(c, "incidentTimestamp")));
				c.addProperty("timestamp", now());
				c.addProperty("status", "Created");
				c.addProperty("type", "Neighbor");
				c.add("noteId", JsonNull.INSTANCE);
				c.add("files", new JsonArray());
				db.getAsJsonArray("complaints").add(c);
				return ok(new JsonPrimitive(id));
			}
			case "POST /V1/Complaints/UploadFileToComplaint": {
				Map<String, Part> parts = multipart(rawBody);
				Part file = parts.get("file");
				JsonObject c = find(db.getAsJsonArray("complaints"), "id", parts.containsKey("complaintId") ? parts.get("complaintId").text() : "");
				if (c == null || file == null) return notFound();
				String name = parts.containsKey("name") ? parts.get("name").text() : file.fileName;
				int dot = name.lastIndexOf('.');
				long id = nextId++;
				JsonObject f = new JsonObject();
				f.addProperty("catId", 1);
				f.addProperty("fileId", id);
				f.addProperty("fileName", dot < 0 ? name : name.substring(0, dot));
				f.addProperty("fileType", dot < 0 ? "" : name.substring(dot));
				f.addProperty("folderId", c.get("id").getAsInt());
				f.addProperty("contentType", file.contentType == null ? "application/octet-stream" : file.contentType);
				c.getAsJsonArray("files").add(f);
				fileBytes.put(id, file.data);
				return new Reply(200, new JsonPrimitive(id));
			}
			case "GET /V1/Complaints/GetComplaints": {
				JsonArray list = new JsonArray();
				for (JsonElement e : db.getAsJsonArray("complaints")) {
					JsonObject c = e.getAsJsonObject(), r = new JsonObject();
					for (String k : new String[] {"id", "status", "timestamp", "type"}) r.add(k, c.get(k));
					list.add(r);
				}
				return ok(list);
			}
			case "GET /V1/Complaints/GetNeighborComplaint": {
				JsonObject c = find(db.getAsJsonArray("complaints"), "id", q.get("complaintid"));
				return c == null ? notFound() : ok(c);
			}
			case "GET /V1/Complaints/DownloadFile/DownloadFile":
				for (JsonElement c : db.getAsJsonArray("complaints")) {
					for (JsonElement e : c.getAsJsonObject().getAsJsonArray("files")) {
						JsonObject f = e.getAsJsonObject();
						if (str(f, "fileId").equals(q.get("fileid")) && str(f, "catId").equals(q.get("catid")) && str(f, "folderId").equals(q.get("folderid"))) {
							ex.getResponseHeaders().add("Content-Type", f.get("contentType").getAsString());
							return new Reply(200, fileBytes.get(f.get("fileId").getAsLong()));
						}
					}
				}
				return notFound();

			// Economy
			case "GET /V1/Economy/GetRentAccountStatements":
				return ok(statements("rentStatements", q));
			case "GET /V1/Economy/GetLaundryAccountStatements":
				return ok(statements("laundryStatements", q));
			case "GET /V1/Economy/GetMaintenanceAccountStatements":
				return ok(statements("maintenanceStatements", q));
			case "GET /V1/Economy/GetAccountInformation":
				return ok(db.get("accountInformation"));

			// Lease
			case "GET /V1/Lease/GetSubleases":
				return ok(db.get("subleases"));

			// Messages
			case "GET /V1/Messages/GetMessages":
				return ok(db.get("messages"));
			case "PUT /V1/Messages/MarkMessageAsRead":
				return markRead(db.getAsJsonArray("messages"), "messageId", q.get("messageid"), "isRead") == null ? notFound() : ok(new JsonPrimitive(true));
			case "GET /V1/Messages/GetMessage": {
				JsonObject m = find(db.getAsJsonArray("messages"), "messageId", q.get("messageid"));
				return m == null ? notFound() : ok(m);
			}
			default:
				return notFound();
		}
	}

	// --- behaviour helpers ---

	private JsonObject authResult() {
		JsonObject r = db.getAsJsonObject("login").deepCopy();
		long exp = System.currentTimeMillis() + db.getAsJsonObject("account").get("tokenSeconds").getAsLong() * 1000;
		r.addProperty("jwt", issueToken(exp));
		r.addProperty("token", issueToken(exp));
		r.addProperty("expiresAt", exp);
		return r;
	}

	/** The lease ends on the last day of the month that the notice period reaches from the moving-out date. */
	private String terminationDate(String movedOutBy) {
		LocalDate moved = OffsetDateTime.parse(date(movedOutBy)).toLocalDate();
		int notice = db.getAsJsonObject("account").get("noticeMonths").getAsInt();
		return iso(YearMonth.from(moved).plusMonths(notice).atEndOfMonth().atStartOfDay(ZoneId.systemDefault()));
	}

	private JsonArray pids() {
		return db.getAsJsonObject("account").getAsJsonArray("pids");
	}

	private void setContact(JsonObject tenant, Map<String, String> q, String suffix) {
		for (String k : new String[] {"telephone", "mobile", "email"}) {
			if (q.containsKey(k)) tenant.addProperty(k + suffix, q.get(k));
		}
		if (q.containsKey("acceptcontactbyemail")) tenant.addProperty("acceptContactByEmail", Boolean.parseBoolean(q.get("acceptcontactbyemail")));
	}

	private Reply addApplication(String type, JsonElement request) {
		JsonObject a = new JsonObject();
		a.addProperty("created", now());
		a.addProperty("type", type);
		a.addProperty("status", "Created");
		a.addProperty("id", nextId++);
		a.addProperty("noteId", nextId++);
		a.addProperty("isRead", false);
		a.add("responseNoteId", JsonNull.INSTANCE);
		a.add("responseComment", JsonNull.INSTANCE);
		a.addProperty("statusTimestamp", now());
		a.add("request", request);
		db.getAsJsonArray("applications").add(a);
		return ok(new JsonPrimitive(true));
	}

	private static JsonObject markRead(JsonArray list, String idKey, String id, String readKey) {
		JsonObject o = find(list, idKey, id);
		if (o != null) o.addProperty(readKey, true);
		return o;
	}

	/** The documents of a group (or all), whose name contains the search text, newest first, without their content. */
	private JsonArray documents(String groupId, String search) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray("documents")) {
			JsonObject d = e.getAsJsonObject().deepCopy();
			if (groupId != null && !str(d, "groupId").equals(groupId) || !str(d, "fileName").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
			// Content is Base64 for a PDF and plain text otherwise, as DocumentContentModel carries it
			String data = d.remove("data").getAsString();
			d.addProperty("fileSize", str(d, "mimeType").equals("application/pdf") ? Base64.getDecoder().decode(data).length : data.getBytes(StandardCharsets.UTF_8).length);
			list.add(d);
		}
		list.sort(Comparator.comparing((JsonObject d) -> OffsetDateTime.parse(str(d, "createdDate"))).reversed());
		JsonArray r = new JsonArray();
		list.forEach(r::add);
		return r;
	}

	/** The statements of the twelve months up to and including year/month, newest first. */
	private JsonArray statements(String name, Map<String, String> q) {
		int last = Integer.parseInt(q.get("year")) * 12 + Integer.parseInt(q.get("month")) - 1;
		JsonArray r = new JsonArray();
		for (JsonElement e : db.getAsJsonArray(name)) {
			JsonObject s = e.getAsJsonObject();
			int i = s.get("year").getAsInt() * 12 + s.get("month").getAsInt() - 1;
			if (i <= last && i > last - 12) r.add(s);
		}
		return r;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	// --- tokens ---

	private String issueToken(long expiresAt) {
		JsonObject claims = new JsonObject();
		claims.addProperty("sub", db.getAsJsonObject("account").get("username").getAsString());
		claims.addProperty("jti", nextJti++);
		claims.addProperty("exp", expiresAt / 1000);
		String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
		return signed + "." + b64(hmac(signed));
	}

	/** A token of ours, unexpired; a header value may carry its scheme ("JWT x"). */
	private boolean validToken(String token) {
		String[] p = token == null ? new String[0] : token.substring(token.indexOf(' ') + 1).trim().split("\\.");
		try {
			if (p.length != 3 || !MessageDigest.isEqual(hmac(p[0] + "." + p[1]), Base64.getUrlDecoder().decode(p[2]))) return false;
			JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
			return claims.get("exp").getAsLong() * 1000 > System.currentTimeMillis() && claims.get("jti").getAsLong() >= minJti;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private byte[] hmac(String s) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(byte[] b) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	// --- dates ---

	private static String now() {
		return iso(ZonedDateTime.now());
	}

	private static String iso(ZonedDateTime t) {
		return t.withNano(0).format(ISO);
	}

	/** A date the app sent (with or without zone, or Gson's default form) in the form the app reads. */
	private static String date(String s) {
		try {
			return OffsetDateTime.parse(s).format(ISO);
		} catch (RuntimeException e1) {
			try {
				return iso(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()));
			} catch (RuntimeException e2) {
				try {
					return iso(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US).parse(s).toInstant().atZone(ZoneId.systemDefault()));
				} catch (Exception e3) {
					return s;
				}
			}
		}
	}

	private static void resolveDates(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				if (a.get(i).isJsonPrimitive()) a.set(i, relDate(a.get(i)));
				else resolveDates(a.get(i));
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("monthOffset")) {
				YearMonth m = YearMonth.now().plusMonths(o.remove("monthOffset").getAsInt());
				o.addProperty("year", m.getYear());
				o.addProperty("month", m.getMonthValue());
			}
			for (Map.Entry<String, JsonElement> en : o.entrySet()) {
				if (en.getValue().isJsonPrimitive()) en.setValue(relDate(en.getValue()));
				else resolveDates(en.getValue());
			}
		}
	}

	private static JsonElement relDate(JsonElement v) {
		Matcher m = REL_DATE.matcher(v.getAsString());
		if (!v.getAsJsonPrimitive().isString() || !m.matches()) return v;
		YearMonth ym = YearMonth.now().plusMonths(Integer.parseInt(m.group(1)));
		LocalDate d = ym.atDay(Math.min(Integer.parseInt(m.group(2)), ym.lengthOfMonth()));
		LocalDateTime t = m.group(3) == null ? d.atStartOfDay() : d.atTime(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
		return new JsonPrimitive(iso(t.atZone(ZoneId.systemDefault())));
	}

	// --- HTTP plumbing ---

	private static final class Reply {
		final int status;
		final Object body;

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	private static Reply ok(JsonElement body) {
		return new Reply(200, body);
	}

	private static Reply notFound() {
		return new Reply(404, null);
	}

	private static void send(HttpExchange ex, Reply r) throws IOException {
		byte[] out = r.body == null ? new byte[0] : r.body instanceof byte[] ? (byte[]) r.body
			: GSON.toJson((JsonElement) r.body).getBytes(StandardCharsets.UTF_8);
		if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(r.status, r.status == 204 || out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Query parameters with lower-case names, as the API binds them regardless of case. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
				URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static final class Part {
		String fileName;
		String contentType;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** The parts of a multipart/form-data body by field name; the boundary is its first line. */
	private static Map<String, Part> multipart(byte[] body) {
		Map<String, Part> parts = new HashMap<>();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "\r\n" + s.substring(0, s.indexOf("\r\n"));
		s = "\r\n" + s;
		for (int start = s.indexOf(boundary); ; ) {
			int headerStart = start + boundary.length() + 2, next = s.indexOf(boundary, headerStart);
			if (next < 0) break;
			int headerEnd = s.indexOf("\r\n\r\n", headerStart);
			Part p = new Part();
			String name = null;
			for (String h : s.substring(headerStart, headerEnd).split("\r\n")) {
				String lower = h.toLowerCase(Locale.ROOT);
				if (lower.startsWith("content-type:")) p.contentType = h.substring(13).trim();
				Matcher n = Pattern.compile("(?i);\\s*(name|filename)=\"([^\"]*)\"").matcher(h);
				while (n.find()) {
					if (n.group(1).equalsIgnoreCase("name")) name = n.group(2); else p.fileName = new String(n.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				}
			}
			p.data = s.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (name != null) parts.put(name, p);
			start = next;
		}
		return parts;
	}
}
