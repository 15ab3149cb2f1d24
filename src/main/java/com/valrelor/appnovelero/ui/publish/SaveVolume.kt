package com.valrelor.appnovelero.ui.publish

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Lógica principal de publicación de un volumen.
 * Maneja la validación, la subida de archivos y el guardado en Supabase.
 * @param selectedGenres Lista de géneros seleccionados.
 * @param paginasVal Cantidad de páginas reportadas.
 * @param selectedSeriesAuthor Autor de la serie existente seleccionada.
 * @param isNewSeriesState ¿Se publica en una serie nueva o en una existente?
 * @param nombreSerie El texto del título de la serie.
 * @param autorOriginalSerie El nombre del autor original de la serie nueva.
 * @param isProcessing Estado de carga para mostrar la ruedita.
 * @param sinopsisSerie Resumen general de la historia.
 * @param selectedSeriesId ID de la serie a la que se le añadirá el volumen.
 * @param numeroVolumen Número identificador del volumen (1, 2...).
 * @param nombreVolumen Título específico de este volumen.
 * @param sinopsisVolumen Resumen específico del volumen.
 * @param selectedSeriesGenres Géneros de la serie existente seleccionada.
 * @param esGratuito ¿El usuario marcó el volumen como gratis?
 * @param isAdminUser ¿El usuario es administrador?
 * @param precioSeleccionadoAdmin Precio definido si es Admin.
 * @param selectedSeriesTitle Título de la serie existente seleccionada.
 * @param showSuccessDialog Estado del diálogo de éxito.
 */
suspend fun PublishFragment.saveVolume(
    selectedGenres: SnapshotStateList<String>,
    paginasVal: Int,
    selectedSeriesAuthor: MutableState<String>,
    isNewSeriesState: MutableState<Boolean>,
    nombreSerie: MutableState<String>,
    autorOriginalSerie: MutableState<String>,
    isProcessing: MutableState<Boolean>,
    sinopsisSerie: MutableState<String>,
    selectedSeriesId: MutableState<String?>,
    numeroVolumen: MutableState<Int>,
    nombreVolumen: MutableState<String>,
    sinopsisVolumen: MutableState<String>,
    selectedSeriesGenres: MutableState<String>,
    esGratuito: MutableState<Boolean>,
    isAdminUser: MutableState<Boolean>,
    precioSeleccionadoAdmin: MutableState<Double>,
    selectedSeriesTitle: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>
) {
    var finalSeriesId: String? = null
    try {
        val currentUser = SupabaseClient.client.auth.currentUserOrNull()
        val userId = currentUser?.id ?: ""
        var autorFinal = selectedSeriesAuthor.value
        if (isNewSeriesState.value) {
            // All three are required for a new series. The cover is checked only by its URI here,
            // since its bytes are read later and may still come back null.
            if (nombreSerie.value.trim().isEmpty() || seriesCoverUriState.value == null || autorOriginalSerie.value.trim().isEmpty()) {
                Toast.makeText(context, "Faltan datos de la nueva serie", Toast.LENGTH_SHORT).show()
                isProcessing.value = false
                return
            }
            autorFinal = autorOriginalSerie.value.trim()
            val seriesBytes = withContext(Dispatchers.IO) { loadSeriesCoverBytes() }
            // If the cover could not be read, no upload happens and the series is saved with a
            // null cover path. The millisecond timestamp keeps file names distinct between calls.
            val coverPath = seriesBytes?.let { seriesRepository.uploadSeriesCover("serie_${System.currentTimeMillis()}.jpg", it) }
            // A new series starts in "revision" with 0.0 and 1 as its initial values, and is
            // created before the volume because the volume needs its id.
            finalSeriesId = seriesRepository.createSeries(Series(null, nombreSerie.value.trim(), autorFinal, userId, sinopsisSerie.value.trim(), coverPath, selectedGenres.joinToString(" • "), 0.0, 1, "revision"))
        } else {
            finalSeriesId = selectedSeriesId.value
            val volumenesExistentes = seriesRepository.getVolumesBySeries(finalSeriesId ?: "")
            // Verificar si ya existe un volumen con el mismo número
            val yaExiste = volumenesExistentes.any {
                // A volume number counts as taken only while an earlier volume with it is not
                // "rechazado", so a rejected number can be submitted again.
                it.volumen == numeroVolumen.value && it.estado != "rechazado"
            }
            if (yaExiste) {
                Toast.makeText(
                    context,
                    "El Volumen ${numeroVolumen.value} ya existe en esta serie.",
                    Toast.LENGTH_LONG
                ).show()
                isProcessing.value = false
                return
            }
        }
        // This covers both an existing-series path with no selection and a createSeries call that
        // returned no id. It stops before any volume file is uploaded.
        if (finalSeriesId == null) {
            Toast.makeText(context, "Error: No se pudo vincular la serie.", Toast.LENGTH_LONG).show()
            isProcessing.value = false
            return
        }
        // Reading the files goes through the content resolver, so it runs on the IO dispatcher to
        // keep blocking reads off the caller's thread.
        val volumeBytes = withContext(Dispatchers.IO) { loadVolumeCoverBytes() }
        // Both uploads are optional. A null result leaves the book's cover or PDF field null
        // instead of aborting the save.
        val volumeCoverPath = volumeBytes?.let { bookRepository.uploadCover("vol_${System.currentTimeMillis()}.jpg", it) }
        val pdfBytes = withContext(Dispatchers.IO) { loadPdfBytes() }
        val finalPdfUrl = pdfBytes?.let { bookRepository.uploadPdf("book_${System.currentTimeMillis()}.pdf", it) }
        // Price rule: a volume marked free is 0.0, an admin's volume uses the chosen price, and
        // any other volume is fixed at 70.0. Genres come from the new selection joined with " • "
        // for a new series, or are copied from the existing series.
        val nuevoLibro = Book(null, finalSeriesId, nombreVolumen.value.trim(), userId, autorFinal, sinopsisVolumen.value.trim(), if (isNewSeriesState.value) selectedGenres.joinToString(" • ") else selectedSeriesGenres.value, if (esGratuito.value) 0.0 else if (isAdminUser.value) precioSeleccionadoAdmin.value else 70.0, volumeCoverPath, finalPdfUrl, 0, paginasVal, 0.0, numeroVolumen.value, "revision")
        // Título de la serie
        val tituloSerie = if (isNewSeriesState.value) nombreSerie.value.trim() else selectedSeriesTitle.value
        val libroGuardado = bookRepository.insertBookAndGet(nuevoLibro)
        if (libroGuardado != null) {
            showSuccessDialog.value = true
        } else {
            // Si falló crear el volumen y la serie es nueva, se elimina la serie
            if (isNewSeriesState.value && finalSeriesId != null) {
                // This runs only when the series was created earlier in this same call, so the
                // series is not left without its first volume. An existing series is never deleted
                // here.
                seriesRepository.deleteSeries(finalSeriesId)
            }
            Toast.makeText(context, "Error al guardar el volumen", Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        // Any failure from auth, the repositories or the uploads ends here with only a short
        // toast, as does leaving the screen, which cancels the save. A new series created before
        // the failure is removed, as when the insert fails; the toast needs the screen still there.
        if (isNewSeriesState.value && finalSeriesId != null) withContext(NonCancellable) { seriesRepository.deleteSeries(finalSeriesId) }
        context?.let { Toast.makeText(it, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
    } finally {
        // This clears the loading state on every exit, including the early returns, which also
        // clear it themselves before the toast path ends.
        isProcessing.value = false
    }
}

/**
 * Helper para obtener los bytes de la imagen de portada de la serie.
 */
private fun PublishFragment.loadSeriesCoverBytes(): ByteArray? {
    return try {
        // A missing URI, a detached fragment or a stream that cannot be opened or read all give
        // null. Read errors are swallowed, never thrown to saveVolume.
        seriesCoverUriState.value?.let { context?.contentResolver?.openInputStream(it)?.use { stream -> stream.readBytes() } }
    } catch (e: Exception) {
        null
    }
}

/**
 * Helper para obtener los bytes de la imagen de portada del volumen.
 */
private fun PublishFragment.loadVolumeCoverBytes(): ByteArray? {
    return try {
        volumeCoverUriState.value?.let { context?.contentResolver?.openInputStream(it)?.use { stream -> stream.readBytes() } }
    } catch (e: Exception) {
        null
    }
}

/**
 * Helper para obtener los bytes del archivo PDF.
 */
private fun PublishFragment.loadPdfBytes(): ByteArray? {
    return try {
        pdfUriState.value?.let { context?.contentResolver?.openInputStream(it)?.use { stream -> stream.readBytes() } }
    } catch (e: Exception) {
        null
    }
}
