/*
 * Reads and writes user profiles in the "perfiles" table through the shared Supabase client, and
 * uploads avatar images to Storage. Each call runs on Dispatchers.IO and turns any exception into
 * null, false or an empty list instead of throwing. getUserById fills a cache held in the
 * companion object, so every instance shares it. upsertUserProfile and deleteUserProfile remove
 * the matching cache entry, so the next getUserById call reloads that profile.
 * getCurrentUserProfile and getAllUsers always query the table and never touch the cache.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.User
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepository {
    private val client = SupabaseClient.client
    private val postgrest = client.postgrest
    private val storage = client.storage

    //Subir imagen de usuario a Supabase Storage
    suspend fun uploadUserAvatar(fileName: String, bytes: ByteArray): String? = withContext(Dispatchers.IO) {
        try {
            // With upsert set, a file already stored under the same name is replaced. The result
            // is the public URL for that name, or null if the upload fails.
            val bucket = storage.from("portadas")
            bucket.upload(fileName, bytes) { upsert = true }
            bucket.publicUrl(fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getCurrentUserProfile(): User? = withContext(Dispatchers.IO) {
        try {
            // With no signed-in user, this returns null before any query is sent.
            val currentUserId = client.auth.currentUserOrNull()?.id ?: return@withContext null
            val list = postgrest["perfiles"]
                .select {
                    filter { eq("id", currentUserId) }
                }
                .decodeList<User>()
            // first() throws on an empty result, and the catch turns that into null, the same
            // result as a failed query.
            list.first()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun isUsernameTaken(username: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val list = postgrest["perfiles"]
                .select {
                    // ilike matches without regard to case, so a different casing of a stored name
                    // counts as taken. Its wildcards are escaped, so "_" and "%" match only themselves.
                    filter { ilike("username", username.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")) }
                }
                .decodeList<User>()
            list.isNotEmpty()
        } catch (e: Exception) {
            // A failed query reports the name as free, and nothing is logged.
            false
        }
    }

    suspend fun upsertUserProfile(user: User): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["perfiles"].upsert(user)
            // The cached copy is dropped, so getUserById reads the edited profile.
            userCache.remove(user.id)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun getAllUsers(): List<User> = withContext(Dispatchers.IO) {
        try {
            postgrest["perfiles"]
                .select()
                .decodeList<User>()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    companion object {
        /**
         * The map is safe for coroutines writing at once. Entries never expire, so a profile
         * changed outside this class stays stale here until it is upserted or deleted through this
         * class.
         */
        private val userCache = ConcurrentHashMap<String, User>()

        // Perfil del administrador principal, que nunca se puede eliminar
        private const val ADMIN_UUID = "8a803930-d234-4767-b40f-8921e0ddcd60"
    }

    suspend fun getUserById(userId: String): User? = withContext(Dispatchers.IO) {
        // 1. Verificamos memoria local primero
        userCache[userId]?.let { return@withContext it }

        try {
            // 2. Si no está en memoria, consultamos Supabase
            val user = postgrest["perfiles"]
                .select {
                    filter { eq("id", userId) }
                }
                .decodeList<User>()
                .firstOrNull()

            // 3. Si lo encontramos, lo guardamos en la caja de memoria para la próxima
            user?.let { userCache[userId] = it }
            user
        } catch (e: Exception) {
            null
        }
    }

    suspend fun deleteUserProfile(userId: String): Boolean = withContext(Dispatchers.IO) {
        // The check comes before the try, so a delete for this id never reaches the table.
        if (userId == ADMIN_UUID) {
            android.util.Log.w("UserRepository", "BLINDAJE DE SEGURIDAD: Intento de eliminar la cuenta del administrador principal bloqueado de inmediato.")
            return@withContext false
        }

        try {
            postgrest["perfiles"]
                .delete {
                    filter { eq("id", userId) }
                }
            // The cache entry is removed only after the delete call returns without throwing.
            userCache.remove(userId)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
