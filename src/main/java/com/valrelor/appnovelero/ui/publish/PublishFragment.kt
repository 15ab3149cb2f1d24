package com.valrelor.appnovelero.ui.publish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

class PublishFragment : Fragment() {

    /**
     * Scoped to the host activity, so this instance is shared with other fragments there.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private val bookRepository = BookRepository()
    private val seriesRepository = SeriesRepository()
    private val authRepository = AuthRepository()
    private val notificationRepository = NotificationRepository()

    /**
     * These are Compose states, so a URI set from a result callback recomposes any UI that reads
     * it.
     */
    private var seriesCoverUriState = mutableStateOf<Uri?>(null)
    private var volumeCoverUriState = mutableStateOf<Uri?>(null)
    private var pdfUriState = mutableStateOf<Uri?>(null)

    /**
     * Launchers are registered while the fragment is being constructed because
     * registerForActivityResult throws once the fragment has reached STARTED. Any other result a
     * launcher gets, such as a cancelled pick, leaves the previous selection in place.
     */
    private val pickSeriesCoverLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Even on RESULT_OK the intent or its data can be null, which clears any earlier
            // selection.
            seriesCoverUriState.value = result.data?.data
        }
    }

    private val pickVolumeCoverLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            volumeCoverUriState.value = result.data?.data
        }
    }

    private val pickPdfLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            pdfUriState.value = result.data?.data
            Toast.makeText(context, "PDF seleccionado correctamente", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    PublishScreen()
                }
            }
        }
    }

}
