/*
 * Checks the profile's read-books list. A reader with progress 100 on the first volume and 0 on
 * the second sees only the first volume there, and tapping it navigates to the book detail
 * destination with that volume's id.
 */
package com.valrelor.appnovelero.library

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.library.Shop.shown
import com.valrelor.appnovelero.library.Shop.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullListTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun theProfilesLibrosLeidosListsOnlyTheFinishedVolumesAndOpensOne() {
        val reader = Backend.newAccount()
        val (_, volumes) = Shop.series(Backend.newAccount(prefix = "traductor"), "Leida", volumes = 2)
        runBlocking {
            // Progress 100 makes this volume count as read; the 0 on the next line must keep the
            // second volume off the list.
            ProgressRepository().updateProgress(reader.id, volumes[0].id!!, 100)
            ProgressRepository().updateProgress(reader.id, volumes[1].id!!, 0)
        }
        val app = Catalogo.abrir(reader, R.id.navigation_perfil)
        compose.waitForText("Libros leídos")
        compose.onNodeWithText("Libros leídos").performClick()

        compose.waitForText("Leida Vol 1")
        assertEquals(0, compose.onAllNodesWithText("Leida Vol 2").fetchSemanticsNodes().size)
        compose.onNodeWithText("Leida Vol 1").performClick()
        compose.waitForIdle()
        // The expected pair is the book detail destination and the first volume's id, read by
        // Shop.shown under the key "libro_id".
        assertEquals(R.id.navigation_detalle_libro to volumes[0].id, app.shown("libro_id"))
    }
}
