package com.torsavik.backend

import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlin.random.Random

/** The price-master and frequency "service_type" of a ui_type. */
fun kindOf(ui: Any?) = if (ui == "Wheel" || ui == "Baby") "Baby" else "Home"
fun int(v: Any?) = num(v).toInt()
fun now(): LocalDateTime = LocalDateTime.now()
fun mins(hours: Double) = Math.round(hours * 60)

fun Backend.cart(uid: String): Doc? = db("appointments").lastOrNull { it["customer_id"] == uid && int(it["appointment_process"]) < 5 }

fun Backend.own(r: Req, id: String?): Doc = db("appointments").firstOrNull { it["_id"] == id && it["customer_id"] == r.uid }?.let { refresh(it) } ?: fail(404, "Appointment not found")
fun Backend.ownCart(r: Req, id: String?): Doc = own(r, id).also { if (int(it["appointment_process"]) >= 5) fail(400, "This booking is already confirmed") }

class Quote(val service: Double, val materials: Double, val discount: Double)

/** Price of a Home/Baby booking from the price master: hourly rate x hours x professionals, materials likewise, less the frequency offer on the service part. */
fun Backend.quote(cid: String?, type: String, hours: Double, pros: Int, materials: Boolean, freqId: String?): Quote {
    val pm = db("priceMaster").firstOrNull { it["country_id"] == cid && it["service_type"] == type } ?: fail(400, "No prices for $type in this country")
    val allowed = (pm["hours"] as List<*>).map { num(it) }
    if (hours !in allowed) fail(400, "$type can be booked for ${allowed.joinToString { str(it)!! }} hours")
    if (pros !in 1..4) fail(400, "Choose 1 to 4 professionals")
    val service = money(num(pm["hourly"]) * hours * pros)
    val offer = freqId?.let { find("frequencies", it) }?.let { num(it["offer"]) } ?: 0.0
    return Quote(service, if (materials) money(num(pm["materialHourly"]) * hours * pros) else 0.0, money(service * offer / 100))
}

/** Recomputes the money fields of a booking from its service, items, frequency, slot and day. */
fun Backend.reprice(a: Doc) {
    var service = 0.0; var mat = 0.0; var disc = 0.0
    if (a["uiType"] == "Package") service = docs(a["ordered_item"]).sumOf { num(it["price"]) * int(it["item_count"]) }
    else if (num(a["hours_count"]) > 0) quote(a["country_id"] as String?, kindOf(a["uiType"]), num(a["hours_count"]), int(a["professionals_count"]), a["is_cleaning_materials"] == true, a["frequency_id"] as String?)
        .let { service = it.service; mat = it.materials; disc = it.discount }
    val total = money(service - disc + mat + num(a["slot_price"]) + num(a["holiday_price"]))
    a.remove("voucherQuote")  // a quote is for the cart as it was priced
    // order_total is read as a whole number (AppointmentCartModel), the other totals with decimals
    a.putAll(mapOf("per_order_service_total" to service, "total_order_service_total" to service + mat, "total_order_cleaning_total" to mat, "frequency_discount" to disc,
        "order_total" to Math.round(total).toDouble(), "total_amount" to total, "total_per_display_amount" to total, "updatedAt" to iso(now()),
        "extendOption" to docs(country(a["country_id"] as String?)["extendOptions"]).map { mapOf("hour" to str(it["hour"]), "price" to num(it["price"]), "proCount" to int(a["professionals_count"])) }))
}

fun Backend.setFrequency(a: Doc, id: String?) {
    val f = id?.let { find("frequencies", it) ?: fail(400, "Unknown frequency") }
    if (f != null && (f["service_type"] != kindOf(a["uiType"]) || !inCountry(f, a["country_id"]))) fail(400, "This frequency is not offered for this service")
    a["frequency_id"] = f?.get("_id"); a["FrequencyDetails"] = f; a["frequency_no"] = int(f?.get("repeat_count"))
}

/** Package items: prices from the catalogue, quantities within each item's bounds, total at least the service's minimum order. */
fun Backend.setItems(a: Doc, items: List<Doc>) {
    val typeId = docsOf(a["service_id"]).first()
    val chosen = items.mapNotNull { o ->
        val n = int(o["item_count"]); if (n <= 0) return@mapNotNull null
        val (cat, item) = packageItem(str(o["id"]) ?: str(o["_id"]) ?: "") ?: fail(400, "Unknown item ${o["name"]}")
        if (cat["service_id"] != typeId) fail(400, "${item["name"]} is not part of this service")
        val lo = int(item["minOrderQty"]).coerceAtLeast(1); val hi = int(item["maxOrderQty"]).takeIf { it > 0 } ?: 4
        if (n !in lo..hi) fail(400, "Choose ${item["name"]} $lo to $hi times")
        item.with("item_count" to n)
    }
    if (chosen.isEmpty()) fail(400, "Please choose at least one item")
    val total = chosen.sumOf { num(it["price"]) * int(it["item_count"]) }
    val min = num(serviceType(typeId)["minOrderAmount"])
    if (total < min) fail(400, "The minimum order is ${str(min)}")
    a.putAll(mapOf("ordered_item" to chosen, "service_package_id" to chosen.map { it["_id"] }, "service_category_id" to chosen.map { it["sub_service_id"] }.distinct(),
        "ServicePackageDetail" to chosen.map { mapOf("_id" to it["_id"], "name" to it["name"], "name_arabic" to it["name_arabic"], "price" to it["price"], "duration" to str(it["duration"])) },
        "hours_count" to chosen.sumOf { num(it["duration"]) * int(it["item_count"]) } / 60.0, "professionals_count" to 1, "is_auto_assign" to true))
}

// ---- days, slots and professionals' availability ----

fun Backend.closedReason(c: Doc, date: LocalDate): String? = when {
    date.isBefore(today()) -> "Please choose a date from today on"
    date.isAfter(today().plusDays(30)) -> "Bookings open 30 days ahead"
    c["isHoliday"] == true && date.dayOfWeek.value % 7 == int(c["weekOffDay"]) -> "We do not work on ${date.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }}s"
    else -> null
}

fun Backend.holidayPrice(c: Doc, date: LocalDate) = holidays(c["_id"] as String).firstOrNull { it["dmy"] == date.format(DMY) }?.let { num(it["holiday_price"]) } ?: 0.0

/** Whether professional [pid] has a confirmed appointment overlapping [s]..[e], travel time included. */
fun Backend.busy(pid: Any?, s: LocalDateTime, e: LocalDateTime, exclude: Any?): Boolean {
    val gap = num(cfg("travelMinutes")).toLong()
    return db("appointments").any { a ->
        a["_id"] != exclude && int(a["appointment_process"]) >= 5 && int(a["appointment_status"]) in listOf(0, 1, 4) && pid in docsOf(a["cleaners_id"]) &&
            parseIso(a["appointment_date_start"])?.let { s2 -> parseIso(a["appointment_date_end"])?.let { e2 -> s.isBefore(e2.plusMinutes(gap)) && s2.isBefore(e.plusMinutes(gap)) } } == true
    }
}

/** The day's slots that fit [hours] before closing, start after the lead time and have enough free professionals ([wanted] ones if given), each with the free ids. */
fun Backend.availability(c: Doc, date: LocalDate, hours: Double, n: Int, service: String?, u: Doc?, wanted: List<String>?, exclude: Any?): List<Pair<Map<String, Any?>, List<String>>> {
    if (hours <= 0) fail(400, "Please choose the hours first")
    if (closedReason(c, date) != null) return emptyList()
    val close = LocalTime.parse(str(c["dayEnd"]) ?: "21:00")
    val earliest = now().plusMinutes(Math.round(num(cfg("leadHours")) * 60))
    val candidates = pros(c["_id"] as String, service, u).map { it["_id"] as String }
    return docs(c["slots"]).mapNotNull { sl ->
        val s = LocalDateTime.of(date, LocalTime.parse(str(sl["startTime"]))); val e = s.plusMinutes(mins(hours))
        if (s.isBefore(earliest) || e.toLocalDate() != date || e.toLocalTime().isAfter(close)) return@mapNotNull null
        val free = candidates.filter { !busy(it, s, e, exclude) }
        if (wanted?.all { it in free } ?: (free.size >= n))
            mapOf("time" to "${s.hm()} - ${e.hm()}", "startTime" to s.hm(), "endTime" to e.hm(), "price" to num(sl["price"])) to (wanted ?: free)
        else null
    }
}

/**
 * Slots of one day (and, when [month], the next 30 days) for the slot screens; 400 when the day has none (unless [listAll]: the month of a chosen pro is listed even when it is full).
 * Each time is answered once: a screen that [named] the day reads its times from that day's monthSlots entry, else from available_time.
 */
fun Backend.slotAnswer(c: Doc, date: LocalDate, hours: Double, n: Int, service: String?, u: Doc?, wanted: List<String>?, exclude: Any?, month: Boolean, listAll: Boolean = false, named: Boolean = true): Map<String, Any?> {
    val day = availability(c, date, hours, n, service, u, wanted, exclude)
    val monthSlots = if (!month) null else (0L until 30L).map { today().plusDays(it) }.map { d ->
        val av = if (d == date) day else availability(c, d, hours, n, service, u, wanted, exclude)
        mapOf("date" to d.format(DateTimeFormatter.ofPattern("dd")), "isHoliday" to (holidayPrice(c, d) > 0), "holiday_price" to holidayPrice(c, d), "availability" to av.map { it.first }, "isAvailable" to av.isNotEmpty())
    }
    if (day.isEmpty() && !listAll && monthSlots?.none { it["isAvailable"] == true } != false) {
        val who = wanted?.mapNotNull { find("professionals", it)?.get("first_name") }?.joinToString()
        fail(400, closedReason(c, date) ?: if (who != null) "$who is not available on this day" else "No times are free on this day", "OnlyFav" to (wanted != null && !month))
    }
    val inMonth = month && named && !date.isBefore(today()) && date.isBefore(today().plusDays(30))
    return mapOf("available_time" to if (inMonth) emptyList() else day.map { it.first }, "holiday_price" to holidayPrice(c, date), "codCharges" to num(c["codCharges"]),
        "selectedCleaner" to (day.firstOrNull()?.second?.take(n) ?: emptyList()), "monthSlots" to monthSlots)
}

/** Puts booking [a] at [start] with free professionals: the [wanted] ones when not auto-assigned, else free ones (wanted first). */
fun Backend.assign(a: Doc, start: LocalDateTime, wanted: List<String>, auto: Boolean) {
    val c = country(a["country_id"] as String?); val hours = num(a["hours_count"]); val n = int(a["professionals_count"]).coerceAtLeast(1)
    closedReason(c, start.toLocalDate())?.let { fail(400, it) }
    val u = find("customers", a["customer_id"] as String)
    val slots = availability(c, start.toLocalDate(), hours, 1, docsOf(a["service_id"]).firstOrNull(), u, null, a["_id"])
    val (slot, free) = slots.firstOrNull { it.first["startTime"] == start.hm() } ?: fail(400, "This time is not available, please choose another one")
    val chosen = if (!auto) wanted.take(n).also { w -> if (w.isEmpty() || w.any { it !in free }) fail(400, "The professional is not available at this time") }
        else (wanted.filter { it in free } + free).distinct().take(n).also { if (it.size < n) fail(400, "Not enough professionals are free at this time") }
    val end = start.plusMinutes(mins(hours))
    a.putAll(mapOf("cleaners_id" to chosen, "CleanerDetails" to chosen.mapNotNull { find("professionals", it)?.let(::cleanerOut) }, "is_auto_assign" to auto,
        "appointment_date_start" to iso(start), "appointment_date_end" to iso(end), "start_time_between" to "${start.hm()}-${end.hm()}", "appointment_date" to start.toLocalDate().toString(),
        "dmy" to start.format(DMY), "dmyt" to start.format(DMY) + " " + start.hm(), "slot_price" to num(slot["price"]), "holiday_price" to holidayPrice(c, start.toLocalDate()),
        "total_holiday_price" to holidayPrice(c, start.toLocalDate())))
}

/** Start of a booking from "yyyy-MM-dd HH:mm:ss" or the date plus the start of "HH:mm-HH:mm". */
fun startOf(r: Req): LocalDateTime {
    val raw = r.s("appointment_date_start") ?: fail(400, "Please choose a date")
    val date = runCatching { LocalDate.parse(raw.take(10)) }.getOrNull() ?: fail(400, "The date must be yyyy-MM-dd")
    val time = raw.drop(11).take(5).takeIf { it.length == 5 } ?: r.s("start_time_between")?.substringBefore('-')?.trim() ?: fail(400, "Please choose a time")
    return LocalDateTime.of(date, runCatching { LocalTime.parse(time) }.getOrNull() ?: fail(400, "The time must be HH:mm"))
}

/** Status from the clock: a confirmed booking is ongoing (4) from its start and completed (2) at its end. */
fun Backend.refresh(a: Doc): Doc {
    if (int(a["appointment_process"]) < 5) return a
    val t = now()
    if (int(a["appointment_status"]) in 0..1 && parseIso(a["appointment_date_start"])?.let { !t.isBefore(it) } == true) {
        a["appointment_status"] = 4; a["appointmentStatusData"] = listOf(mapOf("status_short" to "oc"), mapOf("status_short" to "ci"))
    }
    if (int(a["appointment_status"]) == 4 && parseIso(a["appointment_date_end"])?.let { !t.isBefore(it) } == true) {
        a["appointment_status"] = 2
        notify(a["customer_id"] as String, "completed", "Appointment completed", "How was your appointment ${a["appointment_no"]}? Rate your professional.", a)
    }
    return a
}

fun Backend.hoursUntil(a: Doc) = Duration.between(now(), parseIso(a["appointment_date_start"]) ?: now()).toMinutes() / 60.0

// ---- money: ledgers, vouchers, payments ----

/** A ledger entry; [kind] is wallet, free (free credit) or rh (club credit). Negative amounts are debits. */
fun Backend.ledger(uid: String, kind: String, amount: Double, details: String, ref: Any? = null, type: String? = null, source: String? = null, days: Int? = null): Doc {
    val t = now()
    return insert("ledger", mutableMapOf("customer_id" to uid, "kind" to kind, "type" to (type ?: if (amount >= 0) "Credited" else "Debited"), "credit" to maxOf(amount, 0.0),
        "debit" to maxOf(-amount, 0.0), "details" to details, "appointment_no" to ref, "total_per_display_amount" to abs(amount), "dmy" to t.format(DMY), "dmyCreate" to t.format(DMY),
        "source" to source, "validity" to days, "expiry_in" to days, "expiryAt" to days?.let { iso(t.plusDays(it.toLong())) }))
}

fun Backend.entries(uid: String, kind: String) = db("ledger").filter { it["customer_id"] == uid && it["kind"] == kind }.asReversed()
fun expired(e: Map<String, Any?>) = parseIso(e["expiryAt"])?.isBefore(now()) == true
fun Backend.balance(uid: String, kind: String) = money(entries(uid, kind).sumOf { (if (expired(it)) 0.0 else num(it["credit"])) - num(it["debit"]) }).coerceAtLeast(0.0)

/** Checks voucher [code] for this customer, service, country and amount; returns it with the discount it gives. 404 unknown, 406 not applicable. */
fun Backend.voucher(uid: String, code: String, serviceId: String?, cid: Any?, amount: Double): Pair<Doc, Double> {
    val v = db("vouchers").firstOrNull { (it["promo_code"] as String).equals(code, true) } ?: fail(404, "The code $code does not exist")
    val day = today().toString()
    if (v["isActive"] != true) fail(406, "The code $code is no longer active")
    if (day < (str(v["promo_start"]) ?: day) || day > (str(v["promo_end"]) ?: day)) fail(406, "The code $code is not valid today")
    if (v["country_id"] != null && v["country_id"] != cid) fail(406, "The code $code is not valid in this country")
    if (v["service_id"] != null && serviceId != null && v["service_id"] != serviceId) fail(406, "The code $code is not valid for this service")
    if (amount < num(v["min_amount"])) fail(406, "The code $code needs a minimum of ${str(v["min_amount"])}")
    val uses = db("voucherUses").filter { it["code"] == v["promo_code"] }
    if (int(v["per_user_limit"]) in 1..uses.count { it["customer_id"] == uid }) fail(406, "You have already used the code $code")
    if (int(v["total_usage_limit"]) in 1..uses.size) fail(406, "The code $code has been used up")
    if (v["code_type"] == "birthday" && parseIso(find("customers", uid)?.get("dob"))?.month != today().month) fail(406, "The code $code is for your birthday month")
    val d = if (v["discount_type"] == "percentage") (amount * num(v["promo_percentage"]) / 100).let { if (num(v["max_amount"]) > 0) minOf(it, num(v["max_amount"])) else it } else num(v["amount"])
    return v to money(minOf(d, amount))
}

/**
 * Takes [amount] from the wallet (when the request asks) and from a paid, unused payment intent
 * (`source_id`/`payment_id`) for the rest; [cash] leaves the rest to be paid at the visit.
 * Fails with 402 when the rest is unpaid. Returns (wallet part, rest).
 */
fun Backend.charge(r: Req, amount: Double, what: String, ref: Any?, cash: Boolean = false): Pair<Double, Double> {
    val w = if (r.b("isWallet")) money(minOf(balance(r.uid, "wallet"), amount)) else 0.0
    val due = money(amount - w)
    val mode = r.s("payment_mode") ?: ""
    if (due > 0 && !cash) {
        val p = listOf(r.s("payment_id"), r.s("source_id")).firstNotNullOfOrNull { id -> find("payments", id)?.takeIf { it["customer_id"] == r.uid && it["status"] == "paid" } }
            ?: fail(402, "The payment of ${str(due)} was not completed")
        p["status"] = "used"; p["used_for"] = ref
    }
    if (w > 0) ledger(r.uid, "wallet", -w, "Paid for $what", ref)
    insert("transactions", mutableMapOf("customer_id" to r.uid, "appointment_no" to ref, "details" to what, "type" to "Debited", "debit" to amount, "credit" to 0.0,
        "total_per_display_amount" to amount, "payment_mode" to mode, "method" to if (cash) "cash" else if (due > 0) "card" else "wallet", "dmy" to now().format(DMY), "dmyCreate" to now().format(DMY)))
    return w to due
}

/** Keeps a card for customer [uid]: [number]'s last four digits and brand, under the provider's [token]. */
fun Backend.saveCard(uid: String, token: String, number: String): Doc {
    val digits = number.filter { it.isDigit() }
    // The stored card gets a fixed expiry of month 12, three years from today, and its brand comes
    // only from the first digit, with anything other than 5 or 3 treated as VISA. A card saved
    // with a payment provider keeps the expiry and brand of the actual card.
    val c = insert("cards", mutableMapOf("customer_id" to uid, "token" to token, "type" to when (digits.firstOrNull()) { '5' -> "MASTERCARD"; '3' -> "AMERICAN_EXPRESS"; else -> "VISA" },
        "card" to mapOf("cardNumber" to digits.takeLast(4).padStart(4, '0')), "expMonth" to 12, "expYear" to today().year + 3, "dateCreated" to System.currentTimeMillis()))
    c["id"] = c["_id"]
    return c
}

fun Backend.addFav(uid: String, pid: String) { if (db("favourites").none { it["customer_id"] == uid && it["cleaner_id"] == pid }) insert("favourites", mutableMapOf("customer_id" to uid, "cleaner_id" to pid)) }

fun Backend.rhService(serviceId: String?) = serviceId == null || runCatching { serviceType(serviceId)["rhClub"] }.getOrNull().toString() == "true"

// ---- routes ----

/** The booking cart through its five steps, prices and slots. */
internal fun Backend.bookingRoutes() {
    on("POST", "api/v1/appointment/create/address") { r ->
        val addr = db("addresses").firstOrNull { it["_id"] == r.s("address_id") && it["customer_id"] == r.uid } ?: fail(400, "Please choose one of your addresses")
        val typeId = r.ids("service_id").firstOrNull() ?: fail(400, "service_id is required")
        val type = serviceType(typeId)
        val cid = addr["country_id"] ?: r.s("country_id") ?: r.user!!["country_id"]
        if (r.s("country_id") != null && cid != r.s("country_id")) fail(400, "This address is in another country")
        val a = r.s("appointment_id")?.let { id -> db("appointments").firstOrNull { it["_id"] == id && it["customer_id"] == r.uid && int(it["appointment_process"]) < 5 } }
            ?: insert("appointments", mutableMapOf()).also { n -> db("appointments").removeIf { it !== n && it["customer_id"] == r.uid && int(it["appointment_process"]) < 5 } }
        if (a["service_id"] != null && docsOf(a["service_id"]).first() != typeId) a.keys.retainAll(setOf("_id", "createdAt"))
        val u = r.user!!
        a.putIfAbsent("appointment_no", "BK" + (100000 + seq()))
        a.putAll(mapOf("customer_id" to r.uid, "country_id" to cid, "service_id" to listOf(typeId), "service_type_id" to listOf(type["service_type_id"]), "uiType" to type["ui_type"],
            "ServiceDetail" to listOf(type), "ServiceTypeDetail" to listOf(type), "booking_address" to addr.with(), "is_home_cleaning" to (type["ui_type"] != "Package"),
            "CustomerDetails" to mapOf("_id" to r.uid, "name" to u["name"], "fullName" to u["name"], "first_name" to u["first_name"], "mobile" to u["mobile"], "country_code" to u["country_code"], "customerAddress" to addr.with()),
            "appointment_process" to 1, "appointment_status" to 0, "cart_status" to 1, "is_continue" to true, "pay_status" to 0, "reschedule_count" to 0, "given_review" to 0, "__v" to 0))
        listOf("service_category_id", "service_package_id", "ordered_item", "ServicePackageDetail", "cleaners_id", "CleanerDetails", "added_photos", "added_videos").forEach { a.putIfAbsent(it, emptyList<Any>()) }
        a.putIfAbsent("professionals_count", 1); a.putIfAbsent("is_auto_assign", true); a.putIfAbsent("booking_instruction", "")
        reprice(a)
        mapOf("message" to "Address saved", "appointment" to a)
    }
    on("POST", "api/v1/appointment/create/frequency") { r ->
        val a = ownCart(r, r.s("appointment_id"))
        if (a["uiType"] != "Package") setFrequency(a, r.s("frequency_id"))
        r.d("hours_count")?.let { if (a["uiType"] != "Package" && int(a["appointment_process"]) < 3) a["hours_count"] = it }
        a["appointment_process"] = r.i("appointment_process") ?: 2
        reprice(a)
        mapOf("message" to "Frequency saved", "appointment" to a)
    }
    on("POST", "api/v1/appointment/create/service") { r ->
        val a = ownCart(r, r.s("appointment_id"))
        r.s("booking_instruction")?.let { a["booking_instruction"] = it }
        if (a["uiType"] == "Package") setItems(a, docs(r.raw("ordered_item")))
        else {
            if (r.raw("frequency_id") != null) setFrequency(a, r.s("frequency_id"))
            val hours = r.d("hours_count") ?: fail(400, "Please choose the hours"); val pros = r.i("professionals_count") ?: 1
            quote(a["country_id"] as String?, kindOf(a["uiType"]), hours, pros, r.b("is_cleaning_materials"), a["frequency_id"] as String?)
            a.putAll(mapOf("hours_count" to hours, "professionals_count" to pros, "is_cleaning_materials" to r.b("is_cleaning_materials"), "is_auto_assign" to (r.raw("is_auto_assign") == null || r.b("is_auto_assign") || pros > 1)))
        }
        a["appointment_process"] = r.i("appointment_process") ?: 3
        reprice(a)
        mapOf("message" to "Service saved", "appointment" to a)
    }
    on("POST", "api/v1/appointment/create/time") { r ->
        val a = r.s("appointment_id")?.let { ownCart(r, it) } ?: cart(r.uid)?.takeIf { r.s("service_id") in listOf(null, docsOf(it["service_id"]).firstOrNull()) } ?: guestCart(r)
        r.s("booking_instruction")?.let { a["booking_instruction"] = it }
        if (a["uiType"] != "Package") r.s("frequency_id")?.let { setFrequency(a, it) }
        assign(a, startOf(r), r.ids("cleaner_id"), if (r.raw("is_auto_assign") != null) r.b("is_auto_assign") || int(a["professionals_count"]) > 1 else a["is_auto_assign"] == true)
        a["appointment_process"] = 4
        reprice(a)
        mapOf("message" to "Date and time saved", "appointment" to a)
    }
    on("POST", "api/v1/appointment/calculate/frequency/appointment/price", false) { r ->
        val q = quote(r.need("country_id"), r.s("service_type") ?: "Home", r.d("hours_count") ?: fail(400, "Please choose the hours"), r.i("professionals_count") ?: 1, r.b("is_cleaning_materials"), r.s("frequency_id"))
        mapOf("price" to q.service + q.materials, "totalPrice" to q.service + q.materials - q.discount, "discount" to q.discount, "totalMaterialPrice" to q.materials,
            "offer" to (r.s("frequency_id")?.let { find("frequencies", it) }?.let { num(it["offer"]) } ?: 0.0))
    }
    on("POST", "api/v1/appointment/cleaner/time/availability", false) { r ->
        val u = r.user ?: r.s("customer_id")?.let { find("customers", it) }
        val c = country(r.s("country_id") ?: u?.get("country_id") as String?)
        val pro = r.s("professional_id") ?: r.ids("cleaner_id").firstOrNull().takeIf { !r.b("is_auto_assign") }
        slotAnswer(c, date(r.need("appointment_date")), r.d("hours_count") ?: 0.0, (r.i("professionalCount") ?: r.i("professionals_count") ?: 1).coerceAtLeast(1),
            r.s("service_id"), u, pro?.let { listOf(it) }, r.s("appointment_id"), false)
    }
    on("POST", "api/v1/appointment/cleaner/month/slots", false) { r ->
        val c = country(r.s("country_id") ?: r.user?.get("country_id") as String?)
        val pro = r.ids("cleaner_id").takeIf { it.isNotEmpty() }
        slotAnswer(c, r.s("appointment_date")?.let(::date) ?: today(), r.d("hours_count") ?: 0.0, 1, r.s("service_id"), r.user, pro, null, true, pro != null, r.s("appointment_date") != null)
    }
    on("POST", "api/v1/appointment/admin/reschedule/slots") { r ->
        val a = own(r, r.need("appointment_id"))
        val wanted = if (a["is_auto_assign"] == true) null else r.ids("cleaner_id").ifEmpty { docsOf(a["cleaners_id"]) }
        slotAnswer(country(a["country_id"] as String?), date(r.need("appointment_date")), num(a["hours_count"]), int(a["professionals_count"]).coerceAtLeast(1),
            docsOf(a["service_id"]).firstOrNull(), r.user, wanted, a["_id"], true)
    }
    on("GET", "api/v1/appointment/cart/detail") { r -> mapOf("appointment_cart" to cart(r.uid), "message" to if (cart(r.uid) == null) "No booking in progress" else "Booking in progress") }
    on("GET", "api/v1/customer/remove-cart-appointment/{id}") { r -> db("appointments").remove(ownCart(r, r.path[0])); mapOf("message" to "Booking removed") }
    on("POST", "api/v1/appointment/create/payment") { r -> book(r) }
}

/** A guest who signed in at date and time has no cart yet: it is made from the choices sent, at the customer's default address, through steps 1-3. */
private fun Backend.guestCart(r: Req): Doc {
    val service = r.s("service_id") ?: fail(400, "Please choose the service again")
    val address = db("addresses").firstOrNull { it["customer_id"] == r.uid && it["isDefault"] == true } ?: fail(400, "Please add an address first")
    fun step(path: String, body: Map<String, Any?>) = routes.first { it.first == "POST" && it.second.matches(path) }.third.second(Req(emptyList(), emptyMap(), body, emptyMap(), r.base).also { it.user = r.user })
    step("api/v1/appointment/create/address", mapOf("address_id" to address["_id"], "service_id" to listOf(service)))
    step("api/v1/appointment/create/service", mapOf("appointment_id" to cart(r.uid)!!["_id"], "frequency_id" to r.s("frequency_id"), "hours_count" to r.raw("hours_count"),
        "professionals_count" to r.raw("professionals_count"), "is_cleaning_materials" to r.raw("is_cleaning_materials")))
    return cart(r.uid)!!
}

fun date(s: String): LocalDate = runCatching { LocalDate.parse(s.take(10)) }.getOrNull() ?: fail(400, "The date must be yyyy-MM-dd")

/** Step 5: re-checks the slot, prices the booking with voucher or club credit, free credit (packages), wallet and cash charges, takes the payment, confirms. */
private fun Backend.book(r: Req): Map<String, Any?> {
    val a = ownCart(r, r.s("appointment_id"))
    val start = parseIso(a["appointment_date_start"])
    if (int(a["appointment_process"]) < 4 || start == null) fail(400, "Please choose the date and time first")
    assign(a, start, docsOf(a["cleaners_id"]), a["is_auto_assign"] == true)
    val quote = doc(a["voucherQuote"])
    reprice(a)
    val uid = r.uid; val c = country(a["country_id"] as String?); val no = a["appointment_no"]
    val cash = r.s("pay_type") == "cod" || (r.s("payment_mode") ?: "").contains("Cash", true)
    if (cash && c["isCash"] != true) fail(400, "Cash is not accepted in ${c["name"]}")
    val cod = if (cash) num(c["codCharges"]) else 0.0
    val amount = num(a["total_amount"]) + cod
    val serviceId = docsOf(a["service_id"]).firstOrNull()
    var promo = 0.0; var rh = 0.0; var v: Doc? = null
    r.s("promo_code")?.let { code ->
        // the amount apply/voucher took the discount of, for this cart; else the service with materials after the frequency offer
        val base = quote?.takeIf { code.equals(it["code"] as String, true) }?.let { num(it["amount"]) } ?: (num(a["total_order_service_total"]) - num(a["frequency_discount"]))
        voucher(uid, code, serviceId, a["country_id"], base).let { v = it.first; promo = it.second }
    }
    if (v == null && r.b("canUseRH_Club")) {
        if (membership(uid) == null || !rhService(serviceId)) fail(400, "Club credit needs an active club membership")
        rh = minOf(num(cfg("rhCreditPerBooking")), balance(uid, "rh"), amount)
        if (rh <= 0) fail(400, "You have no club credit left")
    }
    val free = if (a["uiType"] == "Package") minOf(balance(uid, "free"), amount - promo - rh) else 0.0
    val total = money(amount - promo - rh - free)
    val (w, due) = charge(r, total, "booking $no", no, cash)
    v?.let { insert("voucherUses", mutableMapOf("code" to it["promo_code"], "customer_id" to uid, "appointment_id" to a["_id"])) }
    if (rh > 0) ledger(uid, "rh", -rh, "Used for booking $no", no)
    if (free > 0) ledger(uid, "free", -free, "Used for booking $no", no)
    val dtype = v?.let { mapOf("promo" to "PromoCode", "birthday" to "Birthday", "voucher" to "FreeCreditDiscount")[it["code_type"]] ?: "CreditVoucher" } ?: if (rh > 0) "FreeCredit" else if (free > 0) "FreeCredit Discount" else null
    // mainPayment's discount_price is the frequency offer; "discount" is read as a whole number (PaymentModel, AppointmentCartModel)
    val discount = Math.round(promo + rh).toDouble()
    val pay = insert("paymentRecords", mutableMapOf("appointment_id" to a["_id"], "customer_id" to uid, "service_price" to num(a["per_order_service_total"]), "slot_price" to num(a["slot_price"]),
        "holiday_price" to num(a["holiday_price"]), "cleaning_total" to num(a["total_order_cleaning_total"]), "promo_code" to v?.get("promo_code"), "discount_price" to num(a["frequency_discount"]), "discount" to discount,
        "credit_amount" to rh + free, "order_total" to amount, "total_amount" to total, "payment_mode" to r.s("payment_mode"), "payment_id" to r.s("payment_id"), "appointment_payment_type" to "booking"))
    a.putAll(mapOf("appointment_process" to 5, "cart_status" to 0, "is_continue" to false, "appointment_status" to if (docsOf(a["cleaners_id"]).isEmpty()) 0 else 1,
        "pay_status" to if (cash && due > 0) 0 else 1, "payment_mode" to r.s("payment_mode"), "pay_type" to if (cash) "cod" else "Online", "promo_code" to v?.get("promo_code"),
        "voucher_code" to v?.get("promo_code"), "discount_type" to dtype, "discount" to discount, "discount_price" to promo, "total_promo_code_discount_price" to promo,
        "credit_amount" to rh + free, "wallet_amount" to w, "total_cod_charges" to cod, "total_per_display_amount" to total, "total_amount" to total, "total_per_paid_amount" to due, "mainPayment" to pay))
    val u = r.user!!
    if (u["referred_by"] != null && u["referralRewarded"] != true) {
        u["referralRewarded"] = true
        val inviter = u["referred_by"] as String
        find("countries", find("customers", inviter)?.get("country_id") as String?)?.let { num(it["invite_amount"]) }?.takeIf { it > 0 }?.let {
            ledger(inviter, "wallet", it, "Your friend ${u["name"] ?: ""} made a first booking", source = "invite")
            notify(inviter, "discount", "You earned ${str(it)}", "Your friend ${u["name"] ?: ""} made a first booking")
        }
    }
    notify(uid, if (int(a["appointment_status"]) == 1) "assigned" else "booking", "Booking confirmed", "Your booking $no on ${a["dmy"]} at ${a["start_time_between"]} is confirmed", a)
    return mapOf("message" to "Your booking is confirmed", "appointment" to a)
}

/** Listing, detail, changes (cancel, reschedule, extend), ratings and uploads of appointments. */
internal fun Backend.appointmentRoutes() {
    on("GET", "api/v1/appointment/customer/list") { r ->
        val mine = db("appointments").filter { it["customer_id"] == r.uid && int(it["appointment_process"]) >= 5 }.map { refresh(it) }
        val st = { a: Doc -> int(a["appointment_status"]) }
        page(r, when (r.s("rangeFilter")) {
            "upcoming" -> mine.filter { st(it) in 0..1 }.sortedBy { it["appointment_date_start"] as String }
            "ongoing" -> mine.filter { st(it) == 4 }
            "past" -> mine.filter { st(it) in listOf(2, 3, 5) }.sortedByDescending { it["appointment_date_start"] as String }
            else -> mine.sortedByDescending { it["appointment_date_start"] as String }
        })
    }
    on("GET", "api/v1/appointment/edit/{id}") { r -> mapOf("appointment" to own(r, r.path[0])) }
    on("GET", "api/v1/appointment/last/finished/booking") { r ->
        mapOf("last_unfinished_booking" to db("appointments").filter { it["customer_id"] == r.uid && int(it["appointment_process"]) >= 5 }.map { refresh(it) }.lastOrNull { int(it["appointment_status"]) == 2 && int(it["given_review"]) == 0 })
    }
    on("PUT", "api/v1/appointment/profile/{id}") { r -> val a = own(r, r.path[0]); a["booking_instruction"] = r.s("booking_instruction") ?: ""; mapOf("message" to "Instructions saved", "appointment" to a) }
    on("PUT", "api/v1/appointment/upload") { r ->
        val a = own(r, r.need("appointment_id"))
        val f = r.files["cover"] ?: r.files.values.firstOrNull() ?: fail(400, "Please attach a photo or video")
        val key = if (f.type.startsWith("video")) "added_videos" else "added_photos"
        if (key == "added_photos" && docsOf(a[key]).size >= 5) fail(400, "You can add up to 5 photos")
        a[key] = docsOf(a[key]) + keep(r, f)
        mapOf("message" to "Uploaded", "appointment" to a)
    }
    on("PUT", "api/v1/appointment/cancel/{id}") { r ->
        val a = own(r, r.path[0]); val no = a["appointment_no"]
        if (r.s("cancellation_reason") == null) fail(400, "Please choose a reason")
        if (int(a["appointment_status"]) !in 0..1) fail(400, "This appointment can no longer be cancelled")
        if (hoursUntil(a) <= 12) fail(400, "An appointment can be cancelled only more than 12 hours before it starts")
        val paid = (if (a["pay_type"] == "Online" && int(a["pay_status"]) == 1) num(a["total_per_paid_amount"]) else 0.0) + num(a["wallet_amount"])
        if (paid > 0) ledger(r.uid, "wallet", paid, "Refund for cancelled booking $no", no, "Refunded")
        entries(r.uid, "rh").filter { it["appointment_no"] == no && num(it["debit"]) > 0 }.forEach { ledger(r.uid, "rh", num(it["debit"]), "Refund for cancelled booking $no", no, "Refunded") }
        entries(r.uid, "free").filter { it["appointment_no"] == no && num(it["debit"]) > 0 }.forEach { ledger(r.uid, "free", num(it["debit"]), "Refund for cancelled booking $no", no, "Refunded") }
        a.putAll(mapOf("appointment_status" to 3, "cancellation_reason" to r.s("cancellation_reason"), "cancel_description" to r.s("description"), "refund_amount" to paid, "refund_credit" to num(a["credit_amount"])))
        notify(r.uid, "cancelled", "Booking cancelled", "Your booking $no was cancelled" + if (paid > 0) "; ${str(paid)} went back to your wallet" else "", a)
        mapOf("message" to "Your appointment was cancelled", "appointment" to a)
    }
    on("PUT", "api/v1/appointment/reschedule/{id}") { r ->
        val a = own(r, r.path[0]); val no = a["appointment_no"]
        if (int(a["appointment_status"]) !in 0..1) fail(400, "This appointment can no longer be rescheduled")
        if (hoursUntil(a) <= 12) fail(400, "An appointment can be rescheduled only more than 12 hours before it starts")
        if (int(a["reschedule_count"]) >= 3) fail(400, "An appointment can be rescheduled at most 3 times")
        val fee = if (hoursUntil(a) < 24) num(country(a["country_id"] as String?)["rescheduleCharge"]) else 0.0
        val start = startOf(r)
        val trial = LinkedHashMap(a); assign(trial, start, docsOf(a["cleaners_id"]), a["is_auto_assign"] == true)
        if (fee > 0 && r.s("source_id") == null && !r.b("isWallet")) return@on mapOf("reschedule_charge" to fee, "appointment" to a, "message" to "Rescheduling now costs ${str(fee)}")
        if (fee > 0) charge(r, fee, "rescheduling $no", no)
        a.putAll(trial); a["reschedule_count"] = int(a["reschedule_count"]) + 1; a["reschedule_amount"] = num(a["reschedule_amount"]) + fee
        notify(r.uid, "current", "Booking rescheduled", "Your booking $no is now on ${a["dmy"]} at ${a["start_time_between"]}", a)
        mapOf("message" to "Your appointment was rescheduled", "reschedule_charge" to fee, "appointment" to a)
    }
    on("PUT", "api/v1/appointment/extend/{id}") { r ->
        val a = own(r, r.path[0]); val no = a["appointment_no"]
        if (int(a["appointment_status"]) != 4) fail(400, "Only an ongoing appointment can be extended")
        val opt = docs(a["extendOption"]).firstOrNull { num(it["hour"]) == r.d("additional_hours") } ?: fail(400, "Choose one of the offered extensions")
        val price = money(num(opt["price"]) * int(a["professionals_count"]).coerceAtLeast(1)); val h = num(opt["hour"])
        val end = parseIso(a["appointment_date_end"])!!.plusMinutes(mins(h))
        if (docsOf(a["cleaners_id"]).any { busy(it, parseIso(a["appointment_date_end"])!!, end, a["_id"]) }) fail(400, "The professional has another appointment after this one")
        val (w, _) = charge(r, price, "extending $no", no)
        a.putAll(mapOf("hours_count" to num(a["hours_count"]) + h, "appointment_date_end" to iso(end), "start_time_between" to "${str(a["start_time_between"])!!.substringBefore('-')}-${end.hm()}",
            "total_per_display_amount" to num(a["total_per_display_amount"]) + price, "extendPayment" to mapOf("_id" to newId(), "additional_hours" to h, "additional_price" to price, "total_amount" to price,
                "payment_mode" to r.s("payment_mode"), "credit_amount" to w, "appointment_payment_type" to "extend", "createdAt" to iso(now()))))
        notify(r.uid, "current", "Booking extended", "Your booking $no now ends at ${end.hm()}", a)
        mapOf("message" to "Your appointment now ends at ${end.hm()}", "appointment" to a)
    }
    on("POST", "api/v1/appointment/rating/point") { r ->
        val a = own(r, r.need("appointment_id")); val pros = docsOf(a["cleaners_id"])
        if (int(a["appointment_status"]) != 2) fail(400, "You can rate once the appointment is completed")
        if (r.b("not_interested")) {
            a["given_review"] = 1; a["not_interested"] = true
            if (r.b("addToFav")) pros.forEach { addFav(r.uid, it) }
            return@on mapOf("message" to "Thank you")
        }
        val pid = r.s("cleaner_id") ?: pros.firstOrNull() ?: fail(400, "cleaner_id is required")
        if (pid !in pros) fail(400, "This professional did not serve this appointment")
        if (db("reviews").any { it["appointment_id"] == a["_id"] && it["cleaner_id"] == pid }) fail(400, "You have already rated this professional")
        val points = r.i("rating_point")?.takeIf { it in 1..5 } ?: fail(400, "The rating must be 1 to 5")
        val tip = r.d("additional_tip") ?: 0.0
        if (tip > 0) charge(r, tip, "tip for booking ${a["appointment_no"]}", a["appointment_no"])
        insert("reviews", mutableMapOf("appointment_id" to a["_id"], "customer_id" to r.uid, "cleaner_id" to pid, "rating_point" to points, "review" to (r.s("review") ?: ""),
            "additional_tip" to tip, "tip_status" to if (tip > 0) 1 else 0, "transaction_no" to r.s("source_id"), "CustomerDetails" to mapOf("_id" to r.uid, "name" to r.user!!["name"])))
        if (r.b("addToFav")) addFav(r.uid, pid)
        val mine = db("reviews").filter { it["appointment_id"] == a["_id"] }
        if (pros.all { p -> mine.any { it["cleaner_id"] == p } }) { a["given_review"] = 1; a["rating_point"] = Math.round(mine.map { num(it["rating_point"]) }.average()).toDouble() }
        mapOf("message" to "Thank you for rating")
    }
}

/** Wallet, credits, club, plans, vouchers, cards, payment intents, notifications, histories. */
internal fun Backend.walletRoutes() {
    fun expiring(uid: String, kind: String) = entries(uid, kind).filter { num(it["credit"]) > 0 && it["expiryAt"] != null && !expired(it) }.minByOrNull { it["expiryAt"] as String }
        ?.let { mapOf("credit" to num(it["credit"]), "expiryAt" to it["expiryAt"]) }
    on("GET", "api/v1/freeCredit/list") { r ->
        page(r, entries(r.uid, "free"), mapOf("totalCreditsRemaining" to balance(r.uid, "free"), "totalRemainingSubscriptionCredits" to balance(r.uid, "free"),
            "totalCreditsEarned" to entries(r.uid, "free").sumOf { if (it["type"] == "Credited") num(it["credit"]) else 0.0 }, "latestExpiryCredit" to expiring(r.uid, "free")))
    }
    on("GET", "api/v1/wallet/list") { r -> page(r, entries(r.uid, "wallet"), mapOf("totalWalletCredits" to balance(r.uid, "wallet"))) }
    on("GET", "api/v1/freecredit/invite/list") { r -> entries(r.uid, "wallet").filter { it["source"] == "invite" }.let { page(r, it, mapOf("totalWalletCredits" to it.sumOf { e -> num(e["credit"]) })) } }
    on("GET", "api/v1/freeCredit/rh/list") { r ->
        page(r, entries(r.uid, "rh"), mapOf("totalRemainingRHCredits" to balance(r.uid, "rh"),
            "latestExpiryCredit" to membership(r.uid)?.let { mapOf("credit" to balance(r.uid, "rh"), "expiryAt" to it["expiryAt"]) }))
    }
    on("GET", "api/v1/discount/free/credit/list") { r ->
        val day = today().toString(); val cid = r.user!!["country_id"]
        page(r, db("vouchers").filter { it["isActive"] == true && it["code_type"] != "birthday" && (it["country_id"] == null || it["country_id"] == cid) && day <= (str(it["promo_end"]) ?: day) }
            .map { mapOf("_id" to it["_id"], "credit_type" to "Discount", "DiscountDetails" to it, "details" to it["promo_code"], "dmy" to it["promo_end"]) },
            mapOf("totalCreditsEarned" to entries(r.uid, "free").sumOf { if (it["type"] == "Credited") num(it["credit"]) else 0.0 }))
    }
    on("POST", "api/v1/discount/apply/freeCredit") { r ->
        val b = balance(r.uid, "free")
        mapOf("applied" to (b > 0), "credit_amount" to b, "heading" to if (b > 0) "Free credit" else null, "message" to if (b > 0) "${str(b)} of your free credit will be used" else "You have no free credit")
    }
    on("POST", "api/v1/isRhValid") { r ->
        val u = r.user!!
        mapOf("isRhValid" to (membership(r.uid) != null && rhService(r.s("service_id"))), "total_wallet_credits" to balance(r.uid, "wallet"), "totalRemainingRHCredits" to balance(r.uid, "rh"),
            "referralValid" to (u["referred_by"] != null && u["referralRewarded"] != true))
    }
    on("POST", "api/v1/discount/apply/voucher") { r ->
        val amount = r.d("min_amount") ?: 0.0
        val (v, d) = voucher(r.uid, r.need("promo_code"), r.s("service_id"), r.s("country_id") ?: r.user!!["country_id"], amount)
        cart(r.uid)?.let { it["voucherQuote"] = mapOf("code" to v["promo_code"], "amount" to amount) }
        mapOf("message" to "The code ${v["promo_code"]} takes ${str(d)} off", "discount_price" to str(d), "coupon_type" to v["code_type"], "type" to v["discount_type"], "discount" to v)
    }
    on("POST", "api/v1/customer/buy-rhclub-membership") { r ->
        val c = country(r.s("rh_club_id") ?: r.user!!["country_id"] as String?)
        if (membership(r.uid) != null) fail(400, "You are already a club member")
        charge(r, num(c["rhPrice"]), "club membership", null)
        val days = int(cfg("membershipDays"))
        val m = insert("memberships", mutableMapOf("customer_id" to r.uid, "country_id" to c["_id"], "expiryAt" to iso(now().plusDays(days.toLong())), "price" to num(c["rhPrice"])))
        ledger(r.uid, "rh", num(c["rewards"]), "Club membership credit", days = days)
        notify(r.uid, "discount", "Welcome to the club", "You have ${str(num(c["rewards"]))} club credit to use")
        mapOf("message" to "Welcome to the club", "membership" to m)
    }
    on("POST", "api/v1/customer/cancel-membership") { r ->
        val m = db("memberships").firstOrNull { it["_id"] == r.s("membership_id") && it["customer_id"] == r.uid && it["cancelled"] != true } ?: membership(r.uid) ?: fail(404, "No active membership")
        m["cancelled"] = true
        mapOf("message" to "Your membership was cancelled")
    }
    on("POST", "api/v1/subscription/buy") { r ->
        val p = find("plans", r.need("subscription_id")) ?: fail(404, "Plan not found")
        charge(r, num(p["new_price"]), "plan ${p["name"]}", null)
        val e = ledger(r.uid, "free", num(p["credits"]), "Plan ${p["name"]}", days = int(p["validity"]))
        notify(r.uid, "discount", "Credit added", "${str(num(p["credits"]))} free credit from ${p["name"]}")
        mapOf("message" to "Credit added", "freeCredit" to mapOf("createdAt" to e["createdAt"], "credit" to e["credit"], "expiryAt" to e["expiryAt"]))
    }
    on("POST", "api/v1/appointment/generate/payment/link") { r ->
        // without an amount the page only saves the card the customer enters
        val amount = if (r.raw("amount") == null) 0.0 else r.d("amount")?.takeIf { it > 0 } ?: fail(400, "There is nothing to pay")
        val p = insert("payments", mutableMapOf("customer_id" to r.uid, "amount" to amount, "custom" to r.s("custom"), "reference_no" to r.s("reference_no"), "status" to "unpaid",
            "stripe" to r.b("isStripe"), "tokenId" to r.s("tokenId")))
        val id = p["_id"] as String
        // In this stub, client_secret is built locally from the payment id and a random number,
        // and the ephemeral key's id and secret are just the id with a prefix. Stripe issues both
        // of these itself when a payment intent or ephemeral key is created, so they are not
        // values Stripe would accept.
        mapOf("message" to "Payment created", "data" to mapOf("id" to id, "client_secret" to "${id}_secret_${Random.nextInt(1 shl 30)}", "customer" to "cus_${r.uid}",
            "ephemeralKey" to mapOf("id" to "ephkey_$id", "secret" to "ek_$id"), "payUrl" to "${r.base}pay/$id"))
    }
    on("GET", "pay/{id}", false) { r ->
        val p = find("payments", r.path[0]) ?: fail(404, "No such payment")
        if (p["status"] == "unpaid") Raw(200, "text/html", "<html><body><h3>Payment of ${str(p["amount"])}</h3><p>Waiting for the payment provider.</p></body></html>".toByteArray())
        else Raw(302, "text/html", ByteArray(0), "${r.base}pay/${p["_id"]}/done?status=Paid&id=${p["_id"]}")
    }
    on("GET", "pay/{id}/done", false) { Raw(200, "text/html", "<html><body>Payment complete</body></html>".toByteArray()) }
    on("GET", "api/v1/appointment/card/details") { r -> mapOf("data" to db("cards").filter { it["customer_id"] == r.uid }, "message" to "Cards") }
    on("POST", "api/v1/creditCard/create/qnbCustomer") { r ->
        val t = r.need("cardToken"); val c = saveCard(r.uid, t, t)
        mapOf("message" to "Card saved", "data" to mapOf("id" to c["id"], "token" to t, "card" to c["card"]))
    }
    on("POST", "api/v1/creditCard/get/qnbCustomer") { r -> mapOf("data" to mapOf("cards" to db("cards").filter { it["customer_id"] == r.uid })) }
    on("GET", "api/v1/payment/instruments") { r -> mapOf("data" to mapOf("cards" to db("cards").filter { it["customer_id"] == r.uid })) }
    on("DELETE", "api/v1/creditCard/delete/qnbCustomer") { r ->
        db("cards").remove(db("cards").firstOrNull { it["customer_id"] == r.uid } ?: fail(404, "No saved card"))
        mapOf("message" to "Card removed")
    }
    on("PUT", "api/v1/payment/update/instrument/{id}") { r ->
        val c = db("cards").firstOrNull { it["_id"] == r.path[0] && it["customer_id"] == r.uid } ?: fail(404, "Card not found")
        r.i("expiry_year")?.let { c["expYear"] = it }
        db("cards").remove(c); db("cards").add(0, c)
        mapOf("message" to "Card updated")
    }
    on("GET", "api/v1/appointment/customer/payment/list") { r ->
        val m = when (r.s("payment_method")) { "cash", "cod" -> "cash"; "card", "online", "gateway", "applepay" -> "card"; null -> null; else -> r.s("payment_method") }
        page(r, db("transactions").filter { it["customer_id"] == r.uid && (m == null || it["method"] == m) }.asReversed())
    }
    on("GET", "api/v1/payment/history/list") { r -> page(r, db("transactions").filter { it["customer_id"] == r.uid }.asReversed()) }
    on("GET", "api/v1/notification/list") { r -> page(r, db("notifications").filter { it["customer_id"] == r.uid }.asReversed()) }
    on("GET", "api/v1/notification/count") { r -> mapOf("count" to db("notifications").count { it["customer_id"] == r.uid && it["read_at"] == null }) }
    on("POST", "api/v1/notification/read/all") { r -> db("notifications").filter { it["customer_id"] == r.uid && it["read_at"] == null }.forEach { it["read_at"] = iso(now()) }; mapOf("message" to "All read") }
    on("DELETE", "api/v1/notification/delete/one/{id}") { r ->
        if (!db("notifications").removeIf { it["_id"] == r.path[0] && it["customer_id"] == r.uid }) fail(404, "Notification not found")
        mapOf("message" to "Notification deleted")
    }
    on("GET", "api/v1/customer/address/list") { r -> mapOf("address" to db("addresses").filter { it["customer_id"] == r.uid && (r.s("country_id") == null || it["country_id"] == r.s("country_id")) }) }
    on("POST", "api/v1/customer/address/setup") { r -> saveAddress(r.user!!, r.body, null); mapOf("message" to "Address saved", "user" to userOut(r.user!!)) }
    on("POST", "api/v1/customer/address/create") { r -> mapOf("message" to "Address added", "address" to saveAddress(r.user!!, r.body, null)) }
    on("PUT", "api/v1/customer/address/update/{id}") { r -> mapOf("message" to "Address updated", "address" to saveAddress(r.user!!, r.body, r.path[0])) }
    on("POST", "api/v1/customer/address/default/{id}") { r -> setDefault(r.user!!, r.path[0]); mapOf("message" to "Default address changed") }
    on("DELETE", "api/v1/customer/address/delete/{id}") { r ->
        val a = db("addresses").firstOrNull { it["_id"] == r.path[0] && it["customer_id"] == r.uid } ?: fail(404, "Address not found")
        if (db("appointments").any { int(it["appointment_status"]) in listOf(0, 1, 4) && int(it["appointment_process"]) >= 5 && doc(it["booking_address"])?.get("_id") == a["_id"] }) fail(400, "This address has an upcoming appointment")
        db("addresses").remove(a)
        if (a["isDefault"] == true) db("addresses").firstOrNull { it["customer_id"] == r.uid }?.let { setDefault(r.user!!, it["_id"] as String) }
        mapOf("message" to "Address deleted")
    }
}
