/*
 * Tests the admin users screen, which keeps ordinary users and admins in two separate
 * RecyclerViews filtered by one search field. The tests cover the full list, the authors-only mode
 * reached with `solo_autores`, adding an account with a role through the dialog, and editing a
 * username and role. Each check filters by a unique name first so that accounts from other tests
 * don't appear. The helpers read the visible row labels, set the search text directly, and look
 * users up in the backend by username.
 */
package com.valrelor.appnovelero.admin

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.UserRepository
import io.github.jan.supabase.auth.auth
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdminUsersTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Reads the `text1` label of each child view currently laid out, not the whole adapter. A list
     * that is not VISIBLE yields an empty list.
     */
    private fun rows(scenario: ActivityScenario<MainActivity>, list: Int): List<String> {
        var names = emptyList<String>()
        scenario.onActivity { a ->
            val rv = a.requireViewById<RecyclerView>(list)
            names = if (rv.visibility != View.VISIBLE) emptyList()
            else (0 until rv.childCount).map { rv.getChildAt(it)!!.requireViewById<TextView>(android.R.id.text1).text.toString() }
        }
        return names
    }

    private fun search(scenario: ActivityScenario<MainActivity>, text: String) =
        scenario.onActivity { it.requireViewById<TextView>(R.id.et_buscar_usuarios).text = text }

    /**
     * Returns null while the username does not exist in the backend.
     */
    private fun profile(username: String) = runBlocking { UserRepository().getAllUsers() }.find { it.username == username }

    @Test
    fun listsAllUsersOrOnlyAuthors() {
        // A random six-character prefix makes the search match only the three accounts made here.
        val prefix = "l" + UUID.randomUUID().toString().take(6)
        val autor = Backend.newAccount(3, prefix)
        // Has the author role but no series or volume, so it is listed among users but not among
        // authors.
        val sinObras = Backend.newAccount(3, prefix)
        // a reader whose translator request was approved keeps rol_id 5
        val traductor = Backend.newAccount(5, prefix)
        newWork(autor.id, "Obra-$prefix")
        newWork(traductor.id, "Otra-$prefix", estado = "revision")
        val (admin, scenario) = launchAsAdmin(R.id.navigation_admin_usuarios)
        search(scenario, prefix)
        // All three match the prefix regardless of role, so they all appear in the users list.
        Backend.awaitMain { rows(scenario, R.id.rv_admin_users).toSet() == setOf(autor.username, sinObras.username, traductor.username) }
        search(scenario, admin.username)
        // Admins appear only in the second list.
        Backend.awaitMain { rows(scenario, R.id.rv_admin_admins) == listOf(admin.username) }

        // the authors are those with a series or a volume, as the dashboard's card counts them
        scenario.onActivity { nav(it).navigate(R.id.navigation_admin_usuarios, Bundle().apply { putBoolean("solo_autores", true) }) }
        // The filter is applied again on the screen opened in authors mode.
        search(scenario, prefix)
        // Authorship comes from owning a series or volume, not from the role. The role-5
        // translator with a work in review is included, while the role-3 account without works is
        // not.
        Backend.awaitMain { rows(scenario, R.id.rv_admin_users).toSet() == setOf(autor.username, traductor.username) }
        // The subtitle counts the two filtered authors.
        assertEquals("2 usuarios", usersSubtitle(scenario))
        // In authors mode the admins list shows nothing.
        assertEquals(emptyList<String>(), rows(scenario, R.id.rv_admin_admins))
        scenario.close()
    }

    @Test
    fun addsAUserWithARole() {
        val (admin, scenario) = launchAsAdmin(R.id.navigation_admin_usuarios)
        val name = "nuevo_" + UUID.randomUUID().toString().take(6)
        scenario.onActivity { it.requireViewById<View>(R.id.btn_agregar_usuario_nuevo).performClick() }
        // Idling the main looper lets the dialog appear before Compose looks up its fields.
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Nombre de usuario").performTextInput(name)
        compose.onNodeWithText("Correo electrónico").performTextInput("$name@example.com")
        // Five characters is one below the six-character minimum the toast names.
        compose.onNodeWithText("Contraseña").performTextInput("12345")
        compose.onNodeWithText("Autor").performClick()
        compose.onNodeWithText("Guardar").performClick()
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "La contraseña debe tener al menos 6 caracteres" }
        // The rejected form must not create a profile.
        assertNull(profile(name))

        compose.onNodeWithText("Contraseña").performTextReplacement("secreto123")
        compose.onNodeWithText("Guardar").performClick()
        Backend.awaitMain { profile(name) != null }
        // The "Autor" choice stores `rol_id` 3.
        assertEquals(3, profile(name)?.rol_id)
        // the new account waits for its mail confirmation: the admin stays signed in
        assertEquals(admin.id, SupabaseClient.client.auth.currentUserOrNull()?.id)
        search(scenario, name)
        Backend.awaitMain { rows(scenario, R.id.rv_admin_users) == listOf(name) }
        scenario.close()
    }

    @Test
    fun editsUsernameAndRole() {
        val lector = Backend.newAccount(5, "editar")
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_usuarios)
        search(scenario, lector.username)
        // The username is unique, so exactly one row must match before the first child is clicked.
        Backend.awaitMain { rows(scenario, R.id.rv_admin_users) == listOf(lector.username) }
        // Clicking the row opens the edit dialog.
        scenario.onActivity { it.requireViewById<RecyclerView>(R.id.rv_admin_users).getChildAt(0)!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()

        val nuevo = lector.username + "_x"
        // The username field is found by its prefilled current value.
        compose.onNodeWithText(lector.username).performTextReplacement(nuevo)
        compose.onNodeWithText("Admin").performClick()
        compose.onNodeWithText("Guardar").performClick()
        // The "Admin" choice stores `rol_id` 1.
        compose.waitUntil(10_000) { profile(nuevo)?.rol_id == 1 }
        // The edit keeps the account's email.
        assertEquals(lector.email, profile(nuevo)?.email)
        search(scenario, nuevo)
        // After the role change, the user moves to the admins list.
        Backend.awaitMain { rows(scenario, R.id.rv_admin_admins) == listOf(nuevo) }
        scenario.close()
    }
}
