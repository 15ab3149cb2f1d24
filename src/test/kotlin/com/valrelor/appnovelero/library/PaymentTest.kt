/*
 * Checks the premium-plan and credit-recharge screens reached from the library, judging each
 * action by the latest toast. fromLibrary opens the library for a new reader, taps a button and
 * waits for the target screen. click taps a text, waits for Compose to go idle and returns the
 * newest toast text, which is null if no toast has been shown.
 */
package com.valrelor.appnovelero.library

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.library.Shop.waitForText
import com.valrelor.appnovelero.ui.payment.PaymentGateway
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class PaymentTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun fromLibrary(button: String, screen: String) {
        Catalogo.abrir(Backend.newAccount(), R.id.navigation_biblioteca)
        compose.waitForText(button)
        compose.onNodeWithText(button).performClick()
        compose.waitForText(screen)
    }

    private fun click(text: String): String? {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aPlanMustBeChosenAndTheChosenPlanIsNamed() {
        fromLibrary("Ser Premium", "COMPRAR PLAN")
        assertEquals("Por favor, selecciona un plan", click("COMPRAR PLAN"))
        // Choosing the three-month option makes the next purchase name it as "Plan Trimestral".
        click("3 MESES")
        assertEquals("Plan Trimestral", click("COMPRAR PLAN"))
    }

    @Test
    fun aRechargeNeedsAPackAndIsRefusedWhileUnpaid() {
        fromLibrary("Comprar créditos", "CONFIRMAR RECARGA")
        assertEquals("Por favor, selecciona un paquete", click("CONFIRMAR RECARGA"))
        click("500 Créditos")
        // With a pack chosen, the recharge reaches the payment gateway, which is unpaid by default
        // and refuses with UNPAID_MESSAGE.
        assertEquals(PaymentGateway.UNPAID_MESSAGE, click("CONFIRMAR RECARGA"))
    }
}
