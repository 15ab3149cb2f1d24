/*
 * Builds `PdfViewerActivity` with a PDF address that contains its own query string. It checks that
 * the WebView loaded a drive.google.com address whose `url` parameter decodes back to that exact
 * address, with JavaScript enabled.
 */
package com.valrelor.appnovelero.ui.pdf

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PdfViewerActivityTest {

    @Test
    fun loadsThePdfAddressEncodedInTheViewerUrl() {
        // The `?` and `&` in this address would split the outer query unless they were encoded, so
        // getting the full string back from `getQueryParameter` shows the address was encoded.
        val pdf = "http://127.0.0.1:54321/storage/v1/object/public/libros/book_1.pdf?download=1&v=2"
        val intent = Intent(ApplicationProvider.getApplicationContext(), PdfViewerActivity::class.java)
            .putExtra("pdf_url", pdf)
        val activity = Robolectric.buildActivity(PdfViewerActivity::class.java, intent).setup().get()

        val webView = activity.findViewById<WebView>(com.valrelor.appnovelero.R.id.webView)
        // The shadow records the last address passed to the WebView's `loadUrl`.
        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("drive.google.com", loaded.host)
        assertEquals(pdf, loaded.getQueryParameter("url"))
        assertEquals(true, webView.settings.javaScriptEnabled)
    }
}
