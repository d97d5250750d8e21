/*
 * Inflater for Material Components themes with the same substitution rules as
 * EthiopicAppCompatViewInflater, except that it falls back to MaterialComponentsViewInflater. Its
 * companion matcher is shared with that class, so both inflaters map generic tag names the same
 * way.
 */
package com.fendavia.ui.text

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.theme.MaterialComponentsViewInflater

class EthiopicViewInflater : MaterialComponentsViewInflater() {
    override fun createTextView(context: Context, attrs: AttributeSet): AppCompatTextView =
        if (EthiopicFonts.isEnabled(context)) {
            EthiopicTextView(context, attrs)
        } else {
            super.createTextView(context, attrs)
        }

    override fun createEditText(context: Context, attrs: AttributeSet): AppCompatEditText =
        if (EthiopicFonts.isEnabled(context)) {
            EthiopicEditText(context, attrs)
        } else {
            super.createEditText(context, attrs)
        }

    /**
     * This is unconditional, as in the AppCompat inflater.
     */
    override fun createButton(context: Context, attrs: AttributeSet): AppCompatButton =
        super.createButton(context, attrs).also(EthiopicFonts::filterDisplayText)

    override fun createView(context: Context, name: String, attrs: AttributeSet): View? =
        createTextWidget(context, name, attrs)
            ?: super.createView(context, name, attrs)

    companion object {
        // Returns null when the feature is off or the name is not listed, which tells callers to
        // defer to their superclass. Names must match exactly: "android.widget.EditText" gives an
        // EthiopicEditText, while any subclass or other widget name gives null.
        internal fun createTextWidget(
            context: Context,
            name: String,
            attrs: AttributeSet,
        ): View? {
            if (!EthiopicFonts.isEnabled(context)) return null
            return when (name) {
                "com.google.android.material.textview.MaterialTextView",
                "androidx.appcompat.widget.AppCompatTextView",
                "android.widget.TextView" -> EthiopicTextView(context, attrs)
                "androidx.appcompat.widget.AppCompatEditText",
                "android.widget.EditText" -> EthiopicEditText(context, attrs)
                else -> null
            }
        }
    }
}
