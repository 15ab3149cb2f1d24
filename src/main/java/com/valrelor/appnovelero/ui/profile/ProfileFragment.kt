/*
 * Shows the signed-in user's profile: avatar, name, role, counts of finished and own books, an
 * admin entry, account entries and logout. ProfileFragment reads the profile, progress and book
 * list from the activity-scoped MainViewModel, derives the counts and passes plain values and
 * callbacks to ProfileScreenContent, which only draws. Avatar changes go through an in-composition
 * menu, the system content picker and UserRepository, and each is followed by a forced profile
 * reload. isAvatarUploading is set before either operation and cleared in its finally block, so
 * the avatar shows a spinner meanwhile. onResume reloads the data each time the screen returns,
 * and logout replaces the whole task with LoginActivity.
 */
package com.valrelor.appnovelero.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.ui.auth.LoginActivity
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import com.valrelor.appnovelero.ui.theme.valrelorAccent
import com.valrelor.appnovelero.ui.theme.valrelorBg
import com.valrelor.appnovelero.ui.theme.valrelorCard
import com.valrelor.appnovelero.ui.theme.valrelorDanger
import com.valrelor.appnovelero.ui.theme.valrelorInputBg
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import com.valrelor.appnovelero.ui.theme.valrelorPrimary
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileFragment : Fragment() {

    /**
     * Local repository instances: logout goes through authRepository, while avatar upload and
     * profile writes go through userRepository.
     */
    private val authRepository = AuthRepository()
    private val userRepository = UserRepository()
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Held by the fragment rather than the composition, so the coroutines below can set it.
     * Reading .value inside setContent makes the screen recompose when it changes. Upload and
     * removal share this single flag.
     */
    private val isAvatarUploading = mutableStateOf(false)

    /**
     * Registered in a field initializer, which runs before the fragment is created, as the
     * Activity Result API requires. GetContent delivers null when the user backs out, and then
     * nothing happens.
     */
    private val pickAvatarLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { subirAvatarEnSegundoPlano(it) }
    }

    /**
     * Uploads the picked image and points the profile at it. The coroutine runs in the view
     * lifecycle scope, so leaving the screen cancels it. The finally block clears the spinner on
     * every exit from the try, including the early return below.
     */
    private fun subirAvatarEnSegundoPlano(uri: Uri) {
        isAvatarUploading.value = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The stream is read fully into memory on the IO dispatcher. If the resolver
                // returns no stream, the coroutine ends here with no message.
                val bytes = withContext(Dispatchers.IO) { requireContext().contentResolver.openInputStream(uri)?.readBytes() } ?: return@launch
                // The millisecond timestamp varies the name per upload; for example, 123456 gives
                // avatar_123456.jpg.
                val fileName = "avatar_${System.currentTimeMillis()}.jpg"
                // A null result means the upload failed; otherwise it is the URL that gets stored
                // in the profile.
                val urlSubida = userRepository.uploadUserAvatar(fileName, bytes)

                if (urlSubida != null) {
                    // If no profile is loaded, or the upsert returns false, the profile is left as
                    // it is and no message is shown.
                    val miPerfil = mainViewModel.userProfile.value
                    if (miPerfil != null) {
                        val perfilActualizado = miPerfil.copy(avatar_url = urlSubida)
                        if (userRepository.upsertUserProfile(perfilActualizado)) {
                            // Forcing the reload refreshes the shared userProfile flow that the
                            // composition collects, so the new image appears.
                            mainViewModel.loadUserProfile(forceRefresh = true)
                            Toast.makeText(context, "Foto de perfil actualizada", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    Toast.makeText(context, "Error al subir la imagen", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception, including one from reading the stream, is logged and reported
                // with a generic toast; the spinner is still cleared by finally.
                e.printStackTrace()
                Toast.makeText(context, "Error inesperado", Toast.LENGTH_SHORT).show()
            } finally {
                isAvatarUploading.value = false
            }
        }
    }

    /**
     * Clears the avatar by storing an empty URL rather than null. The screen and the menu both
     * test it with isNullOrEmpty, so an empty string shows the initial letter and hides the
     * removal option. Uses the same spinner flag and forced reload as the upload.
     */
    private fun quitarFotoPerfil() {
        isAvatarUploading.value = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val miPerfil = mainViewModel.userProfile.value
                if (miPerfil != null) {
                    val perfilActualizado = miPerfil.copy(avatar_url = "")
                    if (userRepository.upsertUserProfile(perfilActualizado)) {
                        mainViewModel.loadUserProfile(forceRefresh = true)
                        Toast.makeText(context, "Foto de perfil eliminada", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Error al quitar foto", Toast.LENGTH_SHORT).show()
            } finally {
                isAvatarUploading.value = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    val userProfile by mainViewModel.userProfile.collectAsState()
                    val progress by mainViewModel.userProgress.collectAsState()
                    val allBooks by mainViewModel.allBooks.collectAsState()

                    // Only entries at exactly 100 count as read; progress values 100, 99 and 100
                    // give 2.
                    val booksRead = progress.count { it.progreso == 100 }
                    val currentUserId = SupabaseClient.client.auth.currentUserOrNull()?.id
                    // A book counts as uploaded when traductor_id equals the signed-in user's id.
                    // With no session the id is null, so only books whose traductor_id is also
                    // null would match.
                    val booksUploaded = allBooks.count { it.traductor_id == currentUserId }

                    // Kept with remember, not rememberSaveable, so the menu starts closed whenever
                    // the view is recreated.
                    var showAvatarMenu by remember { mutableStateOf(false) }

                    // Menú de opciones para la foto de perfil
                    if (showAvatarMenu) {
                        // Decides whether the removal option is offered; null and empty URLs both
                        // count as no photo.
                        val tieneFoto = !userProfile?.avatar_url.isNullOrEmpty()
                        // Tapping outside or pressing back closes the menu by clearing the same
                        // flag.
                        Dialog(onDismissRequest = { showAvatarMenu = false }) {
                            Card(
                                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                                shape = RoundedCornerShape(24.dp),
                                colors = CardDefaults.cardColors(containerColor = valrelorCard)
                            ) {
                                Column(
                                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                                    verticalArrangement = Arrangement.spacedBy(16.dp)
                                ) {
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                        Text("Foto de perfil", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                        Icon(imageVector = Icons.Default.Close, contentDescription = "Cerrar", modifier = Modifier.size(24.dp).clickable { showAvatarMenu = false }, tint = valrelorMuted)
                                    }
                                    // A 1 dp full-width box drawn in the input color serves as a
                                    // divider under the header.
                                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(valrelorInputBg))

                                    // Opción: Elegir de la galería
                                    Row(
                                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(valrelorInputBg).clickable {
                                            // The menu closes before the system picker opens; the
                                            // chosen image comes back through pickAvatarLauncher.
                                            showAvatarMenu = false
                                            pickAvatarLauncher.launch("image/*")
                                        }.padding(16.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        Icon(imageVector = Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(20.dp), tint = valrelorAccent)
                                        Spacer(modifier = Modifier.width(12.dp))
                                        Text("Elegir de la galería", color = Color.White, fontSize = 14.sp)
                                    }

                                    // Opción: Quitar foto actual (Solo si tiene)
                                    if (tieneFoto) {
                                        Row(
                                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(valrelorInputBg).clickable {
                                                showAvatarMenu = false
                                                // quitarFotoPerfil runs after the menu closes and
                                                // turns on the spinner itself.
                                                quitarFotoPerfil()
                                            }.padding(16.dp),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.Start
                                        ) {
                                            Icon(imageVector = Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(20.dp), tint = valrelorDanger)
                                            Spacer(modifier = Modifier.width(12.dp))
                                            Text("Quitar foto actual", color = valrelorDanger, fontSize = 14.sp)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A missing profile falls back to the name Usuario and no avatar. isAdmin is
                    // true only when rol_id equals 1, so any other value, or a null profile, hides
                    // the admin card. The username and password dialogs are shown on
                    // childFragmentManager. The username dialog shares this MainViewModel, so its
                    // reload also updates this screen.
                    ProfileScreenContent(
                        username = userProfile?.username ?: "Usuario",
                        avatarUrl = userProfile?.avatar_url,
                        isAdmin = userProfile?.rol_id == 1,
                        booksRead = booksRead,
                        booksUploaded = booksUploaded,
                        isUploadingAvatar = isAvatarUploading.value,
                        onLogout = { realizarCerrarSesion() },
                        onEditAvatar = { showAvatarMenu = true },
                        onGoToDashboard = { findNavController().navigate(R.id.action_navigation_perfil_to_navigation_admin_dashboard) },
                        onGoToPayment = { findNavController().navigate(R.id.action_navigation_perfil_to_navigation_payment) },
                        onGoToCredits = { findNavController().navigate(R.id.action_navigation_perfil_to_navigation_credits) },
                        onNavigateToLeidos = {
                            val bundle = Bundle().apply { putString("seccion_titulo", "Libros Leídos") }
                            findNavController().navigate(R.id.action_navigation_perfil_to_navigation_listado_completo, bundle)
                        },
                        onNavigateToEstadisticas = {
                            val bundle = Bundle().apply { putInt("target_tab", 3) }
                            findNavController().navigate(R.id.navigation_biblioteca, bundle)
                        },
                        onEditUsername = { EditUsernameDialogFragment.newInstance().show(childFragmentManager, EditUsernameDialogFragment.TAG) },
                        onEditPassword = { EditPasswordDialogFragment.newInstance().show(childFragmentManager, EditPasswordDialogFragment.TAG) }
                    )
                }
            }
        }
    }

    /**
     * Order matters here. The session is ended and clearCartStateFlow runs before LoginActivity
     * starts. NEW_TASK together with CLEAR_TASK removes the existing activities of the task, so
     * back cannot return here. finish() then ends the host activity. requireContext is used while
     * the fragment is still attached.
     */
    private fun realizarCerrarSesion() {
        viewLifecycleOwner.lifecycleScope.launch {
            authRepository.logout()
            mainViewModel.clearCartStateFlow()
            val intent = Intent(requireContext(), LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            requireActivity().finish()
        }
    }

    /**
     * Runs on every return to the screen, so the counts and the profile pick up changes made
     * elsewhere. Only the book list is requested with forceRefresh = true; the profile and
     * progress loads use their defaults.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.loadUserProfile()
        mainViewModel.loadUserProgress()
        mainViewModel.loadAllBooks(forceRefresh = true)
    }
}

/** The profile screen: avatar, name, reading figures, the staff panel and the account's entries. */
@Composable
fun ProfileScreenContent(
    username: String,
    avatarUrl: String?,
    isAdmin: Boolean,
    booksRead: Int,
    booksUploaded: Int,
    isUploadingAvatar: Boolean,
    onLogout: () -> Unit,
    onEditAvatar: () -> Unit,
    onGoToDashboard: () -> Unit,
    onGoToPayment: () -> Unit,
    onGoToCredits: () -> Unit,
    onNavigateToLeidos: () -> Unit,
    onNavigateToEstadisticas: () -> Unit,
    onEditUsername: () -> Unit,
    onEditPassword: () -> Unit
) {
    // The padding comes after verticalScroll in the modifier chain, so it sits inside the scrolled
    // content rather than around the viewport.
    Column(
        modifier = Modifier.fillMaxSize().background(valrelorBg).verticalScroll(rememberScrollState()).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The 110 dp circle is the only way into the avatar menu. Clipping before the background
        // and the click keeps both the fill and the touch ripple round.
        Box(
            modifier = Modifier.size(110.dp).clip(CircleShape).background(valrelorCard).clickable { onEditAvatar() },
            contentAlignment = Alignment.Center
        ) {
            // Without a URL the first letter of the name is shown in upper case: maria gives M,
            // and the fallback Usuario gives U.
            if (!avatarUrl.isNullOrEmpty()) {
                AsyncImage(model = avatarUrl, contentDescription = stringResource(R.string.imagen_perfil), contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            } else {
                Text(username.take(1).uppercase(), color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold)
            }
            // Drawn after the image or letter in the same centered Box, so the spinner sits on top
            // of it while isUploadingAvatar is true.
            if (isUploadingAvatar) CircularProgressIndicator(color = valrelorAccent)
        }
        Text(username, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // The role label follows the same isAdmin flag that decides whether the admin card
        // appears.
        Text(stringResource(if (isAdmin) R.string.administrador else R.string.usuario_free), color = valrelorMuted, fontSize = 13.sp)
        // The two stats share the row equally through weight(1f), with 12 dp between them. The
        // first opens the full read list; the second opens the library screen with a tab argument.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ProfileStat(booksRead, stringResource(R.string.estadistica_leidos), onNavigateToLeidos)
            ProfileStat(booksUploaded, stringResource(R.string.estadistica_publicados), onNavigateToEstadisticas)
        }
        // Only admins see this card, and tapping anywhere on it opens the dashboard.
        if (isAdmin) {
            Card(
                modifier = Modifier.fillMaxWidth().clickable { onGoToDashboard() },
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = valrelorPrimary)
            ) { AdminPanelCard() }
        }
        ProfileEntry(stringResource(R.string.perfil_btn_premium), stringResource(R.string.perfil_desc_premium), onGoToPayment)
        ProfileEntry(stringResource(R.string.perfil_btn_credits), stringResource(R.string.perfil_desc_credits), onGoToCredits)
        // The name and password entries pass null descriptions, so ProfileEntry draws only their
        // titles.
        ProfileEntry(stringResource(R.string.ajuste_nombre), null, onEditUsername)
        ProfileEntry(stringResource(R.string.ajuste_password), null, onEditPassword)
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = valrelorCard, contentColor = valrelorDanger)
        ) { LogoutButtonContent() }
    }
}

/**
 * Declared on RowScope so it can use weight; each stat takes an equal share of the row's width.
 */
@Composable
private fun RowScope.ProfileStat(value: Int, label: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.weight(1f).clip(RoundedCornerShape(16.dp)).background(valrelorCard).clickable { onClick() }.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value.toString(), color = valrelorAccent, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(label, color = valrelorMuted, fontSize = 12.sp)
    }
}

/**
 * A full-width tappable block; the description line is drawn only when it is not null.
 */
@Composable
private fun ProfileEntry(title: String, description: String?, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(valrelorInputBg).clickable { onClick() }.padding(16.dp)) {
        Text(title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (description != null) Text(description, color = valrelorMuted, fontSize = 12.sp)
    }
}

/**
 * Takes a RowScope receiver because a Material 3 Button lays out its content in a Row, which puts
 * the icon and label side by side. The label uses the button's content color, which the caller
 * sets to valrelorDanger.
 */
@Composable
private fun RowScope.LogoutButtonContent() {
    Icon(
        painter = painterResource(id = R.drawable.ic_logout),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = valrelorDanger
    )
    Spacer(Modifier.width(12.dp))
    Text(
        text = stringResource(R.string.btn_cerrar_sesion),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Takes a ColumnScope receiver because a Material 3 Card lays out its content in a Column. The
 * inner text column takes weight(1f), so it fills the width left after the 42 dp icon and the 18
 * dp spacer.
 */
@Composable
private fun ColumnScope.AdminPanelCard() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icono_publicar),
            contentDescription = stringResource(R.string.desc_icono_admin),
            modifier = Modifier.size(42.dp),
            tint = Color.White
        )
        Spacer(Modifier.width(18.dp))
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(R.string.panel_administrador),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.gestiona_usuarios_ventas_y_libros),
                color = Color.White,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
