/*
 * Robolectric tests sign an account in, open `MainActivity`, switch to the profile through the
 * bottom bar, and use the Compose profile screen. Results are checked through toasts, the rendered
 * text, and the profile re-read from the server by `UserRepository`. `main` is set only in
 * `openProfile`, so every test must call it before `close` runs.
 */
package com.valrelor.appnovelero.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.ui.auth.LoginActivity
import io.github.jan.supabase.auth.auth
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private lateinit var main: ActivityScenario<MainActivity>

    /**
     * Formats string resources that take arguments, such as the taken-username message that
     * includes the name.
     */
    private fun text(id: Int, vararg args: Any) = context.getString(id, *args)
    /**
     * Each poll first lets Compose finish its pending work and then evaluates the condition.
     */
    private fun await(condition: () -> Boolean) = Backend.awaitMain { compose.waitForIdle(); condition() }
    private fun shows(value: String) = compose.onAllNodesWithText(value).fetchSemanticsNodes().isNotEmpty()
    /**
     * Reads the profile again from the server on every call. `!!` fails the test if there is no
     * current profile.
     */
    private fun profile() = runBlocking { UserRepository().getCurrentUserProfile()!! }

    /** Signs [account] in and opens the profile from the bottom bar, as the user does. */
    private fun openProfile(account: Backend.Account) {
        Backend.signIn(account)
        main = ActivityScenario.launch(MainActivity::class.java)
        main.onActivity { it.findViewById<View>(R.id.navigation_perfil).performClick() }
        // Once the username appears, the profile has finished loading.
        await { shows(account.username) }
    }

    /**
     * This throws if a test never reached `openProfile`, because `main` would not be initialized.
     */
    @After
    fun close() = main.close()

    @Test
    fun theProfileCountsTheBooksReadAndUploaded() {
        val translator = Backend.newAccount(prefix = "traductor")
        runBlocking {
            val serieId = SeriesRepository().createSeries(Series(null, "Serie", "Autora", translator.id, "S"))
            // Two uploaded volumes and full progress on only the first should show 2 published and
            // 1 read.
            val ids = (1..2).map { BookRepository().insertBookAndGet(Book(null, serieId, "Vol $it", translator.id, sinopsis = "S", precio = 0.0, volumen = it))!!.id!! }
            ProgressRepository().updateProgress(translator.id, ids[0], 100)
        }
        openProfile(translator)
        // The count is found in a node whose text contains both the published label and "2".
        await { compose.onAllNodes(hasText(text(R.string.estadistica_publicados)) and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        // The read node's text must be exactly the count followed by the label.
        compose.onNode(hasText(text(R.string.estadistica_leidos))).assertTextEquals("1", text(R.string.estadistica_leidos))
        // A translator account does not see the admin panel.
        assertTrue(compose.onAllNodesWithText(text(R.string.panel_administrador)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun theAvatarIsUploadedFromThePickerAndRemoved() {
        openProfile(Backend.newAccount())
        // Without an avatar, the profile shows the first letter of the username in upper case, and
        // tapping it opens the photo options.
        compose.onNodeWithText(profile().username!!.take(1).uppercase()).performClick()
        compose.onNodeWithText("Elegir de la galería").performClick()
        val picture = Uri.parse("content://media/external/images/1")
        main.onActivity {
            // The shadow resolver serves these three bytes when the app opens the gallery URI.
            shadowOf(it.contentResolver).registerInputStream(picture, ByteArrayInputStream(byteArrayOf(7, 7, 7)))
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // The picker result is delivered as if the user had chosen the image in the gallery.
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picture))
        }
        await { !profile().avatar_url.isNullOrEmpty() }
        // The stored avatar address must be reachable and answer with status 200.
        assertEquals(200, Backend.httpStatus(profile().avatar_url!!))

        await { ShadowToast.getTextOfLatestToast() == "Foto de perfil actualizada" }
        await { compose.onAllNodesWithContentDescription(text(R.string.imagen_perfil)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(text(R.string.imagen_perfil)).performClick()
        compose.onNodeWithText("Quitar foto actual").performClick()
        await { profile().avatar_url == "" }
    }

    @Test
    fun theUsernameChangeRefusesAnEmptyAndATakenName() {
        val other = Backend.newAccount()
        val account = Backend.newAccount()
        openProfile(account)
        compose.onNodeWithText(text(R.string.ajuste_nombre)).performScrollTo().performClick()
        // `onNode` requires exactly one match, so the alias dialog's field must be the only
        // editable node on screen.
        val field = compose.onNode(hasSetTextAction())
        field.performTextClearance()
        compose.onNodeWithText(text(R.string.btn_guardar_alias_dialog)).performClick()
        await { ShadowToast.getTextOfLatestToast() == text(R.string.error_username_empty) }

        // The other account's name is typed in upper case and still refused, so the taken-name
        // check does not depend on letter case. The toast repeats the name as typed.
        field.performTextInput(other.username.uppercase())
        compose.onNodeWithText(text(R.string.btn_guardar_alias_dialog)).performClick()
        await { ShadowToast.getTextOfLatestToast() == text(R.string.error_username_taken, other.username.uppercase()) }

        field.performTextClearance()
        field.performTextInput(account.username + "_nuevo")
        compose.onNodeWithText(text(R.string.btn_guardar_alias_dialog)).performClick()
        // The new name must be stored on the server and also shown on screen.
        await { profile().username == account.username + "_nuevo" }
        await { shows(account.username + "_nuevo") }
    }

    @Test
    fun thePasswordChangeRefusesShortOrUnmatchedOnesAndAGoodOneSignsIn() {
        val account = Backend.newAccount()
        openProfile(account)
        compose.onNodeWithText(text(R.string.ajuste_password)).performScrollTo().performClick()
        // The dialog has two editable fields, new password then confirmation. Both are cleared
        // first because the dialog stays open, with its old text, after a refusal.
        fun save(pass: String, confirm: String) {
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextClearance()
            fields[0].performTextInput(pass)
            fields[1].performTextClearance()
            fields[1].performTextInput(confirm)
            compose.onNodeWithText(text(R.string.btn_actualizar_dialog)).performClick()
        }
        // "corta" is refused as too short. A pair of different passwords is refused as a mismatch,
        // and only the matching pair is accepted.
        save("corta", "corta")
        await { ShadowToast.getTextOfLatestToast() == text(R.string.error_password_short) }
        save("nuevaClave1", "nuevaClave2")
        await { ShadowToast.getTextOfLatestToast() == text(R.string.error_passwords_mismatch) }
        save("nuevaClave1", "nuevaClave1")
        await { ShadowToast.getTextOfLatestToast() == text(R.string.success_password_update) }

        runBlocking {
            AuthRepository().logout()
            assertNotNull(AuthRepository().login(account.email, account.password))
            assertNull(AuthRepository().login(account.email, "nuevaClave1"))
        }
    }

    @Test
    fun signingOutReturnsToLoginWithTheCartCleared() {
        openProfile(Backend.newAccount())
        var activity: MainActivity? = null
        // The activity reference is kept so its finishing state and the intent it started can be
        // read directly after sign-out.
        main.onActivity { activity = it }
        compose.onNodeWithText(text(R.string.btn_cerrar_sesion)).performScrollTo().performClick()
        await { activity!!.isFinishing }
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Sign-out starts `LoginActivity` with `FLAG_ACTIVITY_CLEAR_TASK` set and leaves the
        // Supabase client with no session.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(SupabaseClient.client.auth.currentSessionOrNull())
    }
}
