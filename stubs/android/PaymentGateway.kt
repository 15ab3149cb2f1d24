package com.valrelor.appnovelero.ui.payment

import androidx.annotation.VisibleForTesting

/**
 * Stand-in for the payment provider, which cannot be reached here: nothing is charged, so every
 * payment answers unpaid and no purchase goes through. Only a test may set [paid].
 */
object PaymentGateway {
    const val UNPAID_MESSAGE = "El pago no se realizó: no se cobró nada."

    @VisibleForTesting
    var paid = false

    fun charge(amount: Double): Boolean = paid
}
