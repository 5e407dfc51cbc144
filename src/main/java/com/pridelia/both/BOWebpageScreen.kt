package com.pridelia.both

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pridelia.CurrentState
import com.pridelia.R

/**
 * Shows the page in CurrentState.currentWebpage, which the caller sets before the transaction.
 * It leaves the progress bar alone, because bo_about, one of its hosts, has none.
 */
class BOWebpageScreen: Fragment() {
    private val screenName = "Webpage"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bo_webpage, container, false)

        val webView = rootView.findViewById<WebView>(R.id.webView)

        // Links on the page open in this view rather than in a browser
        webView.webViewClient = WebViewClient()
        webView.loadUrl(CurrentState.currentWebpage)

        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CurrentState.currentScreen = screenName
    }
}
