package com.valrelor.appnovelero.admin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.explore.Catalogo
import java.io.ByteArrayInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** An admin signed in, MainActivity started as after login, then taken to [dest] by its nav id. */
fun launchAsAdmin(dest: Int, args: Bundle? = null): Pair<Backend.Account, ActivityScenario<MainActivity>> {
    // Role 1 is the role the users form stores for "Admin".
    val admin = Backend.newAccount(1, "admin")
    return admin to Catalogo.abrir(admin, dest, args)
}

fun nav(a: Activity): NavController = a.findNavController(R.id.nav_host_fragment_content_main)

/** The users screen's subtitle, "N usuarios". */
fun usersSubtitle(scenario: ActivityScenario<MainActivity>): String {
    var text = ""
    scenario.onActivity { text = it.requireViewById<TextView>(R.id.tv_subtitulo_usuarios).text.toString() }
    return text
}

/** Answers the content picker the screen has just opened with a content Uri serving [bytes]; a [slow] file opens only once released. */
fun answerPicker(scenario: ActivityScenario<MainActivity>, name: String, bytes: ByteArray, slow: CountDownLatch? = null): Intent {
    lateinit var launched: Intent
    scenario.onActivity { a ->
        val uri = Uri.parse("content://test.files/$name")
        // The supplier runs each time the Uri is opened. With [slow], it blocks up to 5 s for the
        // latch and then serves the bytes anyway.
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { slow?.await(5, TimeUnit.SECONDS); ByteArrayInputStream(bytes) }
        // This takes the request the screen just launched. It must follow the click that opens the
        // picker, or there is none to answer.
        val started = shadowOf(a).nextStartedActivityForResult
        launched = started.intent
        // The Uri goes back as the result's data with RESULT_OK, as a real picker would return it.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
    return launched
}

/** A translator's series with one volume (cover and PDF stored), both in [estado]. */
fun newWork(translatorId: String, title: String, estado: String = "activo", precio: Double = 70.0): Pair<Series, Book> = runBlocking {
    val books = BookRepository()
    // The series is created first because the volume needs its id. Both files are uploaded before
    // the volume row is inserted.
    val serieId = SeriesRepository().createSeries(
        Series(titulo = "Serie $title", autor_original = "Autor $title", traductor_id = translatorId,
            sinopsis_general = "Sinopsis de la serie", genero = "Acción • Drama", estado = estado)
    )!!
    val book = books.insertBookAndGet(
        Book(serie_id = serieId, titulo = title, traductor_id = translatorId, autor_original = "Autor $title",
            sinopsis = "Sinopsis", genero = "Acción • Drama", precio = precio, paginas = 120, estado = estado,
            portada_url = books.uploadCover("c_$title.jpg", byteArrayOf(1, 2, 3)),
            pdf_url = books.uploadPdf("p_$title.pdf", byteArrayOf(4, 5, 6)))
    )!!
    // The series is read back so callers get the stored row, including its id.
    SeriesRepository().getAllSeries().first { it.id == serieId } to book
}

/** Runs the main thread for a while, as the app's would once a slow file is released, and rethrows what would close the app. */
fun settle() {
    var crash: Throwable? = null
    val main = Thread.currentThread()
    val handler = main.uncaughtExceptionHandler
    main.setUncaughtExceptionHandler { _, e -> crash = e }
    try {
        // This runs the main looper about every 50 ms for twenty rounds, roughly 1 s.
        repeat(20) { Thread.sleep(50); shadowOf(android.os.Looper.getMainLooper()).idle() }
    } finally {
        // The previous handler is restored even if idling throws, so later tests see their own
        // crashes.
        main.uncaughtExceptionHandler = handler
    }
    crash?.let { throw it }
}

/**
 * Returns null when no book has [id], including when [id] is null.
 */
fun bookById(id: String?) = runBlocking { BookRepository().getAllBooks().find { it.id == id } }
