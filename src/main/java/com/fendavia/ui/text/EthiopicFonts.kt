package com.fendavia.ui.text

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.MetricAffectingSpan
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.fendavia.core.config.AppConfig
import com.fendavia.ui.R

/**
 * 阿姆哈拉语（埃塞俄比亚文字）字体：界面语言为阿姆哈拉语时，把文本中的埃塞俄比亚文字片段
 * 换成 Noto Sans Ethiopic，其余字符保持原字体。
 */
object EthiopicFonts {

    private const val LANGUAGE_AMHARIC = "AM"

    @Volatile
    private var typeface: Typeface? = null

    fun isEnabled(context: Context): Boolean =
        AppConfig.getAppLanguageCode().equals(LANGUAGE_AMHARIC, ignoreCase = true) && typeface(context) != null

    /** 返回带字体 span 的文本；未启用或没有埃塞俄比亚文字时原样返回。 */
    fun format(context: Context, text: CharSequence?): CharSequence? {
        if (text.isNullOrEmpty() || !isEnabled(context) || text.none(::isEthiopic)) return text
        val spannable = if (text is Spannable) text else SpannableString(text)
        applySpans(spannable, typeface(context) ?: return text)
        return spannable
    }

    /** 提示文字同样套用字体；已处理过的提示不再重复设置。 */
    fun formatHint(view: TextView) {
        val hint = view.hint ?: return
        if (hint is Spanned && hint.getSpans(0, hint.length, EthiopicSpan::class.java).isNotEmpty()) return
        val formatted = format(view.context, hint)
        if (formatted !== hint) view.hint = formatted
    }

    /** 控件创建时已带的文字与提示也套用字体。 */
    fun filterDisplayText(view: TextView) {
        val text = view.text
        val formatted = format(view.context, text)
        if (formatted !== text) view.text = formatted
        formatHint(view)
    }

    /** 输入框内容变化后，为新输入的埃塞俄比亚文字补上字体。 */
    fun watchInput(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty() || !isEnabled(editText.context)) return
                applySpans(s, typeface(editText.context) ?: return)
            }
        })
    }

    private fun applySpans(text: Spannable, face: Typeface) {
        text.getSpans(0, text.length, EthiopicSpan::class.java).forEach(text::removeSpan)
        var i = 0
        while (i < text.length) {
            if (!isEthiopic(text[i])) { i++; continue }
            val start = i
            while (i < text.length && (isEthiopic(text[i]) || text[i] == ' ')) i++
            text.setSpan(EthiopicSpan(face), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun typeface(context: Context): Typeface? = typeface
        ?: runCatching { ResourcesCompat.getFont(context, R.font.noto_sans_ethiopic) }.getOrNull()
            ?.also { typeface = it }

    /** Ethiopic, Ethiopic Supplement, Ethiopic Extended and Extended-A blocks. */
    private fun isEthiopic(c: Char): Boolean =
        c in '\u1200'..'\u139F' || c in '\u2D80'..'\u2DDF' || c in '\uAB00'..'\uAB2F'

    private class EthiopicSpan(private val face: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) { tp.typeface = face }
        override fun updateMeasureState(tp: TextPaint) { tp.typeface = face }
    }
}
