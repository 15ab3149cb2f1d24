/*
 * Runs a purchase when the buy button is tapped. It reads the signed-in user's id, then, in a
 * coroutine bound to the activity's lifecycle, loads the cart, charges its total through
 * PaymentGateway, stores one order per volume, tells each translator, clears the cart and closes.
 * An empty cart, a refused charge or a failed order shows a toast and re-enables the button, and
 * nothing after that step runs.
 */
package com.valrelor.appnovelero.ui.order

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.CartRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.OrderRepository
import com.valrelor.appnovelero.databinding.ActivityCheckoutBinding
import com.valrelor.appnovelero.dominio.model.Order
import com.valrelor.appnovelero.ui.payment.PaymentGateway
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

/** Last step of a purchase: once paid, every volume of the cart becomes an order, its translator is told and the cart is emptied. */
class CheckoutActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the click listener is set, so finalizarCompra always finds it.
     */
    private lateinit var binding: ActivityCheckoutBinding
    private val cartRepository = CartRepository()
    private val orderRepository = OrderRepository()
    private val notificationRepository = NotificationRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnComprar.setOnClickListener { finalizarCompra() }
    }

    private fun finalizarCompra() {
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id
        if (userId == null) {
            Toast.makeText(this, getString(R.string.msg_no_id_usuario), Toast.LENGTH_SHORT).show()
            return
        }
        // Stays off while the coroutine runs, so a second tap cannot start a second charge; it is
        // turned back on only on the failure path.
        binding.btnComprar.isEnabled = false
        lifecycleScope.launch {
            val libros = cartRepository.getUserCart(userId)
            // The checks run in order and stop at the first hit, so an empty cart is never charged
            // and orders are stored only after charge returns true. For prices 30.0 and 70.0 the
            // gateway is asked for 100.0.
            val mensaje = when {
                libros.isEmpty() -> "El carrito de compras está vacío"
                !PaymentGateway.charge(libros.sumOf { it.precio }) -> PaymentGateway.UNPAID_MESSAGE
                // all stops at the first createOrder that returns false, so the volumes after it
                // get no order attempt.
                !libros.all { orderRepository.createOrder(Order(user_id = userId, libro_id = it.id ?: "", precio = it.precio)) } ->
                    getString(R.string.error_crear_orden)
                else -> null
            }
            if (mensaje != null) {
                Toast.makeText(this@CheckoutActivity, mensaje, Toast.LENGTH_SHORT).show()
                binding.btnComprar.isEnabled = true
                return@launch
            }
            libros.forEach { notificationRepository.notifyVolumePurchase(it.traductor_id ?: "", it.id ?: "", it.titulo) }
            cartRepository.clearCart(userId)
            Toast.makeText(this@CheckoutActivity, getString(R.string.compra_exitosa), Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
