package com.drarotor.androidtcu.ui.wigets

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.tculib.R as LibR
import com.drarotor.androidtcu.utils.getLanguagePosition
import com.drarotor.androidtcu.utils.setLanguageParam
import com.lxj.xpopup.core.CenterPopupView

/**
 * The language choice: one row per app language with its flag, the stored one highlighted. A row's
 * position is the one setLanguageParam takes, which stores and applies it.
 */
@SuppressLint("ViewConstructor")
class LanguagePopup(context: Context) : CenterPopupView(context) {

    class Language(val name: String, val flag: Int)

    private val languages = listOf(
        Language(context.getString(LibR.string.text_set_language_follow_system), LibR.drawable.flag_auto),
        Language(context.getString(LibR.string.text_set_language_zh_cn), LibR.drawable.flag_cn),
        Language(context.getString(LibR.string.text_set_language_en_en), LibR.drawable.flag_us),
        Language(context.getString(LibR.string.text_set_language_zh_hk), LibR.drawable.flag_hk),
        Language(context.getString(LibR.string.text_set_language_es_es), LibR.drawable.flag_es),
        Language(context.getString(LibR.string.text_set_language_ko_ko), LibR.drawable.flag_kr),
        Language(context.getString(LibR.string.text_set_language_it_it), LibR.drawable.flag_it),
        Language(context.getString(LibR.string.text_set_language_ru_ru), LibR.drawable.flag_ru),
        Language(context.getString(LibR.string.text_set_language_de_de), LibR.drawable.flag_de),
        Language(context.getString(LibR.string.text_set_language_ja_ja), LibR.drawable.flag_jp),
        Language(context.getString(LibR.string.text_set_language_uk_ua), LibR.drawable.flag_ua),
        Language(context.getString(LibR.string.text_set_language_nl_nl), LibR.drawable.flag_nl),
        Language(context.getString(LibR.string.text_set_language_ro_ro), LibR.drawable.flag_ro),
        Language(context.getString(LibR.string.text_set_language_pt_pt), LibR.drawable.flag_pt),
        Language(context.getString(LibR.string.text_set_language_th_th), LibR.drawable.flag_th),
        Language(context.getString(LibR.string.text_set_language_ms_my), LibR.drawable.flag_my),
        Language(context.getString(LibR.string.text_set_language_id_id), LibR.drawable.flag_id),
        Language(context.getString(LibR.string.text_set_language_fr_fr), LibR.drawable.flag_fr),
    )

    private val selected = getLanguagePosition()

    private val languageAdapter = object : BaseQuickAdapter<Language, BaseViewHolder>(R.layout.item_language) {
        override fun convert(holder: BaseViewHolder, item: Language) {
            holder.setText(R.id.tvLanguage, item.name)
            holder.getView<android.widget.TextView>(R.id.tvLanguage)
                .setCompoundDrawablesWithIntrinsicBounds(item.flag, 0, 0, 0)
            if (holder.bindingAdapterPosition == selected) {
                holder.setBackgroundResource(R.id.clLanguage, R.drawable.bg_language_selected)
            } else {
                holder.setBackgroundColor(R.id.clLanguage, 0)
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_language
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<android.widget.TextView>(R.id.tvTitle).text = context.getString(LibR.string.text_set_system_language)
        val rvLanguage = findViewById<RecyclerView>(R.id.rvLanguage)
        rvLanguage.layoutManager = LinearLayoutManager(context)
        rvLanguage.adapter = languageAdapter
        languageAdapter.setNewInstance(languages.toMutableList())
        languageAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            setLanguageParam(position, context)
        }
    }
}
