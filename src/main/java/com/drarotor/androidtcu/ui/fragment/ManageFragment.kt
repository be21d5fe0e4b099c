/*
 * Sets up the management page by wiring tvBack as the back control through initBack. It then calls
 * init and onClick in that order once the view exists.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.databinding.FragmentManageBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

class ManageFragment : BaseLandFragment<FragmentManageBinding>() {
    companion object AdminFragment {
        fun newInstance(): ManageFragment {
            return ManageFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initBack runs before init and onClick, so the back control is wired first.
        initBack(binding.tvBack)
        init()
        onClick()
    }

    fun init() {

    }

    fun onClick() {

    }
}
