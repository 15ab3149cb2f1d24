/*
 * Robolectric tests drive the Compose publish form inside `MainActivity`: they create accounts and
 * fixture series, fill the form, and then check the stored rows and uploaded files through the
 * repositories and the files' URLs. Most tests start with `open`, which must run before any helper
 * that touches `scenario`. `pick` answers the system picker through Robolectric's shadow content
 * resolver, and its optional `slow` hook lets a test pause the file read while the app is using
 * it. The scroll helpers retry until the wanted text can be reached in a scrollable list, so every
 * tap waits for the form to recompose first.
 */
package com.valrelor.appnovelero.publish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavBackStackEntry
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.ApplicationRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.explore.Catalogo.until
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Each test creates fresh accounts through `Backend.newAccount`, so stored series and volumes from
 * different tests do not share owners.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublishFragmentTest {
    /**
     * The empty rule launches nothing itself; it finds Compose content in the activity that each
     * test launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The `isInitialized` check in `close` is needed because a test can fail before this is
     * assigned.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val series = SeriesRepository()
    /**
     * These bytes start with the PDF header, and the tests compare the uploaded PDF against them
     * byte for byte.
     */
    private val pdf = "%PDF-1.4 volumen de prueba".toByteArray()

    @org.junit.After fun close() { if (::scenario.isInitialized) scenario.close() }
    private fun open(user: Backend.Account) {
        // Waiting for the form's opening question means later helpers act only after the publish
        // form has been composed.
        scenario = Catalogo.abrir(user, R.id.navigation_publicar)
        await("¿Qué vas a publicar?")
    }

    private fun entry(): NavBackStackEntry? {
        var entry: NavBackStackEntry? = null
        // The block runs synchronously on the main thread, so `entry` is set by the time this
        // returns. The result is null when the back stack is empty.
        scenario.onActivity { entry = it.findNavController(R.id.nav_host_fragment_content_main).currentBackStackEntry }
        return entry
    }
    /**
     * This matches whole text, not a substring. `waitUntil` throws if the text does not appear
     * within 20 seconds.
     */
    private fun await(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * `waitForIdle` inside the condition lets pending work post its toast before the latest toast
     * is compared.
     */
    private fun awaitToast(text: String) = compose.waitUntil(20_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }
    private fun scrollTo(text: String) = compose.waitUntil(20_000) {
        // `performScrollToNode` throws while the text is not yet in the first scrollable list, and
        // `runCatching` turns that into another poll. It always uses the first scrollable node,
        // which is why `pickSeries` handles the alert list separately.
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }
    /**
     * Scrolling first brings the row into the composed part of the list before it is looked up and
     * tapped.
     */
    private fun click(text: String) { scrollTo(text); compose.onNodeWithText(text).performClick() }
    private fun type(label: String, value: String) {
        // The field is matched by being editable and containing the label text.
        // `performTextReplacement` replaces the field's whole content instead of appending to it.
        scrollTo(label); compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    }

    /** Taps [box] and answers the system content picker with a file of [bytes], as the user picking it; a [slow] file runs it before opening. */
    private fun pick(box: String, type: String, bytes: ByteArray, slow: (() -> Unit)? = null) {
        // The tap makes the app start the picker for a result. Robolectric records that request
        // instead of opening anything.
        click(box)
        val file = File.createTempFile("pick", ".bin").apply { writeBytes(bytes) }
        // No real provider serves this authority; the shadow resolver registered below is what
        // answers reads of this URI.
        val uri = Uri.parse("content://com.valrelor.test.files/${file.name}")
        scenario.onActivity { activity ->
            shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { slow?.invoke(); file.inputStream() }
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            // Taking `nextStartedActivityForResult` removes the request from the shadow's queue,
            // so the next `pick` sees only its own request. The assertion also checks the MIME
            // type the app asked for.
            assertEquals(Intent.ACTION_GET_CONTENT to type, started.action to started.type)
            // This delivers `RESULT_OK` with the file's URI to the activity, as if the user had
            // chosen that file in the picker.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitForIdle()
    }

    /** In the series alert (the last scrollable list on screen), taps the row of [title]. */
    private fun pickSeries(title: String) {
        // More than one scrollable node means the series alert's list is on screen as well as the
        // form, so `onLast` below targets the alert.
        compose.waitUntil(20_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().size > 1 }
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
    }

    private fun payWithCredits() {
        scrollTo("Acceso gratuito")
        // `onNode` fails unless exactly one node matches, so the toggle reached after scrolling
        // must be the only toggleable node that is Off. The tap changes its state.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ToggleableState, ToggleableState.Off)).performClick()
    }

    private fun volumeFiles(title: String) {
        type("Título del volumen", title)
        pick("Portada del volumen", "image/*", byteArrayOf(1, 2, 3))
        pick("Subir PDF", "application/pdf", pdf)
    }

    /**
     * The series is stored first and then moved to `estado`, which is "activo" unless given. The
     * call returns the series id.
     */
    private fun newSeries(account: Backend.Account, title: String, estado: String = "activo", genero: String = "Misterio") = runBlocking {
        series.createSeries(Series(null, title, "Autora", account.id, "Sinopsis", null, genero))!!
            .also { series.updateStatus(it, isSeries = true, nuevoEstado = estado) }
    }

    @Test
    fun aReaderWhoAcceptsTheRulesIsAPendingTranslatorOnThePublishScreen() {
        // A plain account, signed in before launch, so `MainActivity` opens as a reader with no
        // translator role.
        val reader = Backend.newAccount()
        Backend.signIn(reader)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { it.findViewById<android.view.View>(R.id.navigation_biblioteca).performClick() }
        click("Mis libros")
        click("Subir nueva obra")
        await("Acepto las normas")
        compose.onNodeWithText("Acepto las normas").performClick()
        // The wait ends only when the current entry carries `es_primera_vez` set to true, which
        // shows that accepting the rules navigated with that argument.
        compose.waitUntil(20_000) { entry()?.arguments?.getBoolean("es_primera_vez") == true }
        assertEquals(R.id.navigation_publicar, entry()!!.destination.id)
        await("¿Qué vas a publicar?")
        // `single` fails unless exactly one application exists for this reader, and that
        // application must have type "rol".
        val request = runBlocking { ApplicationRepository().getAllApplications() }.single { it.user_id == reader.id }
        assertEquals("rol", request.tipo)
    }

    @Test
    fun aNewSeriesWithItsFirstVolumeGoesToReviewWithItsFiles() {
        val user = Backend.newAccount(prefix = "traductor")
        open(user)
        type("Nombre de la saga", "Mar de Ceniza")
        type("Nombre del Autor", "Hiro Tanaka")
        type("Sinopsis de la saga", "Una guerra en el mar.")
        pick("Portada de la serie", "image/*", byteArrayOf(9, 8, 7))
        type("Número de páginas", "240")
        // The genres are tapped in this order, and the stored genre text is "Acción • Aventura",
        // joined in the same order.
        click("Acción"); click("Aventura")
        type("Sinopsis del volumen", "Empieza la guerra.")
        volumeFiles("El despertar")
        click("PUBLICAR")
        await("¡Excelente!")

        // `single` also proves that exactly one series was created for this translator.
        val stored = runBlocking { series.getSeriesByTranslator(user.id) }.single()
        assertEquals(listOf("Mar de Ceniza", "Hiro Tanaka", "Una guerra en el mar.", "Acción • Aventura", "revision"),
            listOf(stored.titulo, stored.autor_original, stored.sinopsis_general, stored.genero, stored.estado))
        val book = runBlocking { series.getVolumesBySeries(stored.id!!) }.single()
        // The volume takes its author and genre from the series, the page count from the form,
        // volume number 1, and price 0.0, since no price was chosen in this flow.
        assertEquals(listOf("El despertar", "Empieza la guerra.", "Hiro Tanaka", "Acción • Aventura", 0.0, 1, 240, "revision"),
            listOf(book.titulo, book.sinopsis, book.autor_original, book.genero, book.precio, book.volumen, book.paginas, book.estado))
        // Each upload is read back from its stored URL and must equal the bytes handed to the
        // picker.
        assertArrayEquals(byteArrayOf(9, 8, 7), URL(stored.portada_serie_url).readBytes())
        assertArrayEquals(byteArrayOf(1, 2, 3), URL(book.portada_url).readBytes())
        assertArrayEquals(pdf, URL(book.pdf_url).readBytes())

        compose.onNodeWithText("Explorar").performClick()
        // After a successful publish, the bottom bar must still navigate, here to the explore
        // destination.
        compose.waitUntil(20_000) { entry()?.destination?.id == R.id.navigation_explorar }
    }

    @Test
    fun aVolumeJoinsOneOfMyActiveSeriesUnlessItsNumberIsTaken() {
        val user = Backend.newAccount(prefix = "traductor")
        val other = Backend.newAccount(prefix = "traductor")
        // Only the first series is both active and owned by `user`. The series under review and
        // the other translator's series must stay out of the alert, as the asserts below check.
        val mine = newSeries(user, "Mi serie activa")
        newSeries(user, "Mi serie en revision", estado = "revision")
        newSeries(other, "Serie de otro")
        // Volume 1 is stored directly, so publishing with the form's starting number is expected
        // to collide with it.
        runBlocking { BookRepository().insertBookAndGet(Book(null, mine, "Tomo 1", user.id, "Autora", "S", "Misterio", 0.0, volumen = 1)) }
        open(user)
        click("Nuevo volumen de una serie existente")
        click("Seleccionar serie")
        await("Mi serie activa")
        assertTrue(compose.onAllNodesWithText("Serie de otro").fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodesWithText("Mi serie en revision").fetchSemanticsNodes().isEmpty())
        pickSeries("Mi serie activa")
        volumeFiles("Tomo 2")
        payWithCredits()

        click("PUBLICAR")
        awaitToast("El Volumen 1 ya existe en esta serie.")
        // The refused publish must leave the series with only the one volume stored before it.
        assertEquals(1, runBlocking { series.getVolumesBySeries(mine) }.size)

        // The "+" control raises the volume number, so the second publish goes through as volume
        // 2.
        click("+")
        click("PUBLICAR")
        await("¡Excelente!")
        val book = runBlocking { series.getVolumesBySeries(mine) }.single { it.volumen == 2 }
        // The new volume takes the series' author and genre, belongs to the publishing translator,
        // and is stored at 70.0 after the price toggle.
        assertEquals(listOf("Tomo 2", "Autora", "Misterio", 70.0, "revision", user.id),
            listOf(book.titulo, book.autor_original, book.genero, book.precio, book.estado, book.traductor_id))
    }

    @Test
    fun anAdminPricesAVolumeInAnotherTranslatorsSeries() {
        // An account with role id 1 is offered another translator's series in the alert and can
        // choose a price.
        val admin = Backend.newAccount(roleId = 1, prefix = "admin")
        val other = Backend.newAccount(prefix = "traductor")
        val title = "Serie de " + other.username
        val serie = newSeries(other, title)
        open(admin)
        click("Nuevo volumen de una serie existente")
        click("Seleccionar serie")
        pickSeries(title)
        volumeFiles("Tomo épico")
        payWithCredits()
        click("120.0")
        click("PUBLICAR")
        await("¡Excelente!")
        // A delta of 0.0 requires the stored price to be exactly 120.0.
        assertEquals(120.0, runBlocking { series.getVolumesBySeries(serie) }.single().precio, 0.0)
    }

    @Test
    fun aFailedVolumeInsertRemovesTheNewSeries() {
        val user = Backend.newAccount(prefix = "traductor")
        // The check constraint makes any volume titled 'Falla' fail to insert. The `finally` block
        // drops it again so later tests can store volumes normally.
        Backend.psql("alter table public.libros add constraint prueba_falla check (titulo <> 'Falla')")
        try {
            open(user)
            type("Nombre de la saga", "Serie huérfana")
            pick("Portada de la serie", "image/*", byteArrayOf(5))
            click("Acción")
            volumeFiles("Falla")
            click("PUBLICAR")
            awaitToast("Error al guardar el volumen")
            // The series is created before its volume, so an empty list shows the app deleted the
            // series after the volume insert failed.
            assertEquals(emptyList<Series>(), runBlocking { series.getSeriesByTranslator(user.id) })
        } finally {
            Backend.psql("alter table public.libros drop constraint prueba_falla")
        }
    }

    @Test
    fun leavingWhileTheFirstVolumeIsSavedRemovesTheNewSeries() {
        val user = Backend.newAccount(prefix = "traductor")
        // `pdfAsked` signals that the app has opened the PDF, and `pdfRead` holds that read for up
        // to 20 seconds until the test releases it.
        val (pdfAsked, pdfRead) = CountDownLatch(1) to CountDownLatch(1)
        open(user)
        type("Nombre de la saga", "Serie abandonada")
        pick("Portada de la serie", "image/*", byteArrayOf(5))
        click("Acción")
        type("Título del volumen", "Tomo")
        pick("Portada del volumen", "image/*", byteArrayOf(1, 2, 3))
        pick("Subir PDF", "application/pdf", pdf) { pdfAsked.countDown(); pdfRead.await(20, TimeUnit.SECONDS) }
        click("PUBLICAR")
        // the series is stored and the volume's PDF is being read when the user goes back
        compose.until { pdfAsked.count == 0L }
        // At this point the series row already exists while its first volume is still being
        // uploaded.
        assertEquals(1, runBlocking { series.getSeriesByTranslator(user.id) }.size)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        // The PDF read is released only after the back press, so the save finishes with the user
        // already gone from the screen.
        pdfRead.countDown()
        // This polls until the series stored before the back press has been removed.
        compose.until { series.getSeriesByTranslator(user.id).isEmpty() }
    }

    @Test
    fun aFormMissingARequiredFieldIsRefused() {
        val user = Backend.newAccount(prefix = "traductor")
        open(user)
        // The checks run in a fixed order, one toast per refusal. With an empty form the volume
        // data is missing; with files added the genre is missing; with a genre chosen the new
        // series data is missing; and in existing-series mode no series has been chosen.
        click("PUBLICAR")
        awaitToast("Faltan datos del volumen (Título, Portada o PDF)")
        volumeFiles("Sin serie")
        click("PUBLICAR")
        awaitToast("Selecciona al menos un género")
        click("Acción")
        click("PUBLICAR")
        awaitToast("Faltan datos de la nueva serie")
        click("Nuevo volumen de una serie existente")
        click("PUBLICAR")
        awaitToast("Selecciona una serie existente")
        // None of the refused publishes may leave a series behind for this translator.
        assertEquals(emptyList<Series>(), runBlocking { series.getSeriesByTranslator(user.id) })
    }
}
