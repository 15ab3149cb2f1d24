/*
 * Robolectric tests run the registration, sign-in and password recovery screens against the test
 * backend. Before each test the backend is started and any session is signed out, so every test
 * begins signed out. Fields are found by their string resources through the Compose rule.
 * Robolectric shadows record which activity a screen starts, and each test launches that activity
 * itself through `launch`, which records the scenario so `close` can shut it down.
 */
package com.valrelor.appnovelero.ui.auth

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthFlowTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Labels come from string resources, so the tests follow whatever text the app defines for
     * them.
     */
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun text(id: Int) = context.getString(id)

    private val scenarios = mutableListOf<ActivityScenario<*>>()

    /**
     * Every scenario is added to `scenarios` as soon as it is launched, so `close` shuts all of
     * them even when an assertion fails partway through.
     */
    private fun <A : android.app.Activity> launch(intent: Intent) = ActivityScenario.launch<A>(intent).also { scenarios += it }

    @Before
    fun signedOut() = runBlocking {
        Backend.start()
        AuthRepository().logout()
    }

    @After
    fun close() = scenarios.forEach { it.close() }

    /**
     * Each check first lets Compose finish pending work and then evaluates the condition.
     */
    private fun await(condition: () -> Boolean) = Backend.awaitMain { compose.waitForIdle(); condition() }

    private fun waitForText(value: String) = await { compose.onAllNodesWithText(value).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Returns right after the tap without waiting for the sign-in result. Callers check the toast
     * or the started activity themselves.
     */
    private fun signInThroughTheForm(email: String, password: String): ActivityScenario<LoginActivity> {
        val login = launch<LoginActivity>(Intent(context, LoginActivity::class.java))
        compose.onNodeWithText(text(R.string.hint_correo)).performTextInput(email)
        compose.onNodeWithText(text(R.string.hint_contrasena)).performTextInput(password)
        compose.onNodeWithText(text(R.string.btn_iniciar_sesion)).performClick()
        return login
    }

    /**
     * `nextStartedActivity` removes the intent it returns from the shadow's queue, and it returns
     * null when nothing has been started.
     */
    private fun startedActivity(scenario: ActivityScenario<*>): Intent? {
        var started: Intent? = null
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        return started
    }

    @Test
    fun aNewAccountRegistersConfirmsItsMailAndSignsIn() {
        // `nanoTime` keeps the email and username unique across runs against the same backend.
        val email = "nuevo_${System.nanoTime()}@example.com"
        val register = launch<RegisterActivity>(Intent(context, RegisterActivity::class.java))
        compose.onNodeWithText(text(R.string.hint_username_ej)).performTextInput("lector_${System.nanoTime()}")
        compose.onNodeWithText(text(R.string.hint_email_ej)).performTextInput(email)
        compose.onNodeWithText(text(R.string.hint_contrasena)).performTextInput("secreto123")
        compose.onNodeWithText(text(R.string.btn_crear_cuenta)).performClick()
        waitForText(text(R.string.exito_registro))
        compose.onNodeWithText(text(R.string.volver_inicio_sesion)).performClick()
        // Tapping back to sign-in must finish the registration screen.
        register.onActivity { assertTrue(it.isFinishing) }
        register.close()
        // the confirmation link redirects to appnovelero://login, which opens the sign-in screen
        assertEquals(303, Backend.httpStatus(Backend.mailLink(email)))
        val loginLink = Intent(Intent.ACTION_VIEW, Uri.parse("appnovelero://login"))
        // This checks through the manifest that the redirect target resolves to `LoginActivity`.
        assertEquals(LoginActivity::class.java.name, context.packageManager.resolveActivity(loginLink, 0)?.activityInfo?.name)

        val login = signInThroughTheForm(email, "secreto123")
        var main: Intent? = null
        // The started intent is stored while polling, because reading it also removes it from the
        // queue. It is then launched directly, since Robolectric does not start it.
        await { startedActivity(login).also { main = it }?.component?.className == MainActivity::class.java.name }
        launch<MainActivity>(main!!).onActivity {
            assertTrue(it.findViewById<android.view.View>(R.id.nav_view).isShown)
            // After sign-in, the main screen shows its bottom bar and opens on the explore
            // destination.
            assertEquals(R.id.navigation_explorar, it.findNavController(R.id.nav_host_fragment_content_main).currentDestination?.id)
        }
    }

    @Test
    fun signInRefusesAnEmptyFieldAndAWrongPassword() {
        val account = Backend.newAccount()
        val login = signInThroughTheForm(account.email, "")
        // The empty-password toast is checked with no wait, so the refusal happens before any
        // network call.
        assertEquals(text(R.string.error_campos_vacios), ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText(text(R.string.hint_contrasena)).performTextInput("incorrecta")
        compose.onNodeWithText(text(R.string.btn_iniciar_sesion)).performClick()
        // The wrong password is refused only after the backend answers. No activity is started,
        // and the sign-in screen stays open.
        await { ShadowToast.getTextOfLatestToast() == text(R.string.error_login_credenciales) }
        assertNull(startedActivity(login))
        login.onActivity { assertFalse(it.isFinishing) }
    }

    @Test
    fun theRecoveryMailsLinkSetsANewPasswordThatSignsIn() {
        val account = Backend.newAccount()
        val login = launch<LoginActivity>(Intent(context, LoginActivity::class.java))
        compose.onNodeWithText(text(R.string.olvide_contrasena)).performClick()
        login.onActivity {
            // The recovery form uses classic views, so it is filled through `findViewById` instead
            // of the Compose rule.
            it.findViewById<EditText>(R.id.et_correo_recuperar_frag).setText(account.email)
            it.findViewById<Button>(R.id.btn_enviar_instrucciones_frag).performClick()
        }
        await { ShadowToast.getTextOfLatestToast() == text(R.string.exito_actualizacion) }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse(Backend.mailLink(account.email)))
        val handler = context.packageManager.resolveActivity(link, 0)
        assertEquals(RecuperarContrasenaActivity::class.java.name, handler?.activityInfo?.name)
        // The link resolves to `RecuperarContrasenaActivity`, and naming that class explicitly
        // makes the launch open it.
        val recovery = launch<RecuperarContrasenaActivity>(link.setClassName(handler!!.activityInfo.packageName, handler.activityInfo.name))
        waitForText(text(R.string.dialog_password_hint))
        compose.onNodeWithText(text(R.string.dialog_password_hint)).performTextInput("otraClave9")
        compose.onNodeWithText(text(R.string.dialog_password_confirm_hint)).performTextInput("otraClave9")
        compose.onNodeWithText(text(R.string.btn_actualizar_dialog)).performClick()
        // A successful update sends the user back to `LoginActivity`.
        await { startedActivity(recovery)?.component?.className == LoginActivity::class.java.name }

        runBlocking {
            AuthRepository().logout()
            assertNotNull(AuthRepository().login(account.email, account.password))
            assertNull(AuthRepository().login(account.email, "otraClave9"))
        }
    }
}
