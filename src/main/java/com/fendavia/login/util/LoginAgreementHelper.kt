/*
 * Holds the login screen's agreement checkbox state and builds the agreement sentence with two
 * tappable links. The constructor draws the icon and text at once. toggle flips the state, redraws
 * the icon and calls onAccepted only when the box becomes checked. ensureAccepted is a gate that
 * shows a toast and returns false while the box is unchecked. The sentence joins four string
 * resources and is greyed as a whole; the terms and privacy pieces are then found by text search
 * and given link, style and colour spans.
 */
package com.fendavia.login.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fendavia.chat.R
import com.fendavia.core.R as CoreR
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils

/**
 * 登录页协议勾选与协议文案。
 */
class LoginAgreementHelper(
    private val activity: AppCompatActivity,
    private val checkView: ImageView,
    private val textView: TextView,
    initiallyAccepted: Boolean = false,
    private val onAccepted: () -> Unit = {},
) {

    private companion object {
        const val TAG = "Login"
    }

    // Starts from initiallyAccepted; after construction only toggle changes it.
    var agreementChecked: Boolean = initiallyAccepted
        private set

    // This runs after agreementChecked is initialised, because property initialisers and init
    // blocks run in declaration order, so the first icon matches initiallyAccepted.
    init {
        updateCheckIcon()
        setupAgreementText()
    }

    fun toggle() {
        agreementChecked = !agreementChecked
        updateCheckIcon()
        if (agreementChecked) {
            onAccepted()
        }
    }

    fun ensureAccepted(): Boolean {
        if (agreementChecked) return true
        LogUtils.w("登录拦截：未勾选协议", TAG)
        (activity as Context).toast("请先同意 Terms of Service 和 Privacy Policy")
        return false
    }

    private fun updateCheckIcon() {
        checkView.setImageResource(
            if (agreementChecked) R.drawable.ic_login_select else R.drawable.ic_login_select_un,
        )
    }

    private fun setupAgreementText() {
        val prefix = activity.getString(CoreR.string.login_agreement_prefix)
        val terms = activity.getString(CoreR.string.login_terms)
        val and = activity.getString(CoreR.string.login_agreement_and)
        val privacy = activity.getString(CoreR.string.login_privacy)
        val fullText = prefix + terms + and + privacy
        val spannable = SpannableString(fullText)

        val linkColor = ContextCompat.getColor(activity, R.color.login_text_primary)
        val plainColor = ContextCompat.getColor(activity, R.color.login_color_999999)
        // The grey base span covers the whole text; the link ranges get their own colour spans
        // afterwards.
        spannable.setSpan(
            ForegroundColorSpan(plainColor),
            0,
            fullText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        applyLinkSpan(
            spannable,
            terms,
            H5Config.url("/agreement"),
            linkColor,
        )
        applyLinkSpan(
            spannable,
            privacy,
            H5Config.url("/privacy"),
            linkColor,
        )

        textView.text = spannable
        // Without LinkMovementMethod the clickable spans get no taps; the transparent highlight
        // hides the pressed background.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(activity, android.R.color.transparent)
    }

    private fun applyLinkSpan(
        spannable: SpannableString,
        linkText: String,
        url: String,
        linkColor: Int,
    ) {
        // Only the first match of linkText gets spans, and a missing text stays plain grey. For
        // example, an 11-character prefix puts the terms link at 11 to 11 plus the terms length.
        val start = spannable.indexOf(linkText)
        if (start < 0) return
        val end = start + linkText.length
        spannable.setSpan(
            AgreementLinkSpan(activity, url, linkText),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        // Typeface.NORMAL keeps the link at regular weight.
        spannable.setSpan(
            StyleSpan(Typeface.NORMAL),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        spannable.setSpan(
            ForegroundColorSpan(linkColor),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }
}
