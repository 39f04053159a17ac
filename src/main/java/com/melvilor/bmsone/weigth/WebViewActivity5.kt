/*
 * Builds its whole screen in code, with no layout file: a coloured title bar that closes the
 * screen when tapped, over a WebView filling the rest.
 */
package com.melvilor.bmsone.weigth

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.melvilor.bmsone.R

/**
 * Shows the web page of the "url" extra under the "title" extra.
 */
open class WebViewActivity5 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val title = TextView(this)
        title.text = intent.getStringExtra("title")
        title.textSize = 18f
        title.setPadding(32, 32, 32, 32)
        title.setTextColor(resources.getColor(R.color.white))
        title.setBackgroundColor(resources.getColor(R.color.color_main))
        title.setOnClickListener { finish() }
        val web = WebView(this)
        // Pages that need scripts would not run without this.
        web.settings.javaScriptEnabled = true
        // With a plain WebViewClient, links open inside this WebView instead of leaving for a
        // browser.
        web.webViewClient = WebViewClient()
        layout.addView(title)
        layout.addView(web, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        setContentView(layout)
        // A missing url extra loads an empty string instead of failing on null.
        web.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
