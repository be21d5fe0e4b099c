package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.drarotor.androidtcu.databinding.FragmentManageH5Binding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

/**
 * The management page: the local web admin (served by HttpService on this device) in a web view.
 * The admin pages ask for their own login.
 */
class ManageH5Fragment : BaseLandFragment<FragmentManageH5Binding>() {
    companion object ManageH5 {
        /** HttpService's port. */
        const val ADMIN_PORT = 8891
        const val ADMIN_URL = "http://127.0.0.1:$ADMIN_PORT/"

        fun newInstance(): ManageH5Fragment {
            return ManageH5Fragment()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bwWebView.settings.javaScriptEnabled = true
        binding.bwWebView.settings.domStorageEnabled = true
        binding.bwWebView.webViewClient = WebViewClient()
        binding.bwWebView.loadUrl(ADMIN_URL)
    }

    override fun onDestroyView() {
        binding.bwWebView.stopLoading()
        super.onDestroyView()
    }
}
