/*
 * Shows a centered popup with a title, one text field and confirm and cancel buttons, and reports
 * input through optional callbacks the caller sets before showing it. onCreate wires the views:
 * confirm stays disabled until the trimmed text reaches five characters, and every edit is passed
 * to the text-change callback. An Enter key press commits the entry once. The keyboard Done
 * action, the confirm button or triggerConfirm send the trimmed text to the confirm callback and
 * dismiss the popup. onlyNumberPassword may be called before or after creation.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.drarotor.androidtcu.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 文字输入弹窗
 */
class InputPopup(context: Context, private val title: String) : CenterPopupView(context) {

    /**
     * Assigned in onCreate. getEditText and triggerConfirm throw if called earlier, because this
     * lateinit field is not yet set.
     */
    private lateinit var etInput: EditText

    private var confirmListener: ((String) -> Unit)? = null

    // 用于判断是否已经触发过输入完成
    private var inputCompleted = false

    // 取消回调
    private var cancelListener: (()->Unit)? = null

    private var textChangeListener: ((String)-> Unit)? = null

    /**
     * Set by onlyNumberPassword so that onCreate can apply the numeric password input type when it
     * runs later.
     */
    private var setNumberPassword = false
    // 监听输入完成的回调
    private var inputCompletedListener: ((Boolean) -> Unit)? = null


    override fun onCreate() {
        super.onCreate()
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        etInput = findViewById(R.id.etInput)
        val btConfirm = findViewById<TextView>(R.id.btConfirm)
        val btCancel = findViewById<TextView>(R.id.btCancel)
        if(setNumberPassword){
            etInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        tvTitle.text = title

        etInput.clearFocus()
        KeyboardUtils.showSoftInput(etInput)

        // Starts disabled. The text watcher below enables it once five trimmed characters are
        // present.
        btConfirm.isEnabled = false

        etInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (!inputCompleted) {
                    val rawText = etInput.text.toString().trim()
                    etInput.isEnabled = false
                    inputCompleted = true
                    textChangeListener?.invoke(rawText)
                    inputCompletedListener?.invoke(inputCompleted)
                }

                true
            }else{
                false
            }

        }

        //不断监听用户的输入来控制 确认按钮的可用性
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Length is counted after trimming, so "  abcd " counts 4 and keeps the button
                // disabled, while "abcde" enables it.
                val text = s.toString().trim()
                // 文字长度不少于 5 个字符时启用确认按钮，否则禁用
                if (text.length < 5) {
                    btConfirm.isEnabled = false
                    btConfirm.setTextColor(context.getColor(R.color.color_d81e06))

                } else {
                    btConfirm.isEnabled = true
                    btConfirm.setTextColor(context.getColor(R.color.color_0d4fbd))
                }

                // The same callback also receives the final code from the Enter handler, so it
                // sees every edit plus the committed value.
                textChangeListener?.invoke(text)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 监听回车事件
        etInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (!inputCompleted) {
                    // Input longer than 17 characters is cut to its first 17. For example, 20
                    // characters become 17 and the field is locked, while a 10-character entry is
                    // rewritten in place and stays editable.
                    var code = etInput.text.toString().trim()
                    if (code.length > 17) {
                        code = code.substring(0, 17)
                    }
                    // Empty input leaves inputCompleted false, so a later Enter can still commit.
                    if (code.isNotEmpty()) {
                        if (code.length >= 17) {
                            etInput.isEnabled = false
                        }
                        etInput.setText(code)
                        etInput.setSelection(code.length)

                        // Nothing resets this flag, so after the first commit any further Enter
                        // presses are consumed without effect.
                        inputCompleted = true
                        textChangeListener?.invoke(code)
                        inputCompletedListener?.invoke(inputCompleted)
                    }
                }
                true // 表示事件已处理
            } else {
                false
            }
        }

        // 确认按钮点击
        btConfirm.setOnClickListener {
            val rawCode = etInput.text.toString().trim()
            confirmListener?.invoke(rawCode) // 回传输入内容
            dismiss()
        }
        // 取消按钮点击主动取消监听
        btCancel.setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
    }

    // popup 显示后再做事务
    override fun onShow() {
        super.onShow()
        hideKeyboard()
        // 这里监听键盘上 "完成" / 回车确认动作
        etInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                // Done or Enter from the keyboard confirms immediately with the trimmed text,
                // without the five-character check that gates the button.
                val text = etInput.text.toString().trim()
                confirmListener?.invoke(text) // ✅ 执行确认
                dismiss()
                true
            } else {
                false
            }
        }
    }

    fun hideKeyboard() {
        // Before the popup is attached the token is null and nothing is hidden.
        val token = windowToken
        if (token != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token, 0)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.layout_popup_input

    fun setOnConfirmListener(listener: (String) -> Unit) {
        confirmListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit){
        cancelListener = listener
    }

    fun setOnTextChangeListener(listener: (String)->Unit){
        textChangeListener = listener
    }

    fun setOnInputCompletedListener(listener: (Boolean) -> Unit) {
        inputCompletedListener = listener
    }

    fun getEditText(): EditText {
        return etInput
    }

    fun onlyNumberPassword(){
        this.setNumberPassword = true
        // If the view already exists, the input type changes at once. Otherwise onCreate applies
        // it through the flag.
        if(::etInput.isInitialized)
            etInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    }

    fun triggerConfirm() {
        val text = etInput.text.toString().trim()
        confirmListener?.invoke(text)
        dismiss()
    }


}
