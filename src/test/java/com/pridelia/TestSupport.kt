package com.pridelia

import android.content.Context
import com.pridelia.server.Address
import com.pridelia.server.BankAccount
import com.pridelia.server.Card
import com.pridelia.server.ProviderAccount
import com.pridelia.server.StandInServer
import com.pridelia.server.User
import java.time.LocalDate

/**
 * The stand-in server, started once per test sandbox before the app first reads Global.getMainURL(),
 * and the accounts the tests begin with.
 */
object TestSupport {
    const val password = "Secret123!"

    val server: StandInServer by lazy {
        StandInServer.start(0).also { System.setProperty("pridelia.url", "http://localhost:${it.port}") }
    }

    private var count = 0

    /** A user whose registration is done as the app's registration leaves it. */
    fun user(homeowner: Boolean, sydewyrker: Boolean): User {
        val state = server.state
        val id = state.newId()
        val u = User(id, "user${id}_${count++}@example.com", password, "First$id", "Last$id", 1, "android:")
        u.phone = "5125550100"
        u.emailVerified = true
        u.phoneVerified = true
        u.aboutMe = "About $id"
        u.profilePhotoUrl = ""
        u.address = Address("Default", "100 Congress Ave", "", "Austin", "TX", "78701", 30.2672, -97.7431)
        if (homeowner) {
            u.startedHomeownerRegistration = true
            u.completedHomeownerRegistration = true
            u.canPostJobs = true
            val card = Card("card_" + state.newId(), "Visa", "4242", 12, 2030, "78701")
            u.paymentInfo = card
            u.creditCards.add(card)
        }
        if (sydewyrker) {
            u.startedSydewyrkerRegistration = true
            u.completedSydewyrkerRegistration = true
            u.providerAccount = ProviderAccount("1234", LocalDate.of(1990, 1, 2))
            u.bankAccount = BankAccount("110000000", "6789", "First$id Last$id", "individual", "US", "usd", "Test Bank")
        }
        state.users.add(u)
        return u
    }

    /** The saved login that BOSignUpScreen leaves behind, for the launcher to read. */
    fun saveLogin(context: Context, u: User, mode: String) {
        SaveSharedPreference.setCredentials(context, Formatter().encrypt(u.email), Formatter().encrypt(u.password),
            server.state.issueToken(u), mode)
    }
}
