package com.valrelor.appnovelero

import android.os.Looper
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.AuthRepository
import io.github.jan.supabase.auth.auth
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf

/** Test support: the Supabase stand-in (stubs/) that the app talks to, and its accounts and mail. */
object Backend {
    /**
     * lazy, so start.sh runs once per test JVM however many tests call start().
     */
    private val started by lazy {
        val process = ProcessBuilder("bash", "stubs/start.sh").inheritIO().start()
        check(process.waitFor() == 0) { "stubs/start.sh failed" }
        // a session stored by an earlier run may belong to a database that start.sh has since recreated
        runBlocking {
            SupabaseClient.client.auth.awaitInitialization()
            SupabaseClient.client.auth.clearSession()
        }
    }

    data class Account(val id: String, val username: String, val email: String, val password: String)

    fun start() = started

    /** The last link mailed to [email] (the stand-in logs each mail it "sends"). */
    fun mailLink(email: String): String {
        val log = File("target/stubs/standin.log")
        // 50 tries 100 ms apart, about 5 s for the mail to be logged.
        repeat(50) {
            // The trailing space stops one address from matching a longer one that begins with it;
            // lastOrNull picks the newest mail.
            log.readLines().lastOrNull { it.startsWith("MAIL to=$email ") }?.let { return it.substringAfter(" link=") }
            Thread.sleep(100)
        }
        error("no mail to $email")
    }

    /** Signs up through the app's AuthRepository and follows the confirmation link, as a new user does. */
    fun newAccount(roleId: Int = 5, prefix: String = "user"): Account {
        start()
        val tag = UUID.randomUUID().toString().take(8)
        // id stays empty until register returns it.
        val account = Account("", "${prefix}_$tag", "${prefix}_$tag@example.com", "secreto123")
        val (id, error) = runBlocking { AuthRepository().register(account.username, account.email, account.password, roleId) }
        assertNull(error)
        val confirm = URL(mailLink(account.email)).openConnection() as HttpURLConnection
        // Redirects off, so the 303 from the confirmation link itself is what gets checked.
        confirm.instanceFollowRedirects = false
        check(confirm.responseCode == 303)
        return account.copy(id = id!!)
    }

    fun signIn(account: Account) = runBlocking {
        assertNull(AuthRepository().login(account.email, account.password))
    }

    /** Runs [sql] on the stand-in's database, e.g. to make the server refuse a write. */
    fun psql(sql: String) {
        val port = File("target/stubs/pg.port").readText().trim()
        val p = ProcessBuilder("psql", "-h", "127.0.0.1", "-p", port, "-U", "postgres", "-v", "ON_ERROR_STOP=1", "supabase", "-c", sql)
            .inheritIO().start()
        // ON_ERROR_STOP makes psql exit non-zero on a failing statement, so the assertion catches
        // SQL errors.
        assertEquals(0, p.waitFor())
    }

    fun httpStatus(url: String) = (URL(url).openConnection() as HttpURLConnection).responseCode

    /** Runs the main looper until [condition] holds, as the app's main thread would. */
    fun awaitMain(condition: () -> Boolean) {
        // 400 rounds 25 ms apart, roughly 10 s plus the time spent idling the looper.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        error("condition not met")
    }
}
