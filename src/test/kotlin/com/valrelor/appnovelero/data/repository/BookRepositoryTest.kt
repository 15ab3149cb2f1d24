/*
 * Checks the book repository against the test backend in four scenarios: storing and editing a
 * volume with its uploaded files, counting unique views, averaging ratings, and deleting a volume
 * together with what points at it. Each test first builds a fresh volume through newVolume, which
 * creates a series owned by the translator account, uploads a cover and a PDF, and inserts the
 * book, so tests never share a volume. Results are read back through getAllBooks, and the stored
 * files are judged by the HTTP status their URLs answer with.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookRepositoryTest {
    private val books = BookRepository()
    /**
     * One translator account per test instance; it owns the series and the volume, and the rating
     * and view tests also use it as a second or third reader.
     */
    private val translator = Backend.newAccount(prefix = "traductor")

    /**
     * The steps run in this order because the book row needs the series id and both file URLs.
     * System.nanoTime keeps file names distinct between calls, and the final !! fails the test at
     * once if insertBookAndGet returns null.
     */
    private fun newVolume(): Book = runBlocking {
        val serieId = SeriesRepository().createSeries(Series(null, "Serie", "Autora", translator.id, "Sinopsis", null, "Drama", 0.0, 1, "revision"))
        val cover = books.uploadCover("vol_${System.nanoTime()}.jpg", byteArrayOf(1, 2, 3))
        val pdf = books.uploadPdf("book_${System.nanoTime()}.pdf", "%PDF-1.4".toByteArray())
        books.insertBookAndGet(Book(null, serieId, "Volumen 1", translator.id, "Autora", "Sinopsis", "Drama", 0.0, cover, pdf, 0, 120, 0.0, 1, "revision"))!!
    }

    @Test
    fun aVolumeIsStoredAndReturnedWithItsFiles() = runBlocking {
        val book = newVolume()
        val stored = books.getAllBooks().single { it.id == book.id }
        assertEquals("Volumen 1", stored.titulo)
        assertEquals(120, stored.paginas)
        assertEquals("revision", stored.estado)
        assertEquals(200, Backend.httpStatus(stored.pdf_url!!))
        assertTrue(books.updateBook(stored.copy(titulo = "Volumen uno", precio = 70.0, estado = "activo")))
        val updated = books.getAllBooks().single { it.id == book.id }
        assertEquals(listOf("Volumen uno", "70.0", "activo"), listOf(updated.titulo, updated.precio.toString(), updated.estado))
    }

    @Test
    fun aUniqueViewIsCountedOncePerReader() = runBlocking {
        val book = newVolume()
        val reader = Backend.newAccount()
        assertEquals(1, books.registerUniqueView(reader.id, book.id!!))
        assertEquals(1, books.registerUniqueView(reader.id, book.id!!))
        // The repeated call by the same reader still returns 1, and the translator raises the
        // count to 2, so an owner's view counts like anyone else's.
        assertEquals(2, books.registerUniqueView(translator.id, book.id!!))
        assertEquals(2, books.getAllBooks().single { it.id == book.id }.vistas)
    }

    @Test
    fun ratingsGiveTheNewRoundedAverage() = runBlocking {
        val book = newVolume()
        val reviews = ReviewRepository()
        val (a, b) = Backend.newAccount() to Backend.newAccount()
        assertEquals(null, reviews.getUserRating(a.id, book.id!!))
        assertEquals(4.0, reviews.upsertRating(a.id, book.id!!, 4)!!, 0.0)
        assertEquals(4.5, reviews.upsertRating(b.id, book.id!!, 5)!!, 0.0)
        // Worked averages: 4 gives 4.0, (4+5)/2 gives 4.5, and (4+5+5)/3 = 4.67 comes back as 4.7,
        // so the result is rounded to one decimal.
        assertEquals(4.7, reviews.upsertRating(translator.id, book.id!!, 5)!!, 0.0)
        // a second rating by the same reader replaces the first
        assertEquals(3.7, reviews.upsertRating(a.id, book.id!!, 1)!!, 0.0)
        assertEquals(1, reviews.getUserRating(a.id, book.id!!))
        // After a's rating is replaced by 1, (1+5+5)/3 = 3.67 rounds to 3.7, and the book row's
        // rating holds that same value.
        assertEquals(3.7, books.getAllBooks().single { it.id == book.id }.rating, 0.0)
    }

    @Test
    fun deletingAVolumeRemovesItsDependantsAndFiles() = runBlocking {
        val book = newVolume()
        val id = book.id!!
        val reader = Backend.newAccount()
        assertTrue(ProgressRepository().updateProgress(reader.id, id, 100))
        assertTrue(CartRepository().insertCartItem(reader.id, id))
        NotificationRepository().notifyVolumePurchase(translator.id, id, book.titulo)
        assertTrue(ReviewRepository().insertComment(reader.id, id, "  Me encantó  "))
        assertNotNull(ReviewRepository().upsertRating(reader.id, id, 5))
        // Confirms the purchase notification exists, so the empty list after deletion proves that
        // deleteBook removed it.
        assertEquals(1, NotificationRepository().getUserNotifications(translator.id).size)

        assertTrue(books.deleteBook(id))

        assertTrue(books.getAllBooks().none { it.id == id })
        assertTrue(ProgressRepository().getProgressForUser(reader.id).isEmpty())
        assertTrue(CartRepository().getUserCart(reader.id).isEmpty())
        assertTrue(NotificationRepository().getUserNotifications(translator.id).isEmpty())
        // These URLs were captured before the deletion; a 404 for each shows that deleteBook also
        // removes the uploaded files.
        assertEquals(404, Backend.httpStatus(book.portada_url!!))
        assertEquals(404, Backend.httpStatus(book.pdf_url!!))
    }
}
