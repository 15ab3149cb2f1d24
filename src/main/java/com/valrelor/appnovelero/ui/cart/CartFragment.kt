/*
 * Shows the signed-in user's cart. onResume asks the activity-scoped MainViewModel to reload the
 * cart for the current user, and CartScreen redraws from its cartItems flow. Each volume shows
 * with its cover, volume number, price and a remove button. The total and the button that
 * navigates to checkout appear only while the cart is not empty. Prices and the total go through
 * precio, which rounds to whole credits.
 */
package com.valrelor.appnovelero.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import io.github.jan.supabase.auth.auth

/** The volumes in the user's cart, with their total and the way on to payment. */
class CartFragment : Fragment() {

    /**
     * Shared with the host activity, so the cart state is the one the other fragments of that
     * activity see.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { ValrelorTheme { CartScreen() } }
        }

    // Reloaded on each resume, so a cart emptied by a finished checkout shows empty on return
    override fun onResume() {
        super.onResume()
        // With no signed-in user nothing is requested, and whatever cartItems already holds stays
        // on screen.
        SupabaseClient.client.auth.currentUserOrNull()?.id?.let { mainViewModel.loadCartForUser(it) }
    }

    @Composable
    fun CartScreen() {
        // Each emission of cartItems recomposes the list, the total and the checkout button
        // together.
        val items by mainViewModel.cartItems.collectAsState()
        Column(modifier = Modifier.fillMaxSize().background(ValrelorBg).padding(16.dp)) {
            Text(stringResource(R.string.carrito), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            LazyColumn(modifier = Modifier.weight(1f)) {
                // With an empty cart only the placeholder is added, since items() over an empty
                // list adds no rows.
                if (items.isEmpty()) item(content = CartFragmentSingletons.getEmptyCartPlaceholder())
                // Row keys use the volume id, or the title when the id is null.
                items(items, key = { it.id ?: it.titulo }) { libro ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp))
                            .background(ValrelorCard).padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The cover has no content description; its crop and rounded corners match
                        // the other rows.
                        AsyncImage(libro.portada_url, null, contentScale = ContentScale.Crop,
                            modifier = Modifier.size(48.dp, 70.dp).clip(RoundedCornerShape(6.dp)).background(ValrelorBg))
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(libro.titulo, color = Color.White, fontWeight = FontWeight.Bold)
                            Text("Volumen ${libro.volumen}", color = ValrelorMuted, fontSize = 12.sp)
                            Text(precio(libro.precio), color = ValrelorAccent, fontSize = 14.sp)
                        }
                        // Removal is asked of the view model by volume id. The row disappears once
                        // cartItems emits again.
                        IconButton(onClick = { mainViewModel.removeFromCart(libro.id ?: "") },
                            content = CartFragmentSingletons.getRemoveFromCartIcon())
                    }
                }
            }
            if (items.isNotEmpty()) {
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
                    Text(stringResource(R.string.total), color = Color.White, fontSize = 18.sp, modifier = Modifier.weight(1f))
                    // The Double prices are summed before formatting, so 3.5 + 2.0 gives 5.5,
                    // which shows as "6 Cr".
                    Text(precio(items.sumOf { it.precio }), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                // Checkout is its own destination; the cart screen only navigates there.
                Button(
                    onClick = { findNavController().navigate(R.id.action_navigation_carrito_to_checkoutFragment) },
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ValrelorAccent),
                    content = CartFragmentSingletons.getProceedToPaymentLabel()
                )
            }
        }
    }

    /**
     * "%.0f" rounds half up to a whole number, so 4.5 gives "5 Cr" and 4.4 gives "4 Cr". It uses
     * the default locale.
     */
    private fun precio(valor: Double) = "%.0f Cr".format(valor)
}
