// Stand-in for the app's REST backend: the stand-in server's in-memory state (users, tokens, jobs, hire requests,
// reviews, bills, uploads, verification codes, Slack posts), the catalogue read from stubs/server-data.json, and the
// arithmetic and JSON shapes the app's request code reads. Plain JVM code (Gson), no Android classes.
package com.pridelia.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class JobOption(val id: String, val category: String, val type: String, val description: String, val price: Int,
                val sydewyrkerRequirements: List<String>, val homeownerRequirements: List<String>)

class PromoCode(val code: String, val active: Boolean, val type: String, val amount: Int, val description: String)

/** The contents of stubs/server-data.json (or of the file named by the system property pridelia.data). */
class StandInData(val inviteCodes: List<String>, val promoCodes: List<PromoCode>, val jobOptions: List<JobOption>,
                  val serviceFeeBasisPoints: Int, val commissionBasisPoints: Int, val defaultTaxRate: Int,
                  val taxRates: Map<String, Int>, val bankNames: Map<String, String>) {
    companion object {
        fun load(): StandInData {
            val file = File(System.getProperty("pridelia.data") ?: "stubs/server-data.json")
            val root = JsonParser.parseString(file.readText()).asJsonObject
            fun strings(o: JsonObject, k: String) = o.getAsJsonArray(k).map { it.asString }
            val fees = root.getAsJsonObject("fees")
            return StandInData(
                strings(root, "inviteCodes"),
                root.getAsJsonArray("promoCodes").map { it.asJsonObject }.map {
                    PromoCode(it.get("code").asString, it.get("active").asBoolean, it.get("type").asString,
                        it.get("amount").asInt, it.get("description").asString)
                },
                root.getAsJsonArray("jobOptions").map { it.asJsonObject }.map {
                    JobOption(it.get("id").asString, it.get("category").asString, it.get("type").asString,
                        it.get("description").asString, it.get("price").asInt,
                        strings(it, "sydewyrkerRequirements"), strings(it, "homeownerRequirements"))
                },
                fees.get("serviceFeeBasisPoints").asInt, fees.get("commissionBasisPoints").asInt,
                fees.get("defaultTaxRateBasisPoints").asInt,
                fees.getAsJsonObject("taxRateBasisPointsByState").entrySet().associate { it.key.toUpperCase() to it.value.asInt },
                root.getAsJsonObject("bankNamesByRoutingNumber").entrySet().associate { it.key to it.value.asString })
        }
    }
}

class Address(var nickname: String?, var addressLineOne: String, var addressLineTwo: String, var city: String,
              var state: String, var zip: String, var latitude: Double, var longitude: Double) {
    fun samePlaceAs(o: Address) = listOf(addressLineOne to o.addressLineOne, city to o.city, state to o.state, zip to o.zip)
        .all { it.first.trim().equals(it.second.trim(), ignoreCase = true) }
    val hasCoordinates get() = latitude != 0.0 && longitude != 0.0
}

class Card(val cardId: String, val brand: String, val lastFour: String, val expMonth: Int, val expYear: Int, val zipCode: String)

class BankAccount(val routingNumber: String, val lastFour: String, val accountHolderName: String,
                  val accountHolderType: String, val country: String, val currency: String, val bankName: String)

class ProviderAccount(val ssnLastFour: String, val dateOfBirth: LocalDate)

class VerificationCode(val userId: Int, val email: String, val kind: String, val target: String, val code: String)

class User(val id: Int, var email: String, var password: String, var firstName: String, var lastName: String,
           val tosVersionAccepted: Int, val recaptchaCode: String) {
    var type = "USER"
    var phone: String? = null
    var aboutMe: String? = null
    var profilePhotoUrl: String? = null
    var address: Address? = null
    var emailVerified = false
    var phoneVerified = false
    var betaUser = false
    var locked = false
    var startedHomeownerRegistration = false
    var completedHomeownerRegistration = false
    var startedSydewyrkerRegistration = false
    var completedSydewyrkerRegistration = false
    var canPostJobs = false
    var paymentInfo: Card? = null
    val creditCards = mutableListOf<Card>()
    val serviceAddresses = mutableListOf<Address>()
    var providerAccount: ProviderAccount? = null
    var bankAccount: BankAccount? = null
    val deviceTokens = mutableListOf<String>()
    var pendingEmailCode: VerificationCode? = null
    var pendingPhoneCode: VerificationCode? = null
    /** A SydeWyrker can take jobs once both the provider account and its bank account exist. */
    val providerAccountConfigured get() = providerAccount != null && bankAccount != null
    val canAcceptJobs get() = providerAccountConfigured
}

/** All amounts in cents; taxRate in basis points (725 = 7.25%). basePrice == platformCommission + sydeWyrkerCut. */
class Quote(val basePrice: Int, val platformServiceFee: Int, val taxRate: Int, val taxesCharged: Int, val totalCharged: Int,
            val platformCommission: Int, val sydeWyrkerCut: Int)

class ServiceDate(val date: LocalDate, val timeframes: List<String>)

class Job(val id: Int, val homeownerId: Int, val option: JobOption, val description: String, val address: Address,
          val serviceDates: List<ServiceDate>, val promoCode: String?, val quote: Quote, val card: Card, val createdDate: Instant) {
    var status = "AVAILABLE"
    var sydewyrkerId: Int? = null
    val photos = mutableListOf<String>()
    val reviewPhotos = mutableListOf<String>()
    var startedDate: Instant? = null
    var completedDate: Instant? = null
    var cancelledDate: Instant? = null
    var hasCompletedReview = false
}

class HireRequest(val id: Int, val jobId: Int, val sydewyrkerId: Int, var status: String /* REQUESTED, ACCEPTED, REJECTED, CANCELLED */)

/** role = the side the subject is rated on: HOMEOWNER (written by the SydeWyrker at completion) or SYDEWYRKER. */
class Review(val jobId: Int, val authorId: Int, val subjectId: Int, val role: String, val comment: String, val rating: Double)

class Bill(val jobId: Int, val homeOwnerId: Int, val sydeWyrkerId: Int, val jobOption: String, val quote: Quote,
           val card: Card, val billTimestamp: Long)

class Upload(val path: String, val bytes: ByteArray, val contentType: String, val fileName: String = "")

class ServerState(val data: StandInData) {
    val users = mutableListOf<User>()
    /** access token -> user id; every token ever issued stays valid. */
    val tokens = linkedMapOf<String, Int>()
    val jobs = mutableListOf<Job>()
    val hireRequests = mutableListOf<HireRequest>()
    val reviews = mutableListOf<Review>()
    val bills = mutableListOf<Bill>()
    /** every verification code sent, in order (this machine's stand-in for email and SMS). */
    val verificationCodes = mutableListOf<VerificationCode>()
    val uploads = linkedMapOf<String, Upload>()
    val slackPosts = mutableListOf<String>()
    private var nextId = 1
    private val random = java.security.SecureRandom()

    fun newId() = nextId++
    fun user(id: Int?) = users.firstOrNull { it.id == id }
    fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }
    fun job(id: Int) = jobs.firstOrNull { it.id == id }
    fun bill(jobId: Int) = bills.firstOrNull { it.jobId == jobId }
    fun option(id: String?) = data.jobOptions.firstOrNull { it.id == id }
    fun promo(code: String) = data.promoCodes.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) }

    /** The last code sent to a user of that email, of that kind ("email" or "phone"). */
    fun latestCode(email: String, kind: String) =
        verificationCodes.lastOrNull { it.email.equals(email, ignoreCase = true) && it.kind == kind }?.code

    fun issueToken(user: User): String = UUID.randomUUID().toString().also { tokens[it] = user.id }

    /** Sends (logs and lists) a code for the user's current email or phone; a pending code for the same target is resent. */
    fun sendCode(user: User, kind: String) {
        val target = (if (kind == "email") user.email else user.phone) ?: return
        val pending = if (kind == "email") user.pendingEmailCode else user.pendingPhoneCode
        val code = if (pending != null && pending.target == target) pending.code
                   else String.format("%06d", random.nextInt(1000000))
        val vc = VerificationCode(user.id, user.email, kind, target, code)
        if (kind == "email") user.pendingEmailCode = vc else user.pendingPhoneCode = vc
        verificationCodes.add(vc)
        println("[stand-in server] $kind verification code for ${user.email} ($target): $code")
    }

    fun verify(user: User, kind: String, code: String): Boolean {
        val pending = (if (kind == "email") user.pendingEmailCode else user.pendingPhoneCode) ?: return false
        val current = if (kind == "email") user.email else user.phone
        if (pending.target != current || pending.code != code.trim()) return false
        if (kind == "email") { user.emailVerified = true; user.pendingEmailCode = null }
        else { user.phoneVerified = true; user.pendingPhoneCode = null }
        return true
    }

    // ---- Stripe stand-in token ids (see the Stripe stand-in in stubs/com/stripe) ----

    private fun tokenFields(token: String, prefix: String): List<String>? =
        if (!token.startsWith(prefix)) null
        else token.removePrefix(prefix).split("_").map { URLDecoder.decode(it, "UTF-8") }

    /** "tok_" + brand_last4_expMonth_expYear_zip -> a new card. */
    fun cardFromToken(token: String): Card? {
        // Unlike a Stripe token, which is an opaque single-use id whose card details live with
        // Stripe, this reads the card fields out of the id string itself, so the same id can be
        // decoded again and again, and each decode makes a new card with a fresh id from newId().
        val f = tokenFields(token, "tok_") ?: return null
        if (f.size != 5) return null
        val month = f[2].toIntOrNull() ?: return null
        val year = f[3].toIntOrNull() ?: return null
        return Card("card_" + newId(), f[0], f[1], month, year, f[4])
    }

    /** "btok_" + routing_last4_holderName_holderType_country_currency -> a bank account. */
    fun bankFromToken(token: String): BankAccount? {
        val f = tokenFields(token, "btok_") ?: return null
        if (f.size < 6 || f[0].isEmpty()) return null
        val n = f.size
        // Stripe would fill in the bank name itself; here it comes only from
        // bankNamesByRoutingNumber in the data file, and an unknown routing number gets the
        // made-up text "Bank with routing number …" instead.
        return BankAccount(f[0], f[1], f.subList(2, n - 3).joinToString("_"), f[n - 3], f[n - 2], f[n - 1],
            data.bankNames[f[0]] ?: "Bank with routing number " + f[0])
    }

    // ---- money ----

    fun quote(option: JobOption, state: String, promo: PromoCode?): Quote {
        val discount = when {
            promo == null || !promo.active -> 0
            promo.type == "PERCENT_OFF" -> (option.price * promo.amount / 100.0).roundToInt()
            else -> promo.amount
        }.coerceIn(0, option.price)
        val base = option.price - discount
        val fee = (base * data.serviceFeeBasisPoints / 10000.0).roundToInt()
        val taxRate = data.taxRates[state.trim().toUpperCase()] ?: data.defaultTaxRate
        val taxes = ((base + fee) * taxRate / 10000.0).roundToInt()
        val commission = (base * data.commissionBasisPoints / 10000.0).roundToInt()
        return Quote(base, fee, taxRate, taxes, base + fee + taxes, commission, base - commission)
    }

    // ---- derived job fields ----

    fun timeframeExpired(job: Job) = job.status in listOf("CREATED", "AVAILABLE", "SYDEWYRKER_HIRED") &&
        job.serviceDates.maxByOrNull { it.date }!!.date.isBefore(LocalDate.now())

    fun pendingRequests(job: Job) = hireRequests.filter { it.jobId == job.id && it.status == "REQUESTED" }

    fun distanceInMiles(from: Address?, to: Address): Double {
        if (from == null || !from.hasCoordinates || !to.hasCoordinates) return 0.0
        val r = 3958.8
        val dLat = Math.toRadians(to.latitude - from.latitude)
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude)) * sin(dLng / 2) * sin(dLng / 2)
        return (2 * r * asin(sqrt(a)) * 10).roundToInt() / 10.0
    }

    fun ratingOf(userId: Int, role: String) = reviews.filter { it.subjectId == userId && it.role == role }

    // ---- JSON shapes, as the app's request code reads them ----

    fun addressJson(a: Address): Map<String, Any?> = linkedMapOf("addressLineOne" to a.addressLineOne,
        "addressLineTwo" to a.addressLineTwo, "city" to a.city, "state" to a.state, "zip" to a.zip,
        "latitude" to a.latitude, "longitude" to a.longitude)

    fun meJson(u: User): Map<String, Any?> = linkedMapOf("id" to u.id, "email" to u.email, "firstName" to u.firstName,
        "lastName" to u.lastName, "phone" to u.phone, "type" to u.type, "aboutMe" to u.aboutMe,
        "profilePhotoUrl" to u.profilePhotoUrl, "address" to u.address?.let { addressJson(it) },
        "emailVerified" to u.emailVerified, "phoneVerified" to u.phoneVerified, "betaUser" to u.betaUser,
        "locked" to u.locked, "canPostJobs" to u.canPostJobs, "canAcceptJobs" to u.canAcceptJobs,
        "providerAccountConfigured" to u.providerAccountConfigured,
        "startedHomeownerRegistration" to u.startedHomeownerRegistration,
        "completedHomeownerRegistration" to u.completedHomeownerRegistration,
        "startedSydewyrkerRegistration" to u.startedSydewyrkerRegistration,
        "completedSydewyrkerRegistration" to u.completedSydewyrkerRegistration,
        "tosVersionAccepted" to u.tosVersionAccepted)

    fun cardJson(c: Card): Map<String, Any?> = linkedMapOf("cardId" to c.cardId, "brand" to c.brand,
        "expMonth" to c.expMonth, "expYear" to c.expYear, "lastFour" to c.lastFour, "zipCode" to c.zipCode)

    fun optionJson(o: JobOption): Map<String, Any?> = linkedMapOf("id" to o.id, "category" to o.category,
        "type" to o.type, "description" to o.description, "price" to o.price,
        "sydewyrkerRequirements" to o.sydewyrkerRequirements, "homeownerRequirements" to o.homeownerRequirements)

    fun quoteJson(q: Quote): Map<String, Any?> = linkedMapOf("basePrice" to q.basePrice,
        "platformServiceFee" to q.platformServiceFee, "taxRate" to q.taxRate, "taxesCharged" to q.taxesCharged,
        "totalCharged" to q.totalCharged, "platformCommission" to q.platformCommission, "sydeWyrkerCut" to q.sydeWyrkerCut)

    fun reviewsJson(list: List<Review>) = list.map { linkedMapOf("comment" to it.comment, "rating" to it.rating.roundToInt()) }

    /** The mean rating; a user with no reviews has the whole number 0. */
    fun average(list: List<Review>): Number = if (list.isEmpty()) 0 else list.sumOf { it.rating } / list.size

    /** One job as seen by [viewer]: the homeowner who posted it (with the card), or a SydeWyrker (with distance and own status). */
    fun jobJson(j: Job, viewer: User, asHomeowner: Boolean): Map<String, Any?> {
        val expired = timeframeExpired(j)
        val connected = j.sydewyrkerId != null && j.status in listOf("SYDEWYRKER_HIRED", "IN_PROGRESS", "COMPLETED")
        val m = linkedMapOf<String, Any?>("id" to j.id, "homeownerId" to j.homeownerId, "option" to optionJson(j.option),
            "description" to j.description, "address" to addressJson(j.address),
            "serviceDates" to j.serviceDates.map {
                linkedMapOf("date" to listOf(it.date.year, it.date.monthValue, it.date.dayOfMonth), "timeframes" to it.timeframes)
            },
            "photos" to j.photos.toList(), "quote" to quoteJson(j.quote), "promoCode" to j.promoCode,
            "status" to j.status, "subStatus" to (if (expired) "TIMEFRAME_EXPIRED" else null),
            "sydewyrkerId" to j.sydewyrkerId, "createdDate" to j.createdDate.toString(),
            "completedDate" to j.completedDate?.toString(), "hasCompletedReview" to j.hasCompletedReview,
            "hasHireRequest" to pendingRequests(j).isNotEmpty())
        if (asHomeowner) {
            m["connectPhoneNumber"] = if (connected) user(j.sydewyrkerId)?.phone else null
            m["creditCardId"] = j.card.cardId
            m["creditCardBrand"] = j.card.brand
            m["creditCardExpMonth"] = j.card.expMonth
            m["creditCardExpYear"] = j.card.expYear
            m["creditCardLastFour"] = j.card.lastFour
            m["creditCardZip"] = j.card.zipCode
            m["distanceInMiles"] = 0.0
            m["sydewyrkerStatus"] = null
        } else {
            val mine = j.sydewyrkerId == viewer.id
            m["connectPhoneNumber"] = if (connected && mine) user(j.homeownerId)?.phone else null
            m["distanceInMiles"] = distanceInMiles(viewer.address, j.address)
            m["sydewyrkerStatus"] = when {
                mine && expired -> "TIMEFRAME_EXPIRED"
                mine -> "HIRED"
                pendingRequests(j).any { it.sydewyrkerId == viewer.id } -> "REQUESTED"
                else -> null
            }
        }
        return m
    }

    fun billJson(b: Bill, withCard: Boolean): Map<String, Any?> {
        val m = linkedMapOf<String, Any?>("jobId" to b.jobId, "homeOwnerId" to b.homeOwnerId, "sydeWyrkerId" to b.sydeWyrkerId,
            "jobOption" to b.jobOption, "basePrice" to b.quote.basePrice, "platformCommission" to b.quote.platformCommission,
            "sydeWyrkerCut" to b.quote.sydeWyrkerCut, "platformServiceFee" to b.quote.platformServiceFee,
            "taxRate" to b.quote.taxRate, "taxesCharged" to b.quote.taxesCharged, "totalCharged" to b.quote.totalCharged,
            "billTimestamp" to b.billTimestamp)
        if (withCard) {
            m["cardId"] = b.card.cardId
            m["cardBrand"] = b.card.brand
            m["cardExpMonth"] = b.card.expMonth.toString()
            m["cardExpYear"] = b.card.expYear.toString()
            m["cardLastFour"] = b.card.lastFour
            m["cardZipCode"] = b.card.zipCode
        }
        return m
    }
}
