package com.valrelor.appnovelero.data.repository

import android.util.Log

// Función para borrar archivos de storage
// Función para eliminar archivos del Storage dependiendo de la URL completa
suspend fun BookRepository.deleteFileFromStorage(bucketName: String, fileUrl: String?): Boolean {
    if (fileUrl.isNullOrEmpty()) return false
    return try {
        // Extraemos solo el nombre del archivo (ej: "c167b...5f.jpg")
        val fileName = fileUrl.substringAfterLast("/")
        if (fileName.isNotEmpty()) {
            // Any exception from the bucket is logged and reported as false instead of thrown.
            storage.get(bucketName).delete(fileName)
            Log.d("BookRepository", "Archivo $fileName eliminado exitosamente del bucket $bucketName")
            true
        } else {
            false
        }
    } catch (e: Exception) {
        Log.e("BookRepository", "Error al borrar archivo de Storage ($bucketName): ${e.message}")
        false
    }
}
