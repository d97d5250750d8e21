/*
 * Builds the app's text widgets during AppCompat layout inflation. When EthiopicFonts.isEnabled
 * reports true for the context, text views and edit texts become Ethiopic subclasses; otherwise
 * the AppCompat defaults are used. Buttons are always built by the superclass and then passed to
 * EthiopicFonts.filterDisplayText.
 */
package com.fendavia.ui.text

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatViewInflater
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

class EthiopicAppCompatViewInflater : AppCompatViewInflater() {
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

    override fun createButton(context: Context, attrs: AttributeSet): AppCompatButton =
        super.createButton(context, attrs).also(EthiopicFonts::filterDisplayText)

    override fun createView(context: Context, name: String, attrs: AttributeSet): View? =
        EthiopicViewInflater.createTextWidget(context, name, attrs)
            ?: super.createView(context, name, attrs)
}
