/*
 * Shows the PDF named by the "pdf_url" extra inside this activity's WebView by loading the
 * embedded Google Drive viewer page, with the PDF address passed as a query parameter.
 */
package com.valrelor.appnovelero.ui.pdf

import android.net.Uri
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.valrelor.appnovelero.databinding.ActivityPdfViewerBinding

class PdfViewerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPdfViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getStringExtra returns null when the extra is missing.
        val pdfUrl = intent.getStringExtra("pdf_url")

        binding.webView.settings.javaScriptEnabled = true
        // Esto evita que se abra en un navegador externo
        binding.webView.webViewClient = WebViewClient()

        // Usamos el visor de Google para PDFs online
        val googleDocs = "https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(pdfUrl)}"
        binding.webView.loadUrl(googleDocs)
    }
}
