package com.valrelor.appnovelero.data.remote

import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.storage.Storage

/**
 * The app's one Supabase client. Its address and key are settings (system properties
 * supabase.url and supabase.key); without them it points at the backend on this machine.
 */
object SupabaseClient {
    /**
     * Built on first access of the object. The properties are read only then, so setting them
     * later changes nothing.
     */
    val client = createSupabaseClient(
        supabaseUrl = System.getProperty("supabase.url") ?: "http://127.0.0.1:54321",
        supabaseKey = System.getProperty("supabase.key") ?: "appnovelero-local-anon-key"
    ) {
        // Only these three plugins are available on the client.
        install(Auth)
        install(Postgrest)
        install(Storage)
    }
}
