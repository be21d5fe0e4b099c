package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.databinding.FragmentPasswordBinding
import com.drarotor.androidtcu.ui.adapt.KeyboardAdapter
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Password start: the charge password (user "charge") typed on the on-screen keypad. A match starts
 * the gun as the customer-code-6 path does (a "password" user, then step two); an empty or wrong
 * password is refused on screen.
 */
open class PasswordFragment : BaseLandFragment<FragmentPasswordBinding>() {
    companion object PassWordFragment {
        const val KEY_DELETE = "←"
        const val KEY_OK = "OK"
        val KEYS = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_DELETE, "0", KEY_OK)

        fun newInstance(gunIdx: Int): PasswordFragment {
            val fragment = PasswordFragment()
            fragment.arguments = Bundle().apply { putInt("gunIdx", gunIdx) }
            return fragment
        }
    }

    var gunIdx = 0
    private val keyboardAdapter = KeyboardAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gunIdx = arguments?.getInt("gunIdx", 0) ?: 0
        binding.tvStartTip.text = getString(R.string.text_input_password)
        binding.rvKey.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvKey.adapter = keyboardAdapter
        keyboardAdapter.setNewInstance(KEYS.toMutableList())
        keyboardAdapter.setOnItemClickListener { _, _, position -> onKey(KEYS[position]) }
    }

    fun onKey(key: String) {
        val text = binding.etPassword.text?.toString() ?: ""
        when (key) {
            KEY_DELETE -> binding.etPassword.setText(text.dropLast(1))
            KEY_OK -> checkPassword(text)
            else -> binding.etPassword.setText(text + key)
        }
    }

    fun checkPassword(password: String) {
        if (password.isEmpty()) {
            showMsg(getString(R.string.text_toast_lock_input_error))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val user = withContext(Dispatchers.IO) { DbManager.db.userInfoDao().checkUser("charge", password) }
            if (user == null) {
                binding.etPassword.setText("")
                showMsg(getString(R.string.text_toast_illegal_card_08))
                return@launch
            }
            onPasswordAccepted()
        }
    }

    /** What a matching password starts. */
    open fun onPasswordAccepted() {
        EventBus.getDefault().post(CardUserInfo(gunIdx + 1, "password", BigDecimal("9999999999")))
        EventBus.getDefault().post(ChargeParamEvent(5, BigDecimal(0.0), gunIdx + 1, "password"))
        start(ChargeStepTwoFragment.TwoFragment.newInstance(gunIdx, 3))
    }
}
