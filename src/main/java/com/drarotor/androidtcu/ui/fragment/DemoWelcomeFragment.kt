/*
 * Opens the demo flow. Tapping either the left or the right area pushes the same
 * DemoIntroduceFragment, so both sides lead to the introduction page.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.databinding.FragmentDemoWelcomeBinding
import com.drarotor.androidtcu.ui.base.BaseLandFragment

class DemoWelcomeFragment : BaseLandFragment<FragmentDemoWelcomeBinding>() {
    companion object WelcomeFragment {
        fun newInstance(): DemoWelcomeFragment {
            return DemoWelcomeFragment()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.llright.setOnClickListener {
            start(DemoIntroduceFragment.newInstance())
        }
        binding.llleft.setOnClickListener {
            start(DemoIntroduceFragment.newInstance())
        }

    }


    override fun onResume() {
        super.onResume()
    }


}
