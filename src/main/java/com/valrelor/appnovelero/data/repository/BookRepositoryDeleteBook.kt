package com.valrelor.appnovelero.data.repository

// Función para eliminar libro
suspend fun BookRepository.deleteBook(id: String?): Boolean {
    if (id == null) return false
    return try {
        // 1. Obtener libro ANTES de borrarlo para tener las URLs
        val libros = getAllBooks()
        // The row is looked up before any delete, because its storage URLs are unreadable once it
        // is gone; a missing row just skips file cleanup.
        val libroABorrar = libros.find { it.id == id }

        // 2. Borrar todas las dependencias de la base de datos primero

        // A. Borrar notificaciones
        try {
            // Dependent rows go first, and each failure is only printed, so one bad table never
            // blocks removing the book itself.
            postgrest["notificaciones"]
                .delete { filter { eq("book_id", id) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // B. Borrar progreso_volumenes
        try {
            postgrest["progreso_volumenes"]
                .delete { filter { eq("libro_id", id) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // C. Borrar de carritos
        try {
            postgrest["carritos"]
                .delete { filter { eq("libro_id", id) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // D. Finalmente, borrar de la tabla 'libros'
        postgrest["libros"].delete { filter { eq("id", id) } }

        // 3. Borrar archivos de Supabase Storage
        if (libroABorrar?.portada_url != null) {
            deleteFileFromStorage("portadas", libroABorrar.portada_url)
        }
        if (libroABorrar?.pdf_url != null) {
            deleteFileFromStorage("libros", libroABorrar.pdf_url)
        }

        // True even if a storage delete failed, since that helper's result is ignored.
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
