/*
 * Builds a bottom-sheet single-choice list from a list of labels, with a check icon on each row,
 * and can turn one row into a text field described by a RoomRadioInput. Row taps go through
 * select, which updates the shared current index, redraws the check icons and the field's
 * visibility in render, then shows or hides the keyboard. Save checks the text field when its row
 * is chosen, then passes the chosen index and the field's text to onConfirm and dismisses.
 * Everything is built in init, so a caller only needs show.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.R
import com.fendavia.chat.databinding.BottomSheetRoomRadioBinding
import com.fendavia.chat.databinding.ItemRoomRadioBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.toast

class RoomRadioSheet(
    context: Context,
    title: CharSequence,
    options: List<String>,
    selectedIndex: Int,
    private val input: RoomRadioInput? = null,
    private val onConfirm: (index: Int, value: String) -> Unit,
) {
    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetRoomRadioBinding.inflate(LayoutInflater.from(context))
    /**
     * One check icon per option, in option order, so render can match icons to indexes by
     * position.
     */
    private val checkViews = mutableListOf<ImageView>()
    /**
     * Set only for the row whose index equals input.optionIndex; it stays null when there is no
     * input or no row has that index, and render, syncKeyboard and save then skip the field.
     */
    private var inputItem: ItemRoomRadioBinding? = null
    /**
     * Clamped to a valid row index: with three options and selectedIndex 5 it becomes 2, and with
     * no options lastIndex is -1, which is raised to 0.
     */
    private var current: Int = selectedIndex.coerceIn(0, options.lastIndex.coerceAtLeast(0))

    // Drops every non-digit character; returning null keeps the input as typed.
    private val digitFilter = InputFilter { source, start, end, _, _, _ ->
        val out = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c in ASCII_DIGITS) {
                out.append(c)
            }
        }
        // For a pasted "12a3" the builder holds "123", which is 3 characters against 4 typed, so
        // "123" replaces the typed text.
        if (out.length == end - start) null else out
    }

    init {
        binding.tvTitle.text = title
        // Resizing lets the sheet move above the keyboard so the text field stays in view.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED,
        )
        val inflater = LayoutInflater.from(context)
        options.forEachIndexed { index, label ->
            val item = ItemRoomRadioBinding.inflate(inflater, binding.container, false)
            item.tvLabel.text = label
            // The last row gets no divider under it.
            item.divider.isVisible = index != options.lastIndex
            item.layoutOption.onClick { select(index) }
            binding.container.addView(item.root)
            checkViews += item.ivCheck
            if (input != null && index == input.optionIndex) {
                bindInput(item)
            }
        }
        binding.tvSave.onClick { save() }
        // Drawn once here so the starting selection is checked before the sheet is shown.
        render()
        dialog.setContentView(binding.root)
    }

    private fun bindInput(item: ItemRoomRadioBinding) {
        val config = input ?: return
        inputItem = item
        // The digit filter runs before the length cap, so stripped characters do not count toward
        // maxLength.
        item.etInput.filters = if (config.numberOnly) {
            arrayOf(digitFilter, InputFilter.LengthFilter(config.maxLength))
        } else {
            arrayOf(InputFilter.LengthFilter(config.maxLength))
        }
        item.etInput.inputType = if (config.numberOnly) {
            InputType.TYPE_CLASS_NUMBER
        } else {
            InputType.TYPE_CLASS_TEXT
        }
        item.etInput.isSingleLine = true
        item.etInput.imeOptions = EditorInfo.IME_ACTION_DONE
        item.etInput.hint = dialog.context.getString(config.hintRes)
        item.etInput.setText(config.initialValue)
        // Puts the cursor after the prefilled text.
        item.etInput.setSelection(config.initialValue.length)
        item.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateCounter(item, s?.length ?: 0)
            }
        })
        // The watcher is added after setText, so it missed the initial text and the counter is set
        // for it here.
        updateCounter(item, config.initialValue.length)
    }

    private fun updateCounter(item: ItemRoomRadioBinding, length: Int) {
        // Shows, for example, "4/11" for four characters with maxLength 11; the limit shows 0 when
        // there is no input config.
        item.tvCounter.text = "$length/${input?.maxLength ?: 0}"
    }

    private fun select(index: Int) {
        // Tapping the already selected input row again only brings the keyboard back, for example
        // after the user closed it.
        if (index == current) {
            if (input != null && index == input.optionIndex) {
                syncKeyboard()
            }
            return
        }
        current = index
        // render runs first so the input layout is visible before syncKeyboard asks it for focus.
        render()
        syncKeyboard()
    }

    private fun render() {
        checkViews.forEachIndexed { index, icon ->
            icon.setImageResource(
                if (index == current) R.drawable.ic_room_radio_checked
                else R.drawable.ic_room_radio_unchecked,
            )
        }
        // The text field's container is shown only while its own row is selected.
        inputItem?.layoutInput?.isVisible = input != null && current == input.optionIndex
    }

    private fun syncKeyboard() {
        val edit = inputItem?.etInput ?: return
        val window = dialog.window ?: return
        val controller = WindowCompat.getInsetsController(window, edit)
        if (input != null && current == input.optionIndex) {
            edit.requestFocus()
            controller.show(WindowInsetsCompat.Type.ime())
        } else {
            edit.clearFocus()
            controller.hide(WindowInsetsCompat.Type.ime())
        }
    }

    private fun save() {
        val config = input
        val custom = inputItem?.etInput?.text?.toString().orDefault()
        // LengthFilter caps the text at maxLength, so the input row passes only with exactly
        // maxLength characters; shorter text shows incompleteTipRes and keeps the sheet open.
        if (config != null && current == config.optionIndex && custom.length < config.maxLength) {
            dialog.context.toast(config.incompleteTipRes)
            return
        }
        // The value passed is the text field's content even when a plain option is chosen, so
        // callers decide whether to use it.
        onConfirm(current, custom)
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    private companion object {
        const val ASCII_DIGITS = "0123456789"
    }
}
