package com.drarotor.androidtcu.ui.fragment.ocpp

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.drarotor.androidtcu.databinding.FragmentManageH5Binding
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.ui.fragment.ManageH5Fragment

/** The management page of the OCPP screens: the local web admin in a web view. */
class OCPPManageH5Fragment : BaseLandFragment<FragmentManageH5Binding>() {
    companion object ManageH5 {
        fun newInstance(): OCPPManageH5Fragment {
            return OCPPManageH5Fragment()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bwWebView.settings.javaScriptEnabled = true
        binding.bwWebView.settings.domStorageEnabled = true
        binding.bwWebView.webViewClient = WebViewClient()
        binding.bwWebView.loadUrl(ManageH5Fragment.ADMIN_URL)
    }

    override fun onDestroyView() {
        binding.bwWebView.stopLoading()
        super.onDestroyView()
    }
}
