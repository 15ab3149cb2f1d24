/*
 * Checks the user repository against the test backend: the signed-in account's profile and role, a
 * username lookup that ignores case, and editing and then deleting a profile fetched by id. Each
 * test makes its own account, so no state is shared between tests.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    @Test
    fun signUpCreatesTheProfileAndATakenUsernameIsFoundWhateverItsCase() = runBlocking {
        val account = Backend.newAccount(roleId = 3)
        Backend.signIn(account)
        val profile = UserRepository().getCurrentUserProfile()!!
        assertEquals(listOf(account.id, account.username, account.email), listOf(profile.id, profile.username, profile.email))
        // An account made with roleId 3 is reported by AuthRepository as "autor".
        assertEquals("autor", AuthRepository().getUserRole())

        // The upper-cased name is still found, so the lookup ignores case; adding "x" gives a name
        // that is not taken.
        assertTrue(UserRepository().isUsernameTaken(account.username.uppercase()))
        assertFalse(UserRepository().isUsernameTaken(account.username + "x"))
    }

    @Test
    fun aProfileFetchedByIdShowsItsEditAndIsGoneOnceDeleted() = runBlocking {
        val account = Backend.newAccount()
        val profile = UserRepository().getUserById(account.id)!!
        assertTrue(UserRepository().upsertUserProfile(profile.copy(username = account.username + "_editado")))
        assertEquals(account.username + "_editado", UserRepository().getUserById(account.id)?.username)
        assertTrue(UserRepository().deleteUserProfile(account.id))
        assertNull(UserRepository().getUserById(account.id))
    }
}
