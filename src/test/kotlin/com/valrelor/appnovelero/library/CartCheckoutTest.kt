/*
 * Drives the cart and the purchase path through the app's activities on Robolectric, with the data
 * seeded through the repositories. readerWithCart gives a translator a two-volume series and puts
 * both volumes in a new reader's cart, and openCart opens the library and taps its cart icon. The
 * checkout test follows each started Intent by hand from MainActivity to PaymentActivity to
 * CheckoutActivity, buys first with PaymentGateway unpaid and then with its paid flag set, and
 * after each attempt checks the orders, the cart and the translator's notifications.
 */
package com.valrelor.appnovelero.library

import android.content.Intent
import android.widget.Button
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.CartRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.dominio.model.Order
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.library.Shop.waitForText
import com.valrelor.appnovelero.ui.order.CheckoutActivity
import com.valrelor.appnovelero.ui.payment.PaymentActivity
import com.valrelor.appnovelero.ui.payment.PaymentGateway
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartCheckoutTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val cart = CartRepository()

    /**
     * Returns the translator first and the reader second; the translator is needed later to read
     * the sale notifications.
     */
    private fun readerWithCart(titulo: String): Pair<Backend.Account, Backend.Account> {
        val translator = Backend.newAccount(prefix = "traductor")
        val reader = Backend.newAccount()
        val (_, volumes) = Shop.series(translator, titulo, volumes = 2)
        runBlocking { volumes.forEach { cart.insertCartItem(reader.id, it.id!!) } }
        return translator to reader
    }

    /** The cart as a reader reaches it: the cart icon of the library. */
    private fun openCart(reader: Backend.Account) = Catalogo.abrir(reader, R.id.navigation_biblioteca).also {
        // Waits for library content so the cart icon is present before it is tapped.
        compose.waitForText("Ser Premium")
        compose.onNodeWithContentDescription("Carrito").performClick()
    }

    @Test
    fun theCartListsMyVolumesRemovesThemAndThenSaysItIsEmpty() {
        val (_, reader) = readerWithCart("Carro")
        openCart(reader)
        compose.waitForText("Carro Vol 2")
        // The total covers both volumes: they are later ordered at 30.0 and 70.0, and 30 + 70 =
        // 100.
        compose.onNodeWithText("100 Cr").assertExists()

        compose.onAllNodesWithContentDescription("Eliminar del carrito")[0].performClick()
        // After one removal exactly one title containing "Carro Vol" remains, and the next line
        // checks that the stored cart agrees.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Carro Vol", substring = true).fetchSemanticsNodes().size == 1 }
        assertEquals(1, runBlocking { cart.getUserCart(reader.id) }.size)
        compose.onAllNodesWithContentDescription("Eliminar del carrito")[0].performClick()
        compose.waitForText("El carrito de compras está vacío")
        // Once the cart is empty the pay button is no longer shown.
        assertEquals(0, compose.onAllNodesWithText("Proceder al pago").fetchSemanticsNodes().size)
        assertEquals(0, runBlocking { cart.getUserCart(reader.id) }.size)
    }

    @Test
    fun checkoutIsRefusedUnpaidAndOncePaidOrdersEachVolumeTellsTheTranslatorAndEmptiesTheCart() {
        val (translator, reader) = readerWithCart("Compra")
        // Both lambdas query again on every call, so each assertion sees the state at that moment.
        val orders = { runBlocking { SupabaseClient.client.postgrest["ordenes"].select { filter { eq("user_id", reader.id) } }.decodeList<Order>() } }
        val sold = { runBlocking { NotificationRepository().getUserNotifications(translator.id) } }

        // Robolectric records a started activity without launching it, so each Intent is read from
        // the shadow and its activity is built by hand.
        var next: Intent? = null
        openCart(reader).also {
            compose.waitForText("Proceder al pago")
            compose.onNodeWithText("Proceder al pago").performClick()
            compose.waitForIdle()
        }.onActivity { next = shadowOf(it).nextStartedActivity }
        assertEquals(PaymentActivity::class.java.name, next!!.component!!.className)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, next).setup().get()
        payment.findViewById<Button>(R.id.btn_pagar)!!.performClick()
        next = shadowOf(payment).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, next!!.component!!.className)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, next).setup().get()

        checkout.findViewById<Button>(R.id.btn_comprar)!!.performClick()
        // An unpaid purchase shows UNPAID_MESSAGE and leaves everything unchanged: 0 orders, both
        // volumes still in the cart, and 0 notifications.
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == PaymentGateway.UNPAID_MESSAGE }
        assertEquals(listOf(0, 2, 0), listOf(orders().size, runBlocking { cart.getUserCart(reader.id) }.size, sold().size))

        // The paid flag is global, so the finally block resets it even on failure; other tests
        // rely on the unpaid default.
        PaymentGateway.paid = true
        try {
            checkout.findViewById<Button>(R.id.btn_comprar)!!.performClick()
            // The checkout activity finishing marks the purchase as complete before the stored
            // results are read.
            Backend.awaitMain { checkout.isFinishing }
        } finally {
            PaymentGateway.paid = false
        }
        assertEquals("¡Compra realizada con éxito!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(30.0, 70.0), orders().map { it.precio }.sorted())
        assertEquals(0, runBlocking { cart.getUserCart(reader.id) }.size)
        // Each sale message quotes the volume title in single quotes, for example "...adquirido tu
        // volumen 'Compra Vol 1'" gives "Compra Vol 1", so there is one notification per volume.
        assertEquals(listOf("Compra Vol 1", "Compra Vol 2"), sold().map { it.mensaje.substringAfter("'").substringBefore("'") }.sorted())
    }
}
