package com.drarotor.androidtcu.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the landscape screens: inflates the binding named by the type argument and passes the
 * screen moves (start, popTo, pop, findFragment, getTopFragment) to the hosting [BaseActivity].
 */
abstract class BaseLandFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null
    val binding: VB
        get() = _binding!!

    lateinit var mActivity: BaseActivity<*>

    /** The hosting activity of the OCPP screens (an OCPPMainActivity). */
    val ocppMainActivity: BaseActivity<*>
        get() = mActivity

    var waitingDialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as BaseActivity<*>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = BaseActivity.inflateBinding(javaClass, inflater, arrayOf(container, false))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissWaitingDialog()
    }

    fun showMsg(msg: String) {
        mActivity.showMsg(msg)
    }

    /** Makes [view] go back one screen when tapped. */
    fun initBack(view: View) {
        view.setOnClickListener { pop() }
    }

    fun dismissWaitingDialog() {
        waitingDialog?.let { if (it.isShowing) it.dismiss() }
        waitingDialog = null
    }

    fun hideSoftInput() {
        val v = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun start(fragment: Fragment, launchMode: Int = STANDARD) = mActivity.start(fragment, launchMode)

    fun popTo(cls: Class<*>, includeTarget: Boolean) = mActivity.popTo(cls, includeTarget)

    fun pop() = mActivity.pop()

    fun <T : Fragment> findFragment(cls: Class<T>): T? = mActivity.findFragment(cls)

    fun getTopFragment(): Fragment? = mActivity.topFragment

    companion object {
        /** Launch modes of [start]. */
        const val STANDARD = 0
        const val SINGLETOP = 1
        const val SINGLETASK = 2
    }
}
