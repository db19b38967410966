/*
 * Registers the app's account and content routes on Backend, each handler reading a Req and
 * answering with a map or ending in fail(); the maps-directions route is answered here from two
 * coordinates instead of by Google's Directions service.
 */
package com.torsavik.backend

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

fun dial(s: String) = if (s.startsWith("+")) s else "+$s"

/** Sign-in, OTPs, profile, account settings. */
internal fun Backend.accountRoutes() {
    on("POST", "api/v1/login", false) { r ->
        val mobile = r.need("mobile"); val code = dial(r.need("country_code"))
        if (mobile.length < 7 || !mobile.all { it.isDigit() }) fail(400, "Please enter a valid mobile number")
        if (db("countries").none { it["country_code"] == code }) fail(400, "We do not serve $code yet")
        mapOf("message" to "We sent a code to $code $mobile", "otp" to otp("m:$code$mobile"))
    }
    on("POST", "api/v1/verify/otp", false) { r ->
        val mobile = r.need("mobile"); val code = dial(r.need("country_code"))
        runCatching { checkOtp("m:$code$mobile", r.s("otp")) }.onFailure { return@on mapOf("status" to false, "message" to it.message) }
        val u = customerByMobile(mobile, code)
        r.s("fcm_token")?.let { u["fcm_token"] = it }
        session(u)
    }
    on("POST", "api/v1/customer/login", false) { r ->
        val u = db("customers").firstOrNull { it["email"] == r.need("email").lowercase() && it["deleted"] != true }
        if (u == null || passwords[u["_id"]] != hash(r.s("password") ?: "")) fail(400, "Wrong email or password")
        session(u)
    }
    on("POST", "api/v1/customer/signup", false) { r ->
        val email = r.need("email").lowercase(); val pw = r.need("password")
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail(400, "Please enter a valid email")
        if (pw.length < 6) fail(400, "The password needs at least 6 characters")
        if (db("customers").any { it["email"] == email && it["deleted"] != true }) fail(400, "This email is already registered")
        val u = newCustomer(mapOf("email" to email, "login_type" to "Email"))
        passwords[u["_id"] as String] = hash(pw)
        session(u, message = "Account created")
    }
    on("POST", "api/v1/customer/social-login", false) { r ->
        val email = r.need("email").lowercase()
        val u = db("customers").firstOrNull { it["email"] == email && it["deleted"] != true }
            ?: newCustomer(mapOf("email" to email, "name" to r.s("name"), "first_name" to r.s("name")?.substringBefore(' '), "provider_id" to r.s("provider_id"), "login_type" to (r.s("login_type") ?: "Google")))
        session(u)
    }
    on("POST", "api/v1/forgot/customer/password", false) { r -> byEmail(r); mapOf("message" to "We sent a link to reset your password to ${r.s("email")}") }
    on("POST", "api/v1/customer/claim-account", false) { r -> byEmail(r); mapOf("message" to "We sent the steps to claim your account to ${r.s("email")}") }
    on("POST", "api/v1/customer/change-password") { r ->
        val old = passwords[r.uid]
        if (old != null && old != hash(r.s("password") ?: "")) fail(400, "The current password is not correct")
        val new = r.need("new_password")
        if (new.length < 6) fail(400, "The password needs at least 6 characters")
        if (new != r.s("password_confirm")) fail(400, "The passwords do not match")
        passwords[r.uid] = hash(new)
        mapOf("message" to "Password changed")
    }
    on("POST", "api/v1/profile/setup") { r ->
        val u = r.user!!
        profileFields(r, u)
        if (u["name"] == null) fail(400, "Please enter your name")
        r.s("referral_code")?.let { referral(u, it) }
        u["profileDone"] = true
        session(u, message = "Profile saved")
    }
    on("POST", "api/v1/customer/update/profile") { r ->
        val u = r.user!!
        val mobile = r.s("mobile"); val code = r.s("country_code")?.let(::dial) ?: u["country_code"]
        if (mobile != null && (mobile != u["mobile"] || code != u["country_code"])) {
            if (db("customers").any { it !== u && it["mobile"] == mobile && it["country_code"] == code && it["deleted"] != true }) fail(400, "This mobile number belongs to another account")
            val key = "u:${r.uid}:$code$mobile"
            if (r.s("otp") == null) return@on mapOf("updateMobile" to true, "otp" to otp(key), "message" to "We sent a code to $code $mobile")
            checkOtp(key, r.s("otp"))
            u["mobile"] = mobile; u["country_code"] = code; u["isMobileVerified"] = true
        }
        profileFields(r, u)
        mapOf("message" to "Profile updated", "user" to userOut(u), "customerMembership" to membership(r.uid), "appointment_cart" to cart(r.uid))
    }
    on("GET", "api/v1/customer/get/profile") { r -> mapOf("user" to userOut(r.user!!), "customerMembership" to membership(r.uid), "appointment_cart" to cart(r.uid)) }
    on("POST", "api/v1/customer/update/fcmtoken", false) { r -> r.user?.set("fcm_token", r.s("fcm_token")); mapOf("message" to "Saved") }
    on("POST", "api/v1/customer/update/language", false) { r -> r.user?.set("current_language", r.s("current_language")); mapOf("message" to "Saved") }
    on("POST", "api/v1/customer/update/country") { r -> r.user!!["country_id"] = country(r.need("country_id"))["_id"]; mapOf("message" to "Country changed", "user" to userOut(r.user!!)) }
    on("POST", "api/v1/customer/logout") { r -> tokens.values.removeAll { it == r.uid }; mapOf("message" to "Signed out") }
    on("POST", "api/v1/customer/close/account") { r -> r.user!!["deleted"] = true; tokens.values.removeAll { it == r.uid }; mapOf("message" to "Your account was closed") }
    on("POST", "api/v1/presignup/send/otp", false) { r -> val k = "p:" + dial(r.need("country_code")) + r.need("mobile"); mapOf("message" to "We sent a code to your mobile", "otp" to otp(k)) }
    // the verify screens read a wrong code as a 200 answer with status false and a message
    on("POST", "api/v1/presignup/verify/otp", false) { r ->
        runCatching { checkOtp("p:" + dial(r.need("country_code")) + r.need("mobile"), r.s("otp")) }.onFailure { return@on mapOf("status" to false, "message" to it.message) }
        r.user?.let { it["isMobileVerified"] = true; it["mobile"] = r.s("mobile"); it["country_code"] = dial(r.need("country_code")) }
        mapOf("message" to "Mobile number verified")
    }
    on("POST", "api/v1/customer/send-otp", false) { r -> mapOf("message" to "We sent a code to ${r.need("email")}", "otp" to otp("e:" + r.need("email").lowercase())) }
    on("POST", "api/v1/customer/verify-otp", false) { r ->
        runCatching { checkOtp("e:" + r.need("email").lowercase(), r.s("otp")) }.onFailure { return@on mapOf("status" to false, "message" to it.message) }
        r.user?.let { it["email"] = r.s("email")!!.lowercase(); it["isEmailVerified"] = true }
        mapOf("message" to "Email verified")
    }
    on("POST", "api/v1/customer/pro-settings") { r ->
        val g = r.s("gender") ?: "Any"
        if (g !in listOf("Male", "Female", "Any")) fail(400, "Choose Male, Female or Any")
        r.user!!["proSettingGender"] = g; r.user!!["proSettingPetFriendly"] = r.b("pet_friendly")
        mapOf("message" to "Preferences saved", "customer" to userOut(r.user!!))
    }
    on("GET", "api/v1/customer/track-invites") { r ->
        val friends = db("customers").filter { it["referred_by"] == r.uid }
        mapOf("friend_referrals" to friends.size, "successful_invites" to friends.count { it["referralRewarded"] == true })
    }
    on("POST", "api/v1/validate/location", false) { r ->
        val c = db("countries").firstOrNull { (it["country_flag"] as String).equals(r.s("country_code_short"), true) && it["isActive"] == true }
            ?: fail(400, "Sorry, we do not serve this area yet")
        mapOf("message" to "We serve ${c["name"]}")
    }
    on("POST", "api/v1/version/check", false) { r ->
        val v = { s: String? -> (s ?: "0").removePrefix("v").split('.').map { it.toIntOrNull() ?: 0 } }
        val (mine, min) = v(r.s("currentVersion")) to v(str(cfg("minVersion")))
        val older = (0 until maxOf(mine.size, min.size)).map { mine.getOrElse(it) { 0 } - min.getOrElse(it) { 0 } }.firstOrNull { it != 0 }?.let { it < 0 } ?: false
        mapOf("isLatest" to !older, "message" to if (older) "Please update the app to keep booking" else "Up to date")
    }
    on("POST", "api/v1/zendesk/create") { r ->
        val t = insert("tickets", mutableMapOf("customer_id" to r.uid, "appointment_reference" to r.s("appointment_reference"), "subject" to r.need("subject"), "description" to r.need("description"), "role" to r.s("role")))
        mapOf("message" to "We received your request (ticket ${(t["_id"] as String).takeLast(6)})")
    }
    on("GET", "uploads/{id}/{name}", false) { r -> files[r.path[0]]?.let { Raw(200, it.type, it.bytes) } ?: fail(404, "No such file") }
}

private fun Backend.byEmail(r: Req) = db("customers").firstOrNull { it["email"] == r.need("email").lowercase() && it["deleted"] != true } ?: fail(404, "No account uses this email")

fun Backend.newCustomer(f: Map<String, Any?>): Doc = insert("customers", f.toMutableMap().apply { put("isMobileVerified", false) })
    .also { it["referral_code"] = "INV" + (it["_id"] as String).takeLast(5).uppercase() }

private fun Backend.profileFields(r: Req, u: Doc) {
    r.s("name")?.let { u["name"] = it; u["first_name"] = it.substringBefore(' '); u["lastName"] = it.substringAfter(' ', "") }
    r.s("email")?.let { if (!it.contains('@')) fail(400, "Please enter a valid email"); u["email"] = it.lowercase() }
    r.s("gender")?.let { u["gender"] = it }
    r.s("country_code_short")?.let { u["country_code_short"] = it }
    r.s("dob")?.let { d ->
        val date = listOf("MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd").firstNotNullOfOrNull { runCatching { LocalDate.parse(d, DateTimeFormatter.ofPattern(it)) }.getOrNull() } ?: fail(400, "Please enter the date of birth as MM/dd/yyyy")
        if (date.isAfter(today())) fail(400, "The date of birth is in the future")
        u["dob"] = iso(date.atStartOfDay())
    }
    r.files["profile_image"]?.let { u["profileImage"] = keep(r, it); u["profile_pic"] = u["profileImage"] }
}

/** A new customer names who invited them: both get the country's invite amount, the inviter once the friend's first booking is made. */
private fun Backend.referral(u: Doc, code: String) {
    if (u["referred_by"] != null) return
    val friend = db("customers").firstOrNull { (it["referral_code"] as? String).equals(code, true) && it["deleted"] != true && it !== u } ?: fail(400, "The referral code $code is not valid")
    u["referred_by"] = friend["_id"]
    val amount = num(find("countries", u["country_id"] as String?)?.get("invite_amount"))
    if (amount > 0) ledger(u["_id"] as String, "wallet", amount, "Welcome credit from ${friend["name"] ?: "a friend"}", source = "invite")
}

/** Services, catalogue, pages, pros, announcements, directions. */
internal fun Backend.contentRoutes() {
    on("GET", "api/v1/country/list", false) { mapOf("list" to db("countries")) }
    on("GET", "api/v1/home/dashboard", false) { r ->
        val all = servicesOf(r.s("country_id") ?: r.user?.get("country_id") as String?)
        val q = r.s("name")?.lowercase()
        // a search result opens the purchase screen directly, so it lists the bookable service types
        mapOf("services" to all, "servicesResult" to if (q == null) null else all.flatMap { s -> docs(s["serviceTypes"]).filter { t ->
            (listOf(s, t) + categories(t["_id"] as String).flatMap { docs(it["servicePackage"]) }).any { listOf(it["name"], it["name_arabic"]).any { n -> (n as? String)?.lowercase()?.contains(q) == true } }
        } }.map { it.with("subServicesCount" to it["serviceCategoryCount"]) })
    }
    on("GET", "api/v1/home/services", false) { r -> mapOf("services" to servicesOf(r.s("country_id"))) }
    on("POST", "api/v1/home/service/category", false) { r ->
        val type = serviceType(r.need("service_id"))
        mapOf("serviceCategory" to categories(type["_id"] as String), "minOrderAmount" to num(type["minOrderAmount"]).toInt())
    }
    on("GET", "api/v1/packageService/view/{id}", false) { r -> mapOf("packageService" to (packageItem(r.path[0]) ?: fail(404, "Item not found")).second) }
    on("GET", "api/v1/staticPage/info/{key}", false) { r -> staticPage(r.path[0]) }
    // the home tab also reads the signed-in customer's wallet here (userWalletData, a list it unwraps) and tabby.data.limit
    on("GET", "api/v1/staticPage/getPlaceHolder/{lang}", false) { r -> mapOf("placeHolders" to doc(data["placeHolders"])?.let { it[r.path[0]] ?: it["en"] },
        "tabby" to mapOf("data" to mapOf("limit" to false)), "userWalletData" to listOfNotNull(r.user?.let { balance(r.uid, "wallet") }?.takeIf { it > 0 }?.let { mapOf("isNewCustomer" to false, "walletBalance" to it) })) }
    on("GET", "api/v1/staticPage/getPopularSearches/{lang}", false) { r -> mapOf("popularSearches" to doc(data["popularSearches"])?.let { it[r.path[0]] ?: it["en"] }) }
    on("GET", "api/v2/banner/find/by/country/{id}", false) { r ->
        val b = db("banners").firstOrNull { it["country_id"] == r.path[0] } ?: fail(404, "No banner")
        mapOf("banner" to b.with("pictures" to docs(b["pictures"]).map { p ->
            val v = db("vouchers").firstOrNull { it["promo_code"] == p["promo_code"] }
            p.with("Discount" to v?.with("serviceDetail" to v["service_id"]?.let { serviceType(it as String).with("id" to it) }))  // the banner's model reads "id"
        }))
    }
    on("GET", "api/v1/help/category/front/list", false) { mapOf("list" to db("help")) }
    on("GET", "api/v1/faq/category/question/list", false) { mapOf("list" to db("faq")) }
    on("GET", "api/v1/subscription/plan/list", false) { r -> mapOf("list" to db("plans").filter { inCountry(it, r.user?.get("country_id")) }) }
    on("GET", "api/v1/announcement/user/list") { r -> mapOf("list" to announcements(r)) }
    on("GET", "api/v1/announcement/fav/list") { r -> mapOf("list" to announcements(r).filter { it["announcementFav"] == 1 }) }
    on("GET", "api/v1/announcement/count") { r -> mapOf("count" to announcements(r).count { r.uid !in (it["readBy"] as? List<*> ?: emptyList<Any>()) }) }
    on("GET", "api/v1/announcement/read") { r -> db("announcements").forEach { a -> a["readBy"] = ((a["readBy"] as? List<*> ?: emptyList<Any>()) + r.uid).distinct() }; mapOf("message" to "Read") }
    on("POST", "api/v1/announcement/make/fav") { r ->
        val a = find("announcements", r.need("announcement_id")) ?: fail(404, "Announcement not found")
        val favs = (a["favBy"] as? List<*> ?: emptyList<Any>()).filter { it != r.uid }
        a["favBy"] = if (r.b("isFav")) favs + r.uid else favs
        mapOf("message" to if (r.b("isFav")) "Added to favourites" else "Removed from favourites")
    }
    on("POST", "api/v1/holidays/list", false) { r -> mapOf("holidayLists" to holidays(r.need("country_id")).map { mapOf("_id" to it["_id"], "dmy" to it["dmy"], "isActive" to "true") }) }
    on("GET", "api/v1/priceMaster/view/by/country/{id}", false) { r ->
        mapOf("priceMaster" to db("priceMaster").filter { it["country_id"] == r.path[0] }.flatMap { p -> (p["hours"] as List<*>).map { mapOf("service_type" to p["service_type"], "hours" to str(it)) } })
    }
    on("GET", "api/v1/get/frequency", false) { r -> mapOf("list" to frequencies(r.need("country_id"), r.s("service_type") ?: "Home")) }
    // the app caches this list as the home-cleaning frequencies its sheet offers, the first being the default
    on("GET", "api/v1/get/default/frequency", false) { r -> mapOf("list" to frequencies(r.need("country_id"), "Home")) }
    on("GET", "api/v1/appointment/professional/list", false) { r ->
        val cid = r.s("address_id")?.let { find("addresses", it)?.get("country_id") as String? } ?: r.user?.get("country_id") as String? ?: nearestCountry(r.d("latitude"), r.d("longitude"))
        page(r, pros(cid, r.s("service_id"), r.user).map { proOut(it, r.user) })
    }
    on("GET", "api/v1/appointment/professional/info/{id}", false) { r ->
        val p = find("professionals", r.path[0]) ?: fail(404, "Professional not found")
        val reviews = db("reviews").filter { it["cleaner_id"] == p["_id"] }.sortedByDescending { it["createdAt"] as String }
        val hired = r.user?.let { u -> db("appointments").count { it["customer_id"] == u["_id"] && p["_id"] in docsOf(it["cleaners_id"]) && it["appointment_process"] == 5 } } ?: 0
        mapOf("user" to proOut(p, r.user), "reviewCount" to reviews.count { str(it["review"]) != null }, "ratingCount" to reviews.size, "cleanerHired" to hired,
            "cleanerReviews" to reviews.map { it.with("rating_point" to num(it["rating_point"]).toInt()) }) + (1..5).associate { n -> "cleaner${n}count" to reviews.count { num(it["rating_point"]).toInt() == n } }
    }
    on("GET", "api/v1/customer/favourite-pros/list") { r ->
        mapOf("result" to db("favourites").filter { it["customer_id"] == r.uid }.mapNotNull { f -> find("professionals", f["cleaner_id"] as String)?.let { mapOf("CleanerDetails" to cleanerOut(it)) } })
    }
    on("POST", "api/v1/customer/cleaner/unfavorite") { r ->
        if (!db("favourites").removeIf { it["customer_id"] == r.uid && it["cleaner_id"] == r.s("cleaner_id") }) fail(404, "This professional is not in your favourites")
        mapOf("message" to "Removed from favourites")
    }
    on("GET", "api/v1/maps/api/directions/json", false) { r -> directions(r.s("origin"), r.s("destination"), r.s("mode")) }
}

fun Backend.inCountry(d: Map<String, Any?>, cid: Any?) = cid == null || (d["countries"] as? List<*>)?.contains(cid) ?: (d["country_id"] == null || d["country_id"] == cid)

fun Backend.categories(typeId: String) = db("categories").filter { it["service_id"] == typeId }.map { c ->
    c.with("servicePackage" to docs(c["servicePackage"]).filter { it["isActive"] != false }.map { itemOut(c, it) })
}

fun itemOut(c: Map<String, Any?>, p: Doc) = p.with("id" to p["_id"], "sub_service_id" to c["_id"], "isActive" to true,
    "price" to num(p["package_new_price"]).takeIf { it > 0 }.let { it ?: num(p["package_price"]) })

fun Backend.packageItem(id: String): Pair<Doc, Doc>? = db("categories").firstNotNullOfOrNull { c -> docs(c["servicePackage"]).firstOrNull { it["_id"] == id }?.let { c to itemOut(c, it) } }

/** A service type (the "service_id" of a booking) with its counts. */
fun Backend.serviceType(id: String): Doc {
    val (s, t) = db("services").firstNotNullOfOrNull { s -> docs(s["serviceTypes"]).firstOrNull { it["_id"] == id }?.let { s to it } } ?: fail(404, "Service not found")
    val cats = categories(id)
    return t.with("service_type_id" to s["_id"], "serviceCategoryCount" to cats.size.toString(), "servicePackageCount" to cats.sumOf { docs(it["servicePackage"]).size })
}

fun Backend.servicesOf(cid: String?) = db("services").filter { it["isActive"] != false && inCountry(it, cid) }.map { s ->
    val types = docs(s["serviceTypes"]).map { serviceType(it["_id"] as String) }
    s.with("serviceTypes" to types, "subServicesCount" to types.size.toString(), "service_type_id" to types.firstOrNull()?.get("_id"))
}

private fun Backend.staticPage(key: String) = mapOf("staticContent" to (doc(data["staticPages"])?.get(key) ?: fail(404, "No page $key")))

private fun Backend.announcements(r: Req) = db("announcements").filter { inCountry(it, r.user!!["country_id"]) }.sortedByDescending { it["createdAt"] as String }
    .map { it.with("announcementFav" to if (r.uid in (it["favBy"] as? List<*> ?: emptyList<Any>())) 1 else 0) }

fun Backend.frequencies(cid: String, type: String) = db("frequencies").filter { inCountry(it, cid) && it["service_type"] == type }.sortedBy { num(it["repeat_count"]) }

/** Holidays of a country in this and next year; seed entries give `dm` (dd-MM, every year) or a full `dmy`. */
fun Backend.holidays(cid: String): List<Doc> = db("holidays").filter { it["country_id"] == cid }.flatMap { h ->
    str(h["dmy"])?.let { listOf(h) } ?: (0..1).map { y -> h.with("dmy" to "${h["dm"]}-${today().year + y}", "_id" to "${h["_id"]}$y") }
}

fun Backend.nearestCountry(lat: Double?, lng: Double?): String? = if (lat == null || lng == null) null else
    db("countries").minByOrNull { km(lat, lng, num(it["capitalLatitude"]), num(it["capitalLongitude"])) }?.get("_id") as String?

fun km(a: Double, b: Double, c: Double, d: Double): Double {
    val r = Math.toRadians(c - a); val s = Math.toRadians(d - b)
    val h = sin(r / 2) * sin(r / 2) + cos(Math.toRadians(a)) * cos(Math.toRadians(c)) * sin(s / 2) * sin(s / 2)
    return 6371 * 2 * atan2(sqrt(h), sqrt(1 - h))
}

fun docsOf(v: Any?): List<String> = (v as? List<*>)?.mapNotNull { str(it) } ?: emptyList()

/** Professionals of a country who offer the service and suit the customer's preferences. */
fun Backend.pros(cid: String?, serviceId: String?, u: Doc?) = db("professionals").filter { p ->
    (cid == null || p["country_id"] == cid) && (serviceId == null || serviceId in docsOf(p["services"])) &&
        (u?.get("proSettingGender").let { it == null || it == "Any" || it == p["gender"] }) && (u?.get("proSettingPetFriendly") != true || p["pet_friendly"] == true)
}

fun Backend.rating(pid: Any?) = db("reviews").filter { it["cleaner_id"] == pid }.map { num(it["rating_point"]) }.let { if (it.isEmpty()) 0.0 else Math.round(it.average() * 10) / 10.0 }

fun Backend.proOut(p: Doc, u: Doc?) = p.with("myFav" to (u != null && db("favourites").any { it["customer_id"] == u["_id"] && it["cleaner_id"] == p["_id"] }), "ratingAverage" to rating(p["_id"]))

fun cleanerOut(p: Map<String, Any?>) = mapOf("_id" to p["_id"], "fullName" to p["fullName"], "first_name" to p["first_name"], "profile_pic" to p["profile_pic"], "mobile" to p["mobile"], "country_code" to p["country_code"])

/** A Google-Directions-like answer for the straight segment between two "lat,lng" points. */
private fun directions(origin: String?, destination: String?, mode: String?): Map<String, Any?> {
    // Only "lat,lng" pairs are read here, so an address or place ID, which Google's Directions
    // service accepts as origin or destination, comes back as INVALID_REQUEST.
    val pts = listOf(origin, destination).map { p -> p?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 } }
    if (pts.any { it == null }) return mapOf("status" to "INVALID_REQUEST", "routes" to emptyList<Any>(), "error_message" to "origin and destination must be lat,lng")
    val (a, b) = pts.map { it!! }
    // Google measures the route along roads, while this takes the straight great-circle distance
    // from km(), a haversine on a 6371 km sphere.
    val meters = km(a[0], a[1], b[0], b[1]) * 1000
    // Google times the trip along the road network, while this divides the straight distance by a
    // fixed speed: 1.4 m/s walking, 4.5 m/s bicycling and 11 m/s for any other mode, so 3300 m
    // driving gives 300 s.
    val secs = (meters / (if (mode == "walking") 1.4 else if (mode == "bicycling") 4.5 else 11.0)).roundToLong()
    // steps stays empty, whereas Google fills each leg with turn-by-turn steps.
    val leg = mapOf("distance" to mapOf("value" to meters.roundToLong(), "text" to "%.1f km".format(meters / 1000)), "duration" to mapOf("value" to secs, "text" to "${(secs + 59) / 60} mins"),
        "start_location" to mapOf("lat" to a[0], "lng" to a[1]), "end_location" to mapOf("lat" to b[0], "lng" to b[1]), "steps" to emptyList<Any>())
    // The overview polyline joins only the two end points, while Google's follows the shape of the
    // road route.
    return mapOf("status" to "OK", "routes" to listOf(mapOf("summary" to "Direct", "legs" to listOf(leg), "overview_polyline" to mapOf("points" to polyline(listOf(a, b))))))
}

/** Google's encoded polyline format. */
fun polyline(points: List<List<Double>>): String {
    val sb = StringBuilder(); var pLat = 0L; var pLng = 0L
    for (p in points) {
        val lat = Math.round(p[0] * 1e5); val lng = Math.round(p[1] * 1e5)
        for (d in listOf(lat - pLat, lng - pLng)) {
            var v = if (d < 0) (d shl 1).inv() else d shl 1
            while (v >= 0x20) { sb.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar()); v = v shr 5 }
            sb.append((v + 63).toInt().toChar())
        }
        pLat = lat; pLng = lng
    }
    return sb.toString()
}

fun LocalDateTime.hm(): String = format(HM)
