package com.torsavik.backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random

typealias Doc = MutableMap<String, Any?>

/** An error answer: HTTP [code] with a JSON body `{status:false, message, ...extra}`. */
class Fail(val code: Int, message: String, val extra: Map<String, Any?> = emptyMap()) : Exception(message)

fun fail(code: Int, message: String, vararg extra: Pair<String, Any?>): Nothing = throw Fail(code, message, mapOf(*extra))

/** A non-JSON answer (payment page, uploaded file, redirect). */
class Raw(val code: Int, val type: String, val bytes: ByteArray, val location: String? = null)

class Upload(val name: String, val type: String, val bytes: ByteArray)

/** One request: body fields (JSON, form or multipart text parts) and query parameters, read with loose types. */
class Req(val path: List<String>, val query: Map<String, String>, val body: Map<String, Any?>, val files: Map<String, Upload>, val base: String) {
    var user: Doc? = null
    val uid get() = user!!["_id"] as String
    fun raw(k: String): Any? = body[k] ?: query[k]
    fun s(k: String): String? = str(raw(k))
    fun d(k: String): Double? = s(k)?.toDoubleOrNull()
    fun i(k: String): Int? = d(k)?.toInt()
    fun b(k: String): Boolean = s(k)?.lowercase() in setOf("true", "1", "yes")
    fun need(k: String): String = s(k) ?: fail(400, "$k is required")
    /** A list of ids sent as a JSON array, a single id, "[a, b]" or "a,b". */
    fun ids(k: String): List<String> = when (val v = raw(k)) {
        is List<*> -> v.mapNotNull { str(it) }
        else -> str(v)?.trim('[', ']')?.split(',')?.mapNotNull { str(it.trim()) } ?: emptyList()
    }
}

fun str(v: Any?): String? = when (v) {
    null -> null
    is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
    else -> v.toString()
}?.trim()?.takeUnless { it.isEmpty() || it == "null" }

fun num(v: Any?): Double = str(v)?.toDoubleOrNull() ?: 0.0
fun money(v: Double): Double = Math.round(v * 100) / 100.0
@Suppress("UNCHECKED_CAST")
fun docs(v: Any?): MutableList<Doc> = (v as? MutableList<Doc>) ?: mutableListOf()
@Suppress("UNCHECKED_CAST")
fun doc(v: Any?): Doc? = v as? Doc
fun Map<String, Any?>.with(vararg p: Pair<String, Any?>): Doc = LinkedHashMap(this).apply { putAll(p) }

val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
val DMY: DateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
val HM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
fun iso(t: LocalDateTime): String = t.format(ISO)
fun parseIso(s: Any?): LocalDateTime? = str(s)?.let { runCatching { LocalDateTime.parse(it, ISO) }.getOrNull() }

/**
 * The stand-in for the app's REST backend: an HTTP server on the JDK's httpserver with its state in
 * memory, seeded from stubs/backend/seed.json (system property `backend.seed` overrides the path).
 * Tests start it with [start], reach the state through [db] and [data], sign a customer in with
 * [seedUser] and complete an online payment with [markPaid].
 */
class Backend(seedPath: String = System.getProperty("backend.seed", "stubs/backend/seed.json")) {
    val gson = GsonBuilder().disableHtmlEscaping().create()
    @Suppress("UNCHECKED_CAST")
    val data: Doc = gson.fromJson(File(seedPath).readText(), Map::class.java) as Doc
    /** Collections: countries, services, customers, addresses, appointments, ledger, payments, notifications, ... */
    val db = HashMap<String, MutableList<Doc>>().apply { data.forEach { (k, v) -> if (v is List<*>) put(k, docs(v)) } }
    val tokens = HashMap<String, String>()
    val otps = HashMap<String, String>()
    val passwords = HashMap<String, String>()
    val files = HashMap<String, Upload>()
    internal val routes = ArrayList<Triple<String, Regex, Pair<Boolean, (Req) -> Any?>>>()
    private var server: HttpServer? = null
    private var counter = 0L

    init {
        accountRoutes(); contentRoutes(); bookingRoutes(); appointmentRoutes(); walletRoutes()
    }

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() { server?.stop(0); server = null }

    /** Marks payment intent [id] (the `data.id` of generate/payment/link) as paid, as the payment provider would; the [card] paid with is saved for the customer. */
    @Synchronized fun markPaid(id: String, card: String? = null) {
        val p = find("payments", id) ?: fail(404, "No payment $id")
        p["status"] = "paid"; card?.let { saveCard(p["customer_id"] as String, "tok_$id", it) }
    }

    /** Creates (or finds) a customer by mobile, completes the profile unless [complete] is false, and returns a token for it. */
    @Synchronized fun seedUser(mobile: String = "55512345", countryFlag: String = "QA", name: String = "Test Customer", complete: Boolean = true): String {
        val c = db("countries").first { it["country_flag"] == countryFlag }
        val u = customerByMobile(mobile, c["country_code"] as String)
        u["country_id"] = c["_id"]
        if (complete) {
            u.putAll(mapOf("name" to name, "first_name" to name.substringBefore(' '), "email" to "${mobile}@example.com", "gender" to "Mr.", "profileDone" to true))
            if (db("addresses").none { it["customer_id"] == u["_id"] }) saveAddress(u, mapOf("country_id" to c["_id"], "address_type" to "Apartment", "address_nickname" to "Home",
                "area" to "Central", "street" to "1", "building" to "10", "floor" to "2", "apartment_no" to "21", "latitude" to c["capitalLatitude"], "longitude" to c["capitalLongitude"], "address" to "Central, ${c["name"]}"), null)
        }
        return login(u)
    }

    /** The customer a token belongs to. */
    fun user(token: String): Doc? = tokens[token]?.let { find("customers", it) }

    fun db(name: String): MutableList<Doc> = db.getOrPut(name) { mutableListOf() }
    fun find(coll: String, id: String?): Doc? = id?.let { i -> db(coll).firstOrNull { it["_id"] == i } }
    fun newId(): String = String.format("%08x%016x", System.currentTimeMillis() / 1000, ++counter)
    fun seq(): Long = ++counter
    fun insert(coll: String, d: Doc): Doc { d.putIfAbsent("_id", newId()); d.putIfAbsent("createdAt", iso(LocalDateTime.now())); db(coll).add(d); return d }
    fun cfg(k: String): Any? = doc(data["config"])?.get(k)
    fun hash(p: String): String = MessageDigest.getInstance("SHA-256").digest(p.toByteArray()).joinToString("") { "%02x".format(it) }
    fun otp(key: String): String = Random.nextInt(1000, 10000).toString().also { otps[key] = it }
    fun checkOtp(key: String, given: String?) { if (given == null || otps[key] != given) fail(400, "The code is not correct") ; otps.remove(key) }

    internal fun on(method: String, path: String, auth: Boolean = true, h: (Req) -> Any?) {
        routes += Triple(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), auth to h)
    }

    private fun handle(ex: HttpExchange) {
        val res: Any? = try {
            synchronized(this) { dispatch(ex) }
        } catch (f: Fail) {
            mapOf("status" to false, "code" to f.code, "message" to f.message) + f.extra + ("http" to f.code)
        } catch (e: Exception) {
            e.printStackTrace(); mapOf("status" to false, "message" to "Server error: $e", "http" to 500)
        }
        if (res is Raw) {
            res.location?.let { ex.responseHeaders.add("Location", it) }
            ex.responseHeaders.add("Content-Type", res.type)
            ex.sendResponseHeaders(res.code, if (res.bytes.isEmpty()) -1 else res.bytes.size.toLong())
            if (res.bytes.isNotEmpty()) ex.responseBody.use { it.write(res.bytes) }
        } else {
            val m = LinkedHashMap<String, Any?>(res as? Map<String, Any?> ?: mapOf("list" to res))
            val code = (m.remove("http") as? Int) ?: 200
            m.putIfAbsent("status", true)
            val bytes = gson.toJson(m).toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        ex.close()
    }

    private fun dispatch(ex: HttpExchange): Any? {
        val path = ex.requestURI.rawPath.trim('/')
        val matches = routes.mapNotNull { r -> r.second.matchEntire(path)?.let { r to it } }
        val (route, m) = matches.firstOrNull { it.first.first == ex.requestMethod } ?: fail(if (matches.isEmpty()) 404 else 405, "No route ${ex.requestMethod} /$path")
        val req = parse(ex, m.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") })
        val h = ex.requestHeaders
        val token = (h.getFirst("Authorization") ?: h.getFirst("x-access-token") ?: h.getFirst("token"))?.removePrefix("Bearer ")?.trim()
        req.user = token?.let { user(it) }?.takeIf { it["deleted"] != true }
        if (route.third.first && req.user == null) fail(401, "Please sign in again")
        return route.third.second(req)
    }

    private fun parse(ex: HttpExchange, params: List<String>): Req {
        val query = form(ex.requestURI.rawQuery ?: "")
        val bytes = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val files = HashMap<String, Upload>()
        @Suppress("UNCHECKED_CAST")
        val body: Map<String, Any?> = when {
            type.startsWith("multipart/") -> multipart(bytes, type.substringAfter("boundary=").trim('"'), files)
            type.contains("x-www-form-urlencoded") -> form(String(bytes))
            bytes.isNotEmpty() -> runCatching { gson.fromJson(String(bytes), Map::class.java) as Map<String, Any?> }.getOrNull() ?: emptyMap()
            else -> emptyMap()
        }
        return Req(params, query, body, files, "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1") + "/")
    }

    private fun form(s: String): Map<String, String> = s.split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun multipart(bytes: ByteArray, boundary: String, files: MutableMap<String, Upload>): Map<String, Any?> {
        val out = HashMap<String, Any?>()
        String(bytes, Charsets.ISO_8859_1).split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file != null) files[name] = Upload(file, Regex("(?i)content-type: *([^\r\n]+)").find(head)?.groupValues?.get(1) ?: "application/octet-stream", content)
            else out[name] = String(content, Charsets.UTF_8)
        }
        return out
    }

    /** Stores an upload and returns the URL it is served at. */
    fun keep(req: Req, u: Upload): String { val id = newId(); files[id] = u; return "${req.base}uploads/$id/${u.name}" }

    // ---- customers ----

    fun customerByMobile(mobile: String, dial: String): Doc = db("customers").firstOrNull { it["mobile"] == mobile && it["country_code"] == dial && it["deleted"] != true }
        ?: db("countries").firstOrNull { it["country_code"] == dial }.let { c ->
            newCustomer(mapOf("mobile" to mobile, "country_code" to dial, "login_type" to "Mobile", "country_code_short" to c?.get("country_flag"), "country_id" to c?.get("_id")))
                .also { it["isMobileVerified"] = true }
        }

    fun login(u: Doc): String { val t = "t" + newId() + Random.nextLong(1L shl 40).toString(16); tokens[t] = u["_id"] as String; return t }

    fun membership(uid: String): Doc? = db("memberships").lastOrNull { it["customer_id"] == uid && it["cancelled"] != true && (parseIso(it["expiryAt"])?.isAfter(LocalDateTime.now()) ?: false) }

    /** The user object the client reads, with profile status and club membership worked out from the state. */
    fun userOut(u: Doc): Doc {
        val id = u["_id"] as String
        val hasAddress = db("addresses").any { it["customer_id"] == id }
        u["profileStatus"] = if (!hasAddress) 1 else if (u["profileDone"] != true) 2 else 3
        u["canShareReferral"] = u["profileDone"] == true
        val m = membership(id)
        return u.with("isRhMember" to (m != null), "rhMember" to (m != null), "isRhMember_id" to m?.get("_id"))
    }

    /** The answer to every sign-in: token, user, club membership and the booking cart. */
    fun session(u: Doc, token: String? = null, message: String = "Signed in") = mapOf("message" to message, "token" to (token ?: login(u)), "user" to userOut(u),
        "customerMembership" to membership(u["_id"] as String), "appointment_cart" to cart(u["_id"] as String))

    fun saveAddress(u: Doc, b: Map<String, Any?>, id: String?): Doc {
        val keys = listOf("address_nickname", "address_type", "area", "street", "building", "floor", "house_no", "apartment_no", "office_no", "country_code",
            "mobile", "landline_no", "additional_directions", "latitude", "longitude", "address", "country_id")
        val a = id?.let { i -> db("addresses").firstOrNull { it["_id"] == i && it["customer_id"] == u["_id"] } ?: fail(404, "Address not found") }
            ?: insert("addresses", mutableMapOf("customer_id" to u["_id"], "country_id" to u["country_id"], "isPermanent" to true, "__v" to 0))
        keys.forEach { k -> str(b[k] ?: if (k == "additional_directions") b["addressDetails"] else null)?.let { a[k] = it } }
        if (str(a["latitude"])?.toDoubleOrNull() == null || str(a["longitude"])?.toDoubleOrNull() == null) { db("addresses").remove(a); fail(400, "Please pick the location on the map") }
        a["updatedAt"] = iso(LocalDateTime.now())
        val mine = db("addresses").filter { it["customer_id"] == u["_id"] }
        if (mine.none { it["isDefault"] == true }) setDefault(u, a["_id"] as String)
        return a
    }

    fun setDefault(u: Doc, id: String) {
        val mine = db("addresses").filter { it["customer_id"] == u["_id"] }
        if (mine.none { it["_id"] == id }) fail(404, "Address not found")
        mine.forEach { it["isDefault"] = it["_id"] == id; it["nearmatch"] = if (it["_id"] == id) "1" else "0" }
    }

    fun notify(uid: String, type: String, title: String, body: String, appt: Doc? = null, extra: Map<String, Any?> = emptyMap()) {
        insert("notifications", mutableMapOf("customer_id" to uid, "notification_type" to type, "read_at" to null,
            "notification_data" to mapOf("user_id" to uid, "title" to title, "body" to body, "message" to body, "appointment_id" to appt?.get("_id")) + extra))
    }

    /** A page of [list] by the `page` (1-based) and `offset` (page size; 0 = all) parameters. */
    fun page(req: Req, list: List<Any?>, extra: Map<String, Any?> = emptyMap()): Doc {
        val size = req.i("offset")?.takeIf { it > 0 } ?: if (req.raw("offset") != null) list.size.coerceAtLeast(1) else 10
        val p = (req.i("page") ?: 1).coerceAtLeast(1)
        return (mapOf("list" to list.drop((p - 1) * size).take(size), "pageNumber" to p, "totalPages" to (list.size + size - 1) / size, "count" to list.size) + extra).toMutableMap()
    }

    fun country(id: String?): Doc = find("countries", id) ?: fail(400, "Unknown country")
    fun today(): LocalDate = LocalDate.now()
}

fun main(args: Array<String>) {
    val b = Backend()
    println("Backend listening on http://127.0.0.1:" + b.start(args.firstOrNull()?.toInt() ?: 8080) + "/")
}
