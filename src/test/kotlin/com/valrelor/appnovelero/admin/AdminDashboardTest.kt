/*
 * Checks the admin dashboard end to end against the live backend. The first test seeds a
 * translator with one active work and one work in review, then reaches the dashboard through the
 * profile's admin panel button. It recomputes the four card counts from the repositories and waits
 * until each card shows its count. Then it taps every card, checks where it leads and whether
 * `solo_autores` is set, and pops back. The second test checks that a reader's profile offers no
 * admin panel entry at all.
 */
package com.valrelor.appnovelero.admin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.ApplicationRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdminDashboardTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun countsAndTheFourEntries() {
        val translator = Backend.newAccount(3, "trad")
        // The active work counts toward "Libros activos". Both works give this translator a series
        // and a book, yet the "Autores" count includes the translator only once.
        newWork(translator.id, "Dash-${translator.id.take(6)}")
        // A work in "revision" is left out of the active-books count, but its translator still
        // counts as an author.
        newWork(translator.id, "DashRev-${translator.id.take(6)}", estado = "revision")
        // the admin reaches the dashboard from the profile's admin panel
        val (_, scenario) = launchAsAdmin(R.id.navigation_perfil)
        // The profile renders asynchronously, so the test waits for the admin panel entry before
        // tapping it.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Panel de administrador").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Panel de administrador").performClick()
        compose.waitForIdle()
        // `onActivity` runs on the main thread, where the NavController may be read.
        scenario.onActivity { assertEquals(R.id.navigation_admin_dashboard, nav(it).currentDestination?.id) }

        val users = runBlocking { UserRepository().getAllUsers() }
        val books = runBlocking { BookRepository().getAllBooks() }
        val series = runBlocking { SeriesRepository().getAllSeries() }
        // The counts are taken from the whole shared backend at this moment, so rows from other
        // tests are included and only the relation to the cards is asserted.
        val expected = mapOf(
            "Usuarios" to users.size,
            "Libros activos" to books.count { it.estado == "activo" },
            "Autores" to (series.map { it.traductor_id } + books.map { it.traductor_id }).filterNotNull().distinct().size,
            "Solicitudes" to runBlocking { ApplicationRepository().getAllApplications() }.size
        )
        // Each card shows its count above its label
        for ((label, count) in expected) {
            // Both texts must match the same node, so the count has to sit in the same merged card
            // as its label.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText(label) and hasText("$count")).fetchSemanticsNodes().isNotEmpty() }
        }

        // "Autores" and "Usuarios" open the same destination and differ only by the `solo_autores`
        // argument.
        for ((label, dest) in listOf("Usuarios" to R.id.navigation_admin_usuarios, "Libros activos" to R.id.navigation_admin_libros,
                "Solicitudes" to R.id.navigation_admin_solicitudes, "Autores" to R.id.navigation_admin_usuarios)) {
            compose.onNodeWithText(label).performClick()
            compose.waitForIdle()
            // the list that the card opens has as many rows as the card counts
            if (label == "Autores") Backend.awaitMain { usersSubtitle(scenario) == "${expected[label]} usuarios" }
            scenario.onActivity { a ->
                assertEquals(dest, nav(a).currentDestination?.id)
                // `solo_autores` must be true only when arriving from "Autores". A missing
                // argument reads as false here.
                assertEquals(label == "Autores", nav(a).currentBackStackEntry?.arguments?.getBoolean("solo_autores") == true)
                // Popping back returns to the dashboard so the next card can be tapped.
                nav(a).popBackStack()
            }
            compose.waitForIdle()
        }
        scenario.close()
    }

    @Test
    fun aReaderHasNoWayToTheDashboard() {
        // A role-5 account has no admin rights.
        val reader = Backend.newAccount(5, "lector")
        Backend.signIn(reader)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { nav(it).navigate(R.id.navigation_perfil) }
        // Waiting for the username proves the profile has rendered, so the zero count below is not
        // read before the screen exists.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(reader.username).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Panel de administrador").assertCountEquals(0)
        scenario.close()
    }
}
