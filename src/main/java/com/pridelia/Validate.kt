package com.pridelia

import android.util.Patterns

class Validate {

    private val phonePattern = Regex("^\\+?1?[\\s.-]?\\(?\\d{3}\\)?[\\s.-]?\\d{3}[\\s.-]?\\d{4}$")

    fun emailIsValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Accepts a US number of ten digits, optionally led by "1" or "+1", with spaces, dots, dashes
     * or parentheses between the groups: "5551234567", "(555) 123-4567", "+1 555.123.4567".
     */
    fun phoneIsValid(phone: String): Boolean {
        return phonePattern.matches(phone.trim())
    }
}
