/*
 * Shows the payment screen and, each time its pay button is tapped, shows a short processing toast
 * and opens CheckoutActivity. onCreate inflates the binding and sets it as the content view before
 * setupListeners runs, because the click listener is attached through that binding.
 */
package com.valrelor.appnovelero.ui.payment

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.databinding.ActivityPaymentBinding
import com.valrelor.appnovelero.ui.order.CheckoutActivity

class PaymentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPaymentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflar el layout con ViewBinding
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupListeners()
    }

    private fun setupListeners() {
        // Al hacer clic en el botón principal
        binding.btnPagar.setOnClickListener {
            Toast.makeText(this, getString(R.string.procesando_pago), Toast.LENGTH_SHORT).show()

            // Redirigir a la actividad de Checkout
            val intent = Intent(this, CheckoutActivity::class.java)
            // No finish() is called here, so this screen stays open beneath checkout.
            startActivity(intent)
        }
    }
}
