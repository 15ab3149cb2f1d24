/*
 * Keeps the app's shared state as StateFlows (profile, catalogue, series, library, reading
 * progress, cart, notifications, genres and admin lists) and fills them from repositories and
 * Supabase inside viewModelScope coroutines. loadUserProfile chains into the cart and notification
 * loads, while loadAllBooks fetches books and series and then starts the genre, library, progress
 * and admin loads. continuaciones is derived from five of these flows and recomputes whenever any
 * of them emits. Cart and notification changes touch the local lists only after the repository
 * reports success.
 */
package com.valrelor.appnovelero.ui.main

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.ApplicationRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.CartRepository
import com.valrelor.appnovelero.data.repository.GenreRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Application
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Genre
import com.valrelor.appnovelero.dominio.model.LibraryEntry
import com.valrelor.appnovelero.dominio.model.Notification
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.dominio.model.VolumeProgress
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: android.app.Application) : AndroidViewModel(application) {
    /**
     * Plain properties, not flows, so setting them emits nothing; screens reading them get
     * whatever was last assigned.
     */
    var currentAdminSelectedApp: Application? = null
    var currentAdminSelectedBook: Book? = null
    private val userRepository = UserRepository()
    private val bookRepository = BookRepository()
    private val seriesRepository = SeriesRepository()
    private val libraryRepository = LibraryRepository()
    private val cartRepository = CartRepository()
    private val notificationRepository = NotificationRepository()
    private val genreRepository = GenreRepository()

    private val progressRepository = ProgressRepository()
    private val applicationRepository = ApplicationRepository()

    private val _userProfile = MutableStateFlow<User?>(null)
    val userProfile: StateFlow<User?> = _userProfile

    private val _allBooks = MutableStateFlow<List<Book>>(emptyList())
    val allBooks: StateFlow<List<Book>> = _allBooks

    private val _allSeries = MutableStateFlow<List<Series>>(emptyList())
    val allSeries: StateFlow<List<Series>> = _allSeries

    private val _userLibrary = MutableStateFlow<List<LibraryEntry>>(emptyList())
    val userLibrary: StateFlow<List<LibraryEntry>> = _userLibrary

    private val _userProgress = MutableStateFlow<List<VolumeProgress>>(emptyList())
    val userProgress: StateFlow<List<VolumeProgress>> = _userProgress

    // For every series in the library or with a finished volume, suggests the next volume not yet completed
    val continuaciones: StateFlow<List<Book>> = combine(
        _allBooks, _allSeries, _userLibrary, _userProgress, _userProfile
    ) { allBooks, allSeries, library, progress, user ->
        val userId = user?.id
        // Only rol_id 1 counts as staff; a null profile is never staff.
        val esStaff = user != null && (user.rol_id == 1)

        // A series stays visible if it is active, if the current user is its translator, or if the
        // user is staff.
        val accessibleSeries = allSeries.filter {
            if (it.estado != "activo" && it.traductor_id != userId && !esStaff) return@filter false
            true
        }

        val visibleSerieIds = accessibleSeries.map { it.id }
        // Books pass the same active, translator or staff test and must also belong to a series
        // kept above.
        val visibleBooks = allBooks.filter { book ->
            if (book.estado != "activo" && book.traductor_id != userId && !esStaff) return@filter false
            book.serie_id in visibleSerieIds
        }

        val recommendations = mutableListOf<Book>()
        // Seeds the candidate series with every series the user has in the library; a set keeps
        // each series once.
        val uniqueSerieIds = library.mapNotNull { it.serie_id }.toMutableSet()

        // Adds the series of every fully read book (progreso 100), so series finished outside the
        // library still get a suggestion.
        progress.filter { it.progreso == 100 }
            .mapNotNull { prog -> allBooks.find { it.id == prog.libro_id } }
            .mapNotNull { it.serie_id }
            .forEach { uniqueSerieIds.add(it) }

        // With no library entries and no finished books there is nothing to continue, so the
        // result is empty.
        if (uniqueSerieIds.isEmpty()) {
            emptyList<Book>()
        } else {
            uniqueSerieIds.forEach { serieId ->
                val serieTitle = allSeries.find { it.id == serieId }?.titulo ?: ""
                // A book counts for the series if its serie_id matches or its title contains the
                // series title ignoring case, so related books stored under another series can
                // join this list.
                val serieBooksSorted = visibleBooks.filter {
                    it.serie_id == serieId ||
                            (serieTitle.isNotEmpty() && it.titulo.contains(serieTitle, ignoreCase = true))
                }.sortedBy { it.volumen }

                // Collects the ids of all finished books; this does not depend on serieId and is
                // rebuilt on each pass of the loop.
                val completedIds = progress.filter { it.progreso == 100 }.map { it.libro_id }
                // Highest finished volume number in this series, or 0 when none is finished.
                // Example: volumes 1 and 2 at 100 give 2.
                val maxCompleted = serieBooksSorted.filter { it.id in completedIds }.maxOfOrNull { it.volumen } ?: 0


                // A series read only through the library, with nothing finished, gets no
                // suggestion because there is no starting volume.
                if (maxCompleted > 0) {
                    var nextVolNum = maxCompleted + 1
                    var walkDone = false

                    // Walks forward from the volume after maxCompleted, skipping finished ones,
                    // and stops at 100. Example: max 2, volume 3 at 100, volume 4 at 40 gives
                    // volume 4. If volume 3 is at 100 and there is no volume 4, the walk stops
                    // with nothing added.
                    while (!walkDone && nextVolNum <= 100) {
                        val bookOfVol = serieBooksSorted.find { it.volumen == nextVolNum }
                        if (bookOfVol != null) {
                            val prog = progress.find { it.libro_id == bookOfVol.id }
                            if (prog?.progreso == 100) {
                                nextVolNum++
                            } else {
                                recommendations.add(bookOfVol)
                                walkDone = true
                            }
                        } else {
                            walkDone = true
                        }
                    }
                }
            }

            // The title match can put one book under two series, so duplicates are removed by id.
            recommendations.distinctBy { it.id }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _cartItems = MutableStateFlow<List<Book>>(emptyList())
    val cartItems: StateFlow<List<Book>> = _cartItems

    private val _notifications = MutableStateFlow<List<Notification>>(emptyList())
    val notifications: StateFlow<List<Notification>> = _notifications

    private val _genres = MutableStateFlow<List<Genre>>(emptyList())
    val genres: StateFlow<List<Genre>> = _genres

    private val _isLoadingBooks = MutableStateFlow(false)
    val isLoadingBooks: StateFlow<Boolean> = _isLoadingBooks

    private val _allUsers = MutableStateFlow<List<User>>(emptyList())
    val allUsers: StateFlow<List<User>> = _allUsers

    private val _adminApplications = MutableStateFlow<List<Application>>(emptyList())
    val adminApplications: StateFlow<List<Application>> = _adminApplications

    private val _solicitudesCount = MutableStateFlow(0)
    val solicitudesCount: StateFlow<Int> = _solicitudesCount

    /**
     * Any failure leaves the cart empty rather than stale.
     */
    fun loadCartForUser(userId: String) {
        viewModelScope.launch {
            try {
                _cartItems.value = cartRepository.getUserCart(userId)
            } catch (e: Exception) { _cartItems.value = emptyList() }
        }
    }

    fun clearCartStateFlow() { _cartItems.value = emptyList() }

    fun loadUserNotifications(userId: String) {
        viewModelScope.launch {
            try {
                _notifications.value = notificationRepository.getUserNotifications(userId)
            } catch (e: Exception) { _notifications.value = emptyList() }
        }
    }

    /**
     * The local list is cleared only when the repository returns true; exceptions are only
     * printed.
     */
    fun clearUserNotifications(userId: String) {
        viewModelScope.launch {
            try {
                val success = notificationRepository.clearUserNotifications(userId)
                if (success) { _notifications.value = emptyList() }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Does nothing when no one is signed in or the book is already in the local cart, so the
     * duplicate check trusts the last loaded list.
     */
    fun addToCart(book: Book) {
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: return

        if (_cartItems.value.any { it.id == book.id }) return

        viewModelScope.launch {
            try {
                // A book without an id is sent with an empty string id.
                val bookId = book.id ?: ""
                val success = cartRepository.insertCartItem(userId, bookId)
                if (success) {
                    // Builds a new list so the StateFlow sees a changed value and emits.
                    _cartItems.value = _cartItems.value + book
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Does nothing when signed out; the local copy is filtered only after the repository reports
     * success.
     */
    fun removeFromCart(bookId: String) {
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: return
        viewModelScope.launch {
            try {
                val success = cartRepository.deleteCartItem(userId, bookId)
                if (success) {
                    _cartItems.value = _cartItems.value.filter { it.id != bookId }
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Returns early when a profile is already loaded, unless forceRefresh is set.
     */
    fun loadUserProfile(forceRefresh: Boolean = false) {
        if (_userProfile.value != null && !forceRefresh) return
        viewModelScope.launch {
            // No try here, so a failing repository call ends this coroutine. A null profile or a
            // profile without an id skips the cart and notification loads.
            val profile = userRepository.getCurrentUserProfile()
            _userProfile.value = profile
            if (profile?.id != null) {
                loadCartForUser(profile.id)
                loadUserNotifications(profile.id)
            }
        }
    }

    /**
     * A non-empty catalogue is reused unless forceRefresh is set.
     */
    fun loadAllBooks(forceRefresh: Boolean = false) {
        if (_allBooks.value.isNotEmpty() && !forceRefresh) return
        viewModelScope.launch {
            _isLoadingBooks.value = true
            // Books and series load one after the other in this coroutine. The calls that follow
            // each launch their own coroutine, so the loading flag goes false once series are set,
            // not when those loads finish.
            _allBooks.value = bookRepository.getAllBooks()
            _allSeries.value = seriesRepository.getAllSeries()
            loadGenres()
            loadUserLibrary()
            loadUserProgress()
            loadAdminStats()
            _isLoadingBooks.value = false
        }
    }

    /**
     * Loads users, then applications; the request count is simply the number of applications
     * returned. On failure the earlier values are kept.
     */
    fun loadAdminStats() {
        viewModelScope.launch {
            try {
                _allUsers.value = userRepository.getAllUsers()
                val apps = applicationRepository.getAllApplications()
                _adminApplications.value = apps
                _solicitudesCount.value = apps.size
            } catch (e: Exception) {
                Log.e("MainVM", "Error cargando stats admin: ${e.message}")
            }
        }
    }

    fun loadGenres() {
        viewModelScope.launch {
            _genres.value = genreRepository.getAllGenres()
        }
    }

    /**
     * Queries the biblioteca table directly through Postgrest for the signed-in user's rows; when
     * signed out nothing runs and the old library stays.
     */
    fun loadUserLibrary() {
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id
        if (userId != null) {
            viewModelScope.launch {
                try {
                    Log.d("MainVM", "Cargando biblioteca para user: $userId")
                    val result = SupabaseClient.client.postgrest["biblioteca"]
                        .select {
                            filter {
                                eq("user_id", userId)
                            }
                        }.decodeList<LibraryEntry>()

                    Log.d("MainVM", "Biblioteca cargada con éxito: ${result.size} series")
                    _userLibrary.value = result
                } catch (e: Exception) {
                    Log.e("MainVM", "ERROR CRÍTICO CARGANDO BIBLIOTECA: ${e.message}")
                    e.printStackTrace()
                    // A failed load empties the library, which also removes those series from
                    // continuaciones.
                    _userLibrary.value = emptyList()
                }
            }
        }
    }

    fun loadUserProgress() {
        // Returns without changes when signed out; on failure the previous progress list is kept.
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: return
        viewModelScope.launch {
            try {
                val list = progressRepository.getProgressForUser(userId)
                Log.d("MainVM", "Progreso cargado con éxito: ${list.size} registros")
                _userProgress.value = list
            } catch (e: Exception) {
                Log.e("MainVM", "ERROR CARGANDO PROGRESO: ${e.message}")
            }
        }
    }

    /**
     * onResult is never called when no user is signed in. Otherwise it runs with the repository's
     * result right after the progress reload is started, before that reload finishes.
     */
    fun updateVolumeProgress(libroId: String, progreso: Int, onResult: (Boolean) -> Unit) {
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: return
        viewModelScope.launch {
            val success = progressRepository.updateProgress(userId, libroId, progreso)
            if (success) {
                loadUserProgress()
            }
            onResult(success)
        }
    }
}
