// Stand-in for the app's REST backend: a small HTTP server (JDK com.sun.net.httpserver + Gson) answering every
// endpoint in com.pridelia.requests.RequestURLs from in-memory state (ServerState.kt), plus the plain pages behind
// Global.url*, the Slack hook and a listing of the verification codes it "sends".
// Run it alone: java -cp <classes>:<deps> com.pridelia.server.StandInServer [port]   (default 8089)
// or in-process from a test: StandInServer.start(0) ... server.port ... server.stop()
package com.pridelia.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HttpError(val code: Int, message: String, val error: String = "bad_request") : Exception(message)

class Reply(val code: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8")

/** One request: its path segments (decoded), query, body, and the caller from the bearer token. */
class Call(val ex: HttpExchange, private val state: ServerState, val query: Map<String, List<String>>, val body: ByteArray) {
    val text get() = String(body, Charsets.UTF_8)

    /** The JSON body; an empty body counts as {}. */
    fun json(): JsonObject = if (text.isBlank()) JsonObject() else try {
        JsonParser.parseString(text).asJsonObject
    } catch (e: Exception) { throw HttpError(400, "The request body is not a JSON object.") }

    val user: User by lazy {
        val header = ex.requestHeaders.getFirst("authorization") ?: ""
        val token = if (header.startsWith("Bearer ", ignoreCase = true)) header.substring(7).trim() else ""
        state.user(state.tokens[token]) ?: throw HttpError(401, "Full authentication is required.", "invalid_token")
    }

    /** A path's user segment: "me" or the caller's own id. */
    fun self(segment: String): User =
        if (segment == "me" || segment == user.id.toString()) user else throw HttpError(403, "Access is denied.", "access_denied")
}

private fun JsonObject.str(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
private fun JsonObject.num(k: String): Double? = get(k)?.takeUnless { it.isJsonNull }?.let { e: JsonElement ->
    if (e.isJsonPrimitive && (e.asJsonPrimitive.isNumber || e.asString.toDoubleOrNull() != null)) e.asDouble else null }
private fun JsonObject.need(k: String): String = str(k) ?: throw HttpError(400, "The field '$k' is required.")
private fun JsonObject.obj(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject

class StandInServer private constructor(val state: ServerState, private val http: HttpServer, private val pool: ExecutorService) {
    val port: Int get() = http.address.port

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    companion object {
        private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        /** Starts a server on localhost (port 0 = any free port) with fresh state from the data file. */
        @JvmStatic
        fun start(port: Int): StandInServer {
            val state = ServerState(StandInData.load())
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
            http.executor = pool
            http.createContext("/") { ex -> serve(ex, state) }
            http.start()
            return StandInServer(state, http, pool)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8089)
            println("[stand-in server] listening on http://localhost:${server.port} (data: " +
                (System.getProperty("pridelia.data") ?: "stubs/server-data.json") + ")")
            Thread.currentThread().join()
        }

        private fun serve(ex: HttpExchange, state: ServerState) {
            val reply = try {
                val body = ex.requestBody.readBytes()
                val segments = ex.requestURI.rawPath.split("/").drop(1).map { decodePath(it) }
                val call = Call(ex, state, parseForm(ex.requestURI.rawQuery ?: ""), body)
                val result = synchronized(state) { route(ex.requestMethod, segments, call, state) }
                result as? Reply ?: Reply(200, result)
            } catch (e: HttpError) {
                Reply(e.code, linkedMapOf("error" to e.error, "error_description" to e.message, "message" to e.message))
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, linkedMapOf("error" to "server_error", "error_description" to e.toString(), "message" to e.toString()))
            }
            val bytes = when (val b = reply.body) {
                is ByteArray -> b
                is String -> if (reply.contentType.startsWith("application/json")) gson.toJson(b).toByteArray() else b.toByteArray()
                else -> gson.toJson(b).toByteArray()
            }
            println("[stand-in server] ${ex.requestMethod} ${ex.requestURI} -> ${reply.code}")
            ex.responseHeaders.set("Content-Type", reply.contentType)
            ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }

        private fun decodePath(s: String): String {
            val out = ByteArrayOutputStream()
            var i = 0
            while (i < s.length) {
                val hex = if (s[i] == '%' && i + 2 < s.length) s.substring(i + 1, i + 3).toIntOrNull(16) else null
                if (hex != null) {
                    out.write(hex); i += 3
                } else { out.write(s[i].toString().toByteArray()); i++ }
            }
            return String(out.toByteArray(), Charsets.UTF_8)
        }

        private fun parseForm(s: String): Map<String, List<String>> = s.split("&").filter { it.isNotEmpty() }
            .map { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
            .groupBy({ URLDecoder.decode(it.first, "UTF-8") }, { it.second })

        private fun jobId(s: String) = s.toIntOrNull() ?: throw HttpError(404, "No such job.", "not_found")

        private fun route(method: String, p: List<String>, c: Call, s: ServerState): Any? {
            val n = p.size
            fun at(vararg parts: String) = n == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == p[it] }
            return when {
                // ---- auth ----
                method == "POST" && at("oauth", "token") -> token(c, s)
                method == "POST" && at("api", "auth", "actions", "create-user") -> createUser(c, s)
                // ---- the caller ----
                at("api", "users", "me") && method == "GET" -> s.meJson(c.user)
                at("api", "users", "me") && method == "PUT" -> updateMe(c, s)
                method == "POST" && at("api", "users", "me", "actions", "*") -> userAction(p[4], c, s)
                method == "POST" && at("api", "users", "me", "profile-photo") -> {
                    c.user.profilePhotoUrl = store(c, s); Reply(201, s.meJson(c.user))
                }
                // ---- homeowner account ----
                at("api", "homeowners", "*", "homeowner-account", "*") || at("api", "homeowners", "*", "homeowner-account", "*", "*") ->
                    homeownerAccount(method, c.self(p[2]), p.drop(4), c, s)
                // ---- SydeWyrker account ----
                at("api", "sydewyrkers", "*", "sydewyrker-account", "*") || at("api", "sydewyrkers", "*", "sydewyrker-account", "actions", "*") ->
                    sydewyrkerAccount(method, c.self(p[2]), p.drop(4), c, s)
                // ---- homeowner jobs ----
                method == "GET" && at("api", "homeowners", "*", "jobs", "options") -> {
                    c.self(p[2])
                    s.data.jobOptions.map { s.optionJson(it) }
                }
                n >= 4 && p[0] == "api" && p[1] == "homeowners" && p[3] == "jobs" -> homeownerJobs(method, c.self(p[2]), p.drop(4), c, s)
                // ---- SydeWyrker jobs ----
                n >= 4 && p[0] == "api" && p[1] == "sydewyrkers" && p[3] == "jobs" -> sydewyrkerJobs(method, c.self(p[2]), p.drop(4), c, s)
                // ---- files, pages, Slack, codes ----
                method == "GET" && n == 2 && p[0] == "uploads" ->
                    s.uploads["/uploads/" + p[1]]?.let { Reply(200, it.bytes, it.contentType) } ?: throw HttpError(404, "No such file.", "not_found")
                method == "GET" && n == 2 && p[0] == "pages" -> page(p[1])
                method == "POST" && at("slack", "hook") -> {
                    // A real Slack incoming webhook would post the text to a channel; this only
                    // appends it to slackPosts, where GET /slack/posts lists it, and nothing
                    // leaves the machine.
                    s.slackPosts.add(c.json().need("text")); Reply(200, "ok", "text/plain; charset=utf-8")
                }
                method == "GET" && at("slack", "posts") -> s.slackPosts.toList()
                method == "GET" && at("dev", "verification-codes") ->
                    s.verificationCodes.map { linkedMapOf("email" to it.email, "kind" to it.kind, "code" to it.code) }
                else -> throw HttpError(404, "No such endpoint: $method /${p.joinToString("/")}", "not_found")
            }
        }

        // ---------------------------------------------------------------------------------------------------------
        // auth and the caller

        private fun token(c: Call, s: ServerState): Any? {
            val basic = c.ex.requestHeaders.getFirst("authorization") ?: ""
            val client = if (basic.startsWith("Basic ", ignoreCase = true))
                String(Base64.getDecoder().decode(basic.substring(6).trim()), Charsets.UTF_8) else ""
            if (client != "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET") throw HttpError(401, "Bad client credentials", "invalid_client")
            val form = parseForm(c.text)
            if (form["grant_type"]?.firstOrNull() != "password") throw HttpError(400, "Unsupported grant type", "unsupported_grant_type")
            val user = s.userByEmail(form["username"]?.firstOrNull() ?: "")
            if (user == null || user.password != form["password"]?.firstOrNull()) throw HttpError(400, "Bad credentials", "invalid_grant")
            if (user.locked) throw HttpError(400, "User account is locked", "invalid_grant")
            return linkedMapOf("access_token" to s.issueToken(user), "token_type" to "bearer", "scope" to "read write")
        }

        private fun createUser(c: Call, s: ServerState): Any? {
            val b = c.json()
            val email = b.need("email").trim()
            if (email.isEmpty() || !email.contains("@")) throw HttpError(400, "A valid email is required.")
            if (s.userByEmail(email) != null) throw HttpError(409, "A user with that email already exists.", "conflict")
            val password = b.need("password")
            if (password.isEmpty()) throw HttpError(400, "A password is required.")
            val user = User(s.newId(), email, password, b.str("firstName") ?: "", b.str("lastName") ?: "",
                b.num("tosVersionAccepted")?.toInt() ?: throw HttpError(400, "The terms of service must be accepted."),
                b.str("recaptchaCode") ?: "")
            s.users.add(user)
            s.sendCode(user, "email")
            return Reply(201, s.meJson(user))
        }

        private fun updateMe(c: Call, s: ServerState): Any? {
            val u = c.user
            val b = c.json()
            b.str("id")?.let { if (it != u.id.toString()) throw HttpError(400, "The id does not match the caller.") }
            b.str("email")?.trim()?.let { email ->
                if (!email.equals(u.email, ignoreCase = true)) {
                    if (email.isEmpty() || !email.contains("@")) throw HttpError(400, "A valid email is required.")
                    if (s.userByEmail(email) != null) throw HttpError(409, "A user with that email already exists.", "conflict")
                    u.email = email; u.emailVerified = false; u.pendingEmailCode = null
                }
            }
            b.str("firstName")?.let { u.firstName = it }
            b.str("lastName")?.let { u.lastName = it }
            b.str("type")?.let { u.type = it }
            b.str("aboutMe")?.let { u.aboutMe = it }
            if (b.has("phone")) {
                val phone = b.str("phone")?.trim()?.takeIf { it.isNotEmpty() }
                if (phone != u.phone) { u.phone = phone; u.phoneVerified = false; u.pendingPhoneCode = null }
                if (phone != null && !u.phoneVerified) s.sendCode(u, "phone")
            }
            b.obj("address")?.let { a ->
                val lat = a.num("latitude"); val lng = a.num("longitude")
                val next = Address(null, a.str("addressLineOne") ?: "", a.str("addressLineTwo") ?: "", a.str("city") ?: "",
                    a.str("state") ?: "", a.str("zip") ?: "", lat ?: 0.0, lng ?: 0.0)
                val old = u.address
                if (lat == null && old != null && old.samePlaceAs(next)) { next.latitude = old.latitude; next.longitude = old.longitude }
                u.address = next
            }
            return s.meJson(u)
        }

        private fun userAction(action: String, c: Call, s: ServerState): Any? {
            val u = c.user
            when (action) {
                "set-homeowner-registration-started" -> u.startedHomeownerRegistration = true
                "set-sydewyrker-registration-started" -> u.startedSydewyrkerRegistration = true
                "set-homeowner-registration-completed" -> {
                    u.startedHomeownerRegistration = true; u.completedHomeownerRegistration = true; u.canPostJobs = true
                }
                "set-sydewyrker-registration-completed" -> {
                    u.startedSydewyrkerRegistration = true; u.completedSydewyrkerRegistration = true
                }
                "submit-beta-access-code" -> {
                    val code = c.json().need("code").trim()
                    if (s.data.inviteCodes.none { it.equals(code, ignoreCase = true) }) throw HttpError(400, "That beta access code is not valid.")
                    u.betaUser = true
                }
                "subscribe-to-fcm-push-notifications" -> {
                    val t = c.json().need("deviceToken")
                    if (t.isBlank()) throw HttpError(400, "A device token is required.")
                    if (t !in u.deviceTokens) u.deviceTokens.add(t)
                }
                "send-email-verification" -> s.sendCode(u, "email")
                "send-phone-verification" -> {
                    if (u.phone == null) throw HttpError(400, "There is no phone number to verify.")
                    s.sendCode(u, "phone")
                }
                "verify-email" -> if (!s.verify(u, "email", c.json().need("code"))) throw HttpError(400, "The code is not valid.")
                "verify-phone" -> if (!s.verify(u, "phone", c.json().need("code"))) throw HttpError(400, "The code is not valid.")
                else -> throw HttpError(404, "No such action.", "not_found")
            }
            return s.meJson(u)
        }

        /** Stores the multipart part "file" and returns its public relative path. */
        private fun store(c: Call, s: ServerState): String {
            val type = c.ex.requestHeaders.getFirst("Content-Type") ?: ""
            val boundary = type.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() }
                ?: throw HttpError(400, "A multipart body is required.")
            val (fileName, bytes) = filePart(c.body, ("--$boundary").toByteArray()) ?: throw HttpError(400, "The part 'file' is missing.")
            if (bytes.isEmpty()) throw HttpError(400, "The file is empty.")
            val (ext, mime) = when {
                bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.toByte() -> "png" to "image/png"
                bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "jpg" to "image/jpeg"
                bytes.size > 3 && String(bytes, 0, 4, Charsets.ISO_8859_1) == "GIF8" -> "gif" to "image/gif"
                bytes.size > 11 && String(bytes, 8, 4, Charsets.ISO_8859_1) == "WEBP" -> "webp" to "image/webp"
                else -> "bin" to "application/octet-stream"
            }
            val path = "/uploads/" + s.newId() + "." + ext
            s.uploads[path] = Upload(path, bytes, mime, fileName)
            return path
        }

        private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
            outer@ for (i in from..hay.size - needle.size) {
                for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
                return i
            }
            return -1
        }

        private fun filePart(body: ByteArray, delimiter: ByteArray): Pair<String, ByteArray>? {
            var start = indexOf(body, delimiter, 0)
            while (start >= 0) {
                val headersStart = start + delimiter.size + 2
                val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), headersStart)
                if (headersEnd < 0) return null
                val next = indexOf(body, "\r\n".toByteArray() + delimiter, headersEnd)
                if (next < 0) return null
                val headers = String(body, headersStart, headersEnd - headersStart, Charsets.UTF_8)
                if (Regex("name=\"file\"").containsMatchIn(headers))
                    return Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty() to body.copyOfRange(headersEnd + 4, next)
                start = next + 2
            }
            return null
        }

        // ---------------------------------------------------------------------------------------------------------
        // homeowner account: payment info, cards, addresses, rating, reviews, transactions

        private fun homeownerAccount(method: String, u: User, rest: List<String>, c: Call, s: ServerState): Any? {
            val what = rest[0]
            val key = rest.getOrNull(1)
            return when {
                what == "payment-info" && key == null && method == "PUT" -> {
                    val card = s.cardFromToken(c.json().need("token")) ?: throw HttpError(400, "The card token is not valid.")
                    u.paymentInfo = card; u.creditCards.add(card); u.canPostJobs = true
                    s.cardJson(card)
                }
                what == "payment-info" && key == null && method == "GET" -> {
                    val card = u.paymentInfo ?: u.creditCards.lastOrNull() ?: throw HttpError(404, "No payment information.", "not_found")
                    linkedMapOf("brand" to card.brand, "expMonth" to card.expMonth.toString(), "expYear" to card.expYear.toString(),
                        "lastFour" to card.lastFour, "zipCode" to card.zipCode)
                }
                what == "credit-cards" && key == null && method == "GET" -> linkedMapOf("data" to u.creditCards.map { s.cardJson(it) })
                what == "credit-cards" && key == null && method == "POST" -> {
                    val card = s.cardFromToken(c.json().need("token")) ?: throw HttpError(400, "The card token is not valid.")
                    u.creditCards.add(card)
                    Reply(201, s.cardJson(card))
                }
                what == "credit-cards" && key != null && (method == "GET" || method == "DELETE") -> {
                    val card = u.creditCards.firstOrNull { it.cardId == key } ?: throw HttpError(404, "No such card.", "not_found")
                    if (method == "DELETE") {
                        u.creditCards.remove(card)
                        if (u.paymentInfo?.cardId == key) u.paymentInfo = null
                    }
                    s.cardJson(card)
                }
                what == "service-addresses" && key == null && method == "GET" ->
                    linkedMapOf("data" to u.serviceAddresses.map { linkedMapOf<String, Any?>("nickname" to it.nickname) + s.addressJson(it) })
                what == "service-addresses" && key == null && method == "POST" -> {
                    val b = c.json()
                    val nickname = b.need("nickname").trim()
                    if (nickname.isEmpty()) throw HttpError(400, "A nickname is required.")
                    if (u.serviceAddresses.any { it.nickname.equals(nickname, ignoreCase = true) })
                        throw HttpError(409, "An address with that nickname already exists.", "conflict")
                    val a = Address(nickname, b.need("addressLineOne"), b.str("addressLineTwo") ?: "", b.need("city"),
                        b.need("state"), b.need("zip"), b.num("latitude") ?: 0.0, b.num("longitude") ?: 0.0)
                    u.serviceAddresses.add(a)
                    Reply(201, linkedMapOf<String, Any?>("nickname" to a.nickname) + s.addressJson(a))
                }
                what == "service-addresses" && key != null && method == "DELETE" -> {
                    val a = u.serviceAddresses.firstOrNull { it.nickname == key } ?: throw HttpError(404, "No such address.", "not_found")
                    u.serviceAddresses.remove(a)
                    linkedMapOf<String, Any?>("nickname" to a.nickname) + s.addressJson(a)
                }
                what == "rating" && key == null && method == "GET" ->
                    linkedMapOf("currentRating" to s.average(s.ratingOf(u.id, "HOMEOWNER")))
                what == "reviews" && key == null && method == "GET" -> s.reviewsJson(s.ratingOf(u.id, "HOMEOWNER"))
                what == "transaction-history" && key == null && method == "GET" ->
                    linkedMapOf("bills" to s.bills.filter { it.homeOwnerId == u.id }.map { s.billJson(it, true) })
                else -> throw HttpError(404, "No such endpoint.", "not_found")
            }
        }

        // ---------------------------------------------------------------------------------------------------------
        // SydeWyrker account: provider account, bank account, rating, reviews, stats, transactions

        private fun sydewyrkerAccount(method: String, u: User, rest: List<String>, c: Call, s: ServerState): Any? {
            val what = rest.joinToString("/")
            return when {
                method == "POST" && what == "actions/create-provider-account" -> {
                    val b = c.json()
                    val ssn = b.need("ssnLastFour").trim()
                    if (!Regex("\\d{4}").matches(ssn)) throw HttpError(400, "The last four digits of the SSN are required.")
                    val dob = try { LocalDate.parse(b.need("dateOfBirth").trim()) } catch (e: Exception) {
                        throw HttpError(400, "The date of birth must be yyyy-MM-dd.") }
                    if (!dob.plusYears(18).isBefore(LocalDate.now().plusDays(1))) throw HttpError(400, "SydeWyrkers must be at least 18.")
                    u.providerAccount = ProviderAccount(ssn, dob)
                    Reply(201, s.meJson(u))
                }
                method == "POST" && what == "actions/update-provider-bank-account" -> {
                    if (u.providerAccount == null) throw HttpError(409, "Create the provider account first.", "conflict")
                    u.bankAccount = s.bankFromToken(c.json().need("accountToken")) ?: throw HttpError(400, "The bank account token is not valid.")
                    s.meJson(u)
                }
                method == "GET" && what == "bank-account" -> {
                    val a = u.bankAccount ?: throw HttpError(404, "No bank account.", "not_found")
                    linkedMapOf("accountHolderName" to a.accountHolderName, "bankName" to a.bankName, "lastFour" to a.lastFour,
                        "routingNumber" to a.routingNumber)
                }
                method == "GET" && what == "rating" -> linkedMapOf("currentRating" to s.average(s.ratingOf(u.id, "SYDEWYRKER")))
                method == "GET" && what == "reviews" -> s.reviewsJson(s.ratingOf(u.id, "SYDEWYRKER"))
                method == "GET" && what == "stats" -> {
                    val mine = s.bills.filter { it.sydeWyrkerId == u.id }
                    val byType = mine.groupBy { s.option(it.jobOption)?.type ?: it.jobOption }
                    linkedMapOf("totalEarned" to mine.sumOf { it.quote.sydeWyrkerCut },
                        "totalEarnedByJobType" to byType.mapValues { e -> e.value.sumOf { it.quote.sydeWyrkerCut } },
                        "totalJobsCompleted" to mine.size,
                        "totalJobsCompletedByJobType" to byType.mapValues { it.value.size })
                }
                method == "GET" && what == "transaction-history" ->
                    linkedMapOf("bills" to s.bills.filter { it.sydeWyrkerId == u.id }.map { s.billJson(it, false) })
                else -> throw HttpError(404, "No such endpoint.", "not_found")
            }
        }

        // ---------------------------------------------------------------------------------------------------------
        // homeowner jobs

        private fun addressFrom(a: JsonObject?): Address {
            a ?: throw HttpError(400, "An address is required.")
            val address = Address(null, a.str("addressLineOne") ?: "", a.str("addressLineTwo") ?: "", a.str("city") ?: "",
                a.str("state") ?: "", a.str("zip") ?: "", a.num("latitude") ?: 0.0, a.num("longitude") ?: 0.0)
            if (listOf(address.addressLineOne, address.city, address.state, address.zip).any { it.isBlank() })
                throw HttpError(400, "The address is incomplete.")
            return address
        }

        private fun ownJob(u: User, id: String, s: ServerState): Job =
            s.job(jobId(id))?.takeIf { it.homeownerId == u.id } ?: throw HttpError(404, "No such job.", "not_found")

        private fun homeownerJobs(method: String, u: User, rest: List<String>, c: Call, s: ServerState): Any? {
            val r = rest.joinToString("/")
            return when {
                method == "GET" && rest.size == 2 && rest[0] == "promo-code" -> {
                    val p = s.promo(rest[1])?.takeIf { rest[1].isNotBlank() } ?: throw HttpError(404, "No such promo code.", "not_found")
                    linkedMapOf("code" to p.code, "active" to p.active, "description" to p.description, "type" to p.type, "amount" to p.amount)
                }
                method == "POST" && r == "actions/generate-job-quote" -> {
                    val b = c.json()
                    val option = s.option(b.str("jobOption")) ?: throw HttpError(400, "Unknown job option.")
                    s.quoteJson(s.quote(option, addressFrom(b.obj("address")).state, null))
                }
                method == "GET" && rest.isEmpty() -> {
                    val wanted = c.query["status"]
                    s.jobs.filter { it.homeownerId == u.id && (wanted == null || it.status in wanted) }.map { s.jobJson(it, u, true) }
                }
                method == "POST" && rest.isEmpty() -> Reply(201, s.jobJson(createJob(u, c.json(), s), u, true))
                method == "GET" && rest.size == 1 -> s.jobJson(ownJob(u, rest[0], s), u, true)
                method == "POST" && rest.size == 2 && rest[1] == "photos" -> {
                    val job = ownJob(u, rest[0], s)
                    if (job.status == "CANCELLED" || job.status == "COMPLETED") throw HttpError(409, "The job is closed.", "conflict")
                    job.photos.add(store(c, s))
                    Reply(201, s.jobJson(job, u, true))
                }
                method == "GET" && rest.size == 2 && rest[1] == "next-hire-request" -> {
                    val job = ownJob(u, rest[0], s)
                    val req = s.pendingRequests(job).firstOrNull()?.takeIf { job.status == "AVAILABLE" }
                        ?: throw HttpError(404, "No pending hire requests for this job.", "not_found")
                    val sw = s.user(req.sydewyrkerId)!!
                    val reviews = s.ratingOf(sw.id, "SYDEWYRKER")
                    linkedMapOf("jobId" to job.id, "status" to req.status, "sydewyrkerId" to sw.id, "firstName" to sw.firstName,
                        "lastName" to sw.lastName, "bio" to sw.aboutMe, "profilePhotoUrl" to sw.profilePhotoUrl,
                        "rating" to s.average(reviews), "numberOfRatings" to reviews.size, "reviews" to s.reviewsJson(reviews))
                }
                method == "POST" && rest.size == 3 && rest[1] == "actions" && rest[2] in listOf("accept-hire-request", "reject-hire-request") -> {
                    val job = ownJob(u, rest[0], s)
                    val swId = c.json().num("sydewyrkerId")?.toInt() ?: throw HttpError(400, "The field 'sydewyrkerId' is required.")
                    if (job.status != "AVAILABLE") throw HttpError(409, "The job is not open for hiring.", "conflict")
                    val req = s.pendingRequests(job).firstOrNull { it.sydewyrkerId == swId }
                        ?: throw HttpError(404, "That SydeWyrker has no pending request for this job.", "not_found")
                    if (rest[2] == "accept-hire-request") {
                        s.pendingRequests(job).forEach { it.status = "REJECTED" }
                        req.status = "ACCEPTED"
                        job.sydewyrkerId = swId
                        job.status = "SYDEWYRKER_HIRED"
                    } else req.status = "REJECTED"
                    s.jobJson(job, u, true)
                }
                method == "POST" && rest.size == 3 && rest[1] == "actions" && rest[2] == "cancel" -> {
                    val job = ownJob(u, rest[0], s)
                    if (job.status !in listOf("CREATED", "AVAILABLE", "SYDEWYRKER_HIRED")) throw HttpError(409, "The job can no longer be cancelled.", "conflict")
                    s.hireRequests.filter { it.jobId == job.id && it.status in listOf("REQUESTED", "ACCEPTED") }.forEach { it.status = "CANCELLED" }
                    job.status = "CANCELLED"; job.cancelledDate = Instant.now()
                    s.jobJson(job, u, true)
                }
                method == "POST" && rest.size == 2 && rest[1] == "review" -> {
                    val job = ownJob(u, rest[0], s)
                    if (job.status != "COMPLETED") throw HttpError(409, "The job is not completed.", "conflict")
                    if (job.hasCompletedReview) throw HttpError(409, "The job has already been reviewed.", "conflict")
                    val b = c.json()
                    s.reviews.add(Review(job.id, u.id, job.sydewyrkerId!!, "SYDEWYRKER", b.str("comment") ?: "", rating(b)))
                    job.hasCompletedReview = true
                    Reply(201, s.jobJson(job, u, true))
                }
                method == "GET" && rest.size == 2 && rest[1] == "bill" ->
                    s.billJson(s.bill(ownJob(u, rest[0], s).id) ?: throw HttpError(404, "The job has no bill yet.", "not_found"), true)
                else -> throw HttpError(404, "No such endpoint.", "not_found")
            }
        }

        private fun rating(b: JsonObject): Double {
            val r = b.num("rating") ?: throw HttpError(400, "The field 'rating' is required.")
            if (r < 0 || r > 5) throw HttpError(400, "The rating must be between 0 and 5.")
            return r
        }

        private fun createJob(u: User, b: JsonObject, s: ServerState): Job {
            if (!u.canPostJobs) throw HttpError(403, "Your account cannot post jobs yet.", "access_denied")
            val option = s.option(b.str("option")) ?: throw HttpError(400, "Please choose a job.")
            val address = addressFrom(b.obj("address"))
            // The app sends no coordinates: take them from the homeowner's saved or profile address at the same place.
            (u.serviceAddresses + listOfNotNull(u.address)).firstOrNull { it.samePlaceAs(address) && it.hasCoordinates }?.let {
                address.latitude = it.latitude; address.longitude = it.longitude
            }
            val dates = (b.get("serviceDates")?.takeIf { it.isJsonArray }?.asJsonArray ?: throw HttpError(400, "Service dates are required."))
                .map { e ->
                    val o = e.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, "Each service date must be an object.")
                    val date = try { LocalDate.parse(o.need("date").trim()) } catch (x: HttpError) { throw x } catch (x: Exception) {
                        throw HttpError(400, "Service dates must be yyyy-MM-dd.") }
                    ServiceDate(date, (o.get("timeframes")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()).distinct())
                }
            if (dates.isEmpty()) throw HttpError(400, "Please choose at least one service date.")
            val promo = b.str("promoCode")?.takeIf { it.isNotBlank() }?.let {
                s.promo(it)?.takeIf { p -> p.active } ?: throw HttpError(400, "The promo code is not valid.")
            }
            val cardToken = b.need("cardToken")
            val card = u.creditCards.firstOrNull { it.cardId == cardToken }
                ?: s.cardFromToken(cardToken)?.also { if (b.get("saveCard")?.asBoolean == true) u.creditCards.add(it) }
                ?: throw HttpError(400, "The card could not be used.")
            val job = Job(s.newId(), u.id, option, b.str("description") ?: "", address, dates, promo?.code,
                s.quote(option, address.state, promo), card, Instant.now())
            s.jobs.add(job)
            return job
        }

        // ---------------------------------------------------------------------------------------------------------
        // SydeWyrker jobs

        /** A job the SydeWyrker may see: in the marketplace, requested by them, or theirs. */
        private fun visibleJob(u: User, id: String, s: ServerState): Job =
            s.job(jobId(id))?.takeIf { j ->
                j.sydewyrkerId == u.id || (j.status == "AVAILABLE" && j.homeownerId != u.id) ||
                    s.hireRequests.any { it.jobId == j.id && it.sydewyrkerId == u.id }
            } ?: throw HttpError(404, "No such job.", "not_found")

        private fun hiredJob(u: User, id: String, s: ServerState): Job =
            s.job(jobId(id))?.takeIf { it.sydewyrkerId == u.id } ?: throw HttpError(404, "No such job.", "not_found")

        private fun sydewyrkerJobs(method: String, u: User, rest: List<String>, c: Call, s: ServerState): Any? {
            val action = if (rest.size == 3 && rest[1] == "actions") rest[2] else null
            return when {
                method == "GET" && rest.isEmpty() -> {
                    val wanted = c.query["status"] ?: emptyList()
                    s.jobs.filter { j ->
                        j.status in wanted && (if (j.status == "AVAILABLE") j.homeownerId != u.id else j.sydewyrkerId == u.id)
                    }.map { s.jobJson(it, u, false) }
                }
                method == "GET" && rest.size == 1 -> s.jobJson(visibleJob(u, rest[0], s), u, false)
                method == "GET" && rest.size == 2 && rest[1] == "homeowner" -> {
                    val ho = s.user(visibleJob(u, rest[0], s).homeownerId)!!
                    val reviews = s.ratingOf(ho.id, "HOMEOWNER")
                    linkedMapOf("firstName" to ho.firstName, "bio" to (ho.aboutMe ?: ""), "profilePhotoUrl" to (ho.profilePhotoUrl ?: ""),
                        "rating" to s.average(reviews), "numberOfRatings" to reviews.size, "reviews" to s.reviewsJson(reviews))
                }
                method == "GET" && rest.size == 2 && rest[1] == "bill" ->
                    s.billJson(s.bill(hiredJob(u, rest[0], s).id) ?: throw HttpError(404, "The job has no bill yet.", "not_found"), false)
                method == "POST" && rest.size == 2 && rest[1] == "review-photos" -> {
                    val job = hiredJob(u, rest[0], s)
                    if (job.status !in listOf("IN_PROGRESS", "COMPLETED")) throw HttpError(409, "The job has not been started.", "conflict")
                    job.reviewPhotos.add(store(c, s))
                    Reply(201, s.jobJson(job, u, false))
                }
                method == "POST" && action == "request-hire" -> {
                    if (!u.canAcceptJobs) throw HttpError(403, "Your account cannot accept jobs yet.", "access_denied")
                    val job = s.job(jobId(rest[0]))?.takeIf { it.status == "AVAILABLE" && it.homeownerId != u.id }
                        ?: throw HttpError(404, "The job is not available.", "not_found")
                    if (s.pendingRequests(job).any { it.sydewyrkerId == u.id }) throw HttpError(409, "You already requested this job.", "conflict")
                    s.hireRequests.add(HireRequest(s.newId(), job.id, u.id, "REQUESTED"))
                    Reply(201, s.jobJson(job, u, false))
                }
                method == "POST" && action == "cancel" -> {
                    val job = hiredJob(u, rest[0], s)
                    if (job.status != "SYDEWYRKER_HIRED") throw HttpError(409, "Only a job not yet started can be given up.", "conflict")
                    s.hireRequests.filter { it.jobId == job.id && it.sydewyrkerId == u.id && it.status == "ACCEPTED" }.forEach { it.status = "CANCELLED" }
                    job.sydewyrkerId = null
                    job.status = "AVAILABLE"
                    s.jobJson(job, u, false)
                }
                method == "POST" && action == "start" -> {
                    val job = hiredJob(u, rest[0], s)
                    if (job.status != "SYDEWYRKER_HIRED") throw HttpError(409, "The job cannot be started now.", "conflict")
                    job.status = "IN_PROGRESS"; job.startedDate = Instant.now()
                    s.jobJson(job, u, false)
                }
                method == "POST" && action == "complete" -> {
                    val job = hiredJob(u, rest[0], s)
                    if (job.status != "IN_PROGRESS") throw HttpError(409, "The job is not in progress.", "conflict")
                    val b = c.json()
                    val r = rating(b)
                    val now = Instant.now()
                    s.reviews.add(Review(job.id, u.id, job.homeownerId, "HOMEOWNER", b.str("comment") ?: "", r))
                    s.bills.add(Bill(job.id, job.homeownerId, u.id, job.option.id, job.quote, job.card, now.epochSecond))
                    job.status = "COMPLETED"; job.completedDate = now
                    s.jobJson(job, u, false)
                }
                else -> throw HttpError(404, "No such endpoint.", "not_found")
            }
        }

        // ---------------------------------------------------------------------------------------------------------
        // the plain pages behind Global.url*

        private val pages = mapOf(
            "faq" to ("Frequently Asked Questions" to listOf(
                "How do I post a job? Choose a job from the home screen, pick dates, an address and a card, then confirm.",
                "When is my card charged? When the SydeWyrker marks the job complete.",
                "Can I cancel? A homeowner can cancel until the job is started; a SydeWyrker can give up a hired job before starting it.")),
            "terms" to ("Terms and Conditions" to listOf(
                "By using this service you agree to describe jobs honestly, to pay the quoted price for completed jobs, and to treat other users with respect.")),
            "privacy" to ("Privacy Policy" to listOf(
                "We keep your name, contact details, addresses and job history to run the service. Card and bank details are held by the payment processor.")),
            "job-lifecycle" to ("Job Lifecycle" to listOf(
                "Available: the job is posted and SydeWyrkers can request it.",
                "Hire requested: a SydeWyrker asked for the job; accept or reject the request.",
                "Hired: the SydeWyrker will come on one of the chosen dates.",
                "In progress: the SydeWyrker has started the job.",
                "Completed: the job is done, the card is charged and both sides leave a review.")),
            "sydewyrker-tips" to ("SydeWyrker Tips" to listOf(
                "Read the job's requirements before requesting it.", "Arrive within the chosen timeframe.",
                "Take clear photos of the finished work.")),
            "how-to-post-a-job" to ("How to Post a Job" to listOf(
                "1. Pick a category, a job and its size.", "2. Choose up to seven dates and the timeframes that suit you.",
                "3. Enter the service address and review the quote.", "4. Add two photos and a short description.",
                "5. Choose a card and confirm.")))

        private fun page(name: String): Reply {
            val (title, paragraphs) = pages[name] ?: throw HttpError(404, "No such page.", "not_found")
            val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>" +
                paragraphs.joinToString("") { "<p>$it</p>" } + "</body></html>"
            return Reply(200, html, "text/html; charset=utf-8")
        }
    }
}
