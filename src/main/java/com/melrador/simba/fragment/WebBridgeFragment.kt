package com.melrador.simba.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrador.simba.widget.dweb.DWebView

/**
 * A web page inside a screen (the life album tab of RecommendShortcutTabActivity): shows the
 * "url" argument in the app's bridge web view.
 */
class WebBridgeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = DWebView(requireContext())
        arguments?.getString("url")?.let { webView.loadUrl(it) }
        return webView
    }
}
