package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.User

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.auth.user.UserSession
import io.github.jan.supabase.postgrest.postgrest

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Repository para autenticación y gestión de usuarios
 * Maneja el login y el registro en el backend
 */
class AuthRepository {

    private val auth = SupabaseClient.client.auth
    private val postgrest = SupabaseClient.client.postgrest

    /**
     * Función de login
     * @param email Email del usuario
     * @param password Contraseña del usuario
     * @return null si login exitoso, mensaje de error si falla
     */
    suspend fun login(email: String, password: String): String? {
        return try {
            auth.signInWith(Email) {
                this.email = email
                this.password = password
            }
            null
        } catch (e: Exception) {
            // Success returns null. Failure returns the exception message, or a fixed text if it
            // has none.
            e.message ?: "Error al iniciar sesión"
        }
    }


    /**
     * Función de registro de usuario
     * @param username Nombre de usuario
     * @param email Email del usuario
     * @param password Contraseña del usuario
     * @return Pair con (userId, error) - userId es null si falla
     */
    suspend fun register(
        username: String,
        email: String,
        password: String,
        roleId: Int = 5   // 5 = lector por defecto, 3 = autor
    ): Pair<String?, String?> {
        return try {
            val userInfo = auth.signUpWith(
                provider = Email,
                redirectUrl = "appnovelero://login"
            ) {
                this.email = email
                this.password = password
                // The username and rol_id are sent as sign-up metadata. roleId defaults to 5.
                data = buildJsonObject {
                    put("username", username)
                    put("rol_id", roleId)
                }
            }
            // A null userInfo gives (null, null), so a null id alone does not mean failure. Check
            // the error half.
            Pair(userInfo?.id, null)
        } catch (e: Exception) {
            Pair(null, e.message ?: "Error al crear cuenta")
        }
    }

    /**
     * Envía un correo de recuperación de contraseña
     * @param email Email del usuario
     * @return true si se envió correctamente
     */
    suspend fun sendResetPasswordEmail(email: String): Boolean {
        return try {
            auth.resetPasswordForEmail(email, redirectUrl = "appnovelero://reset-password")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Importa una sesión a partir de tokens access_token y refresh_token
     * @param accessToken Token de acceso recibido por deep link
     * @param refreshToken Token de refresco recibido por deep link
     * @return true si se pudo importar la sesión
     */
    suspend fun importSessionFromTokens(accessToken: String, refreshToken: String): Boolean {
        return try {
            // Only the two tokens come from the caller. Expiry is fixed at 3600 seconds (one hour)
            // and user is left null.
            val session = UserSession(
                accessToken = accessToken,
                refreshToken = refreshToken,
                providerToken = null,
                providerRefreshToken = null,
                expiresIn = 3600,
                tokenType = "bearer",
                user = null,
            )
            auth.importSession(session)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Actualiza la contraseña del usuario autenticado (sesión activa)
     */
    suspend fun updatePassword(newPassword: String): Boolean {
        return try {
            auth.updateUser { password = newPassword }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Verifica si hay una sesión activa
     */
    fun isUserLoggedIn(): Boolean {
        return auth.currentSessionOrNull() != null
    }

    /**
     * Obtiene el rol del usuario autenticado desde la tabla perfiles.
     * Devuelve "admin", "autor" o "lector" (default si no tiene rol asignado).
     */
    suspend fun getUserRole(): String? {
        return try {
            // With no signed-in user this returns null before any query is made.
            val userId = auth.currentUserOrNull()?.id ?: return null
            val users = postgrest["perfiles"]
                .select { filter { eq("id", userId) } }
                .decodeList<User>()
            // An empty result makes first() throw, so a missing profile row returns null rather
            // than "lector". Only rol_id 1 and 3 have their own names. Every other value maps to
            // "lector".
            when (users.first().rol_id) {
                1    -> "admin"
                3    -> "autor"
                else -> "lector"
            }
        } catch (e: Exception) { null }
    }

    /**
     * Cierra la sesión actual
     */
    suspend fun logout() {
        try {
            // Sign-out failures are swallowed, so callers cannot tell whether the session ended.
            auth.signOut()
        } catch (e: Exception) {
            // Ignorar errores al cerrar sesión
        }
    }
}
