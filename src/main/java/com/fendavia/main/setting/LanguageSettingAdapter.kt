/*
 * RecyclerView adapter for the language list: submit replaces the rows and the selected code. Each
 * row shows its title, an on or off radio icon from comparing its code with that selected code,
 * and a divider except on the last row. Taps are only passed to onSelect, and the adapter never
 * moves the radio itself, so the caller must call submit again with the new code.
 */
package com.fendavia.main.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemLanguageSettingBinding
import com.fendavia.core.ext.onClick
import com.fendavia.main.data.model.response.CountryLanguageResp

class LanguageSettingAdapter(
    private val onSelect: (CountryLanguageResp) -> Unit
) : RecyclerView.Adapter<LanguageSettingAdapter.VH>() {

    private val items = mutableListOf<CountryLanguageResp>()
    private var selectedCode: String? = null

    fun submit(list: List<CountryLanguageResp>, selected: String?) {
        items.clear()
        items.addAll(list)
        selectedCode = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemLanguageSettingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], position == items.lastIndex)
    }

    override fun getItemCount(): Int = items.size

    inner class VH(private val binding: ItemLanguageSettingBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CountryLanguageResp, isLast: Boolean) {
            val code = item.languageCode.orEmpty()
            // A blank code is never shown as selected, even when selectedCode is also blank.
            val isSelected = code.isNotBlank() && code == selectedCode
            binding.tvLanguage.text = item.title.orEmpty()
            binding.ivRadio.setImageResource(
                if (isSelected) R.drawable.ic_language_radio_on else R.drawable.ic_language_radio_off
            )
            binding.divider.isVisible = !isLast
            binding.root.onClick {
                // Rows without a usable code ignore taps, matching the view model, which also
                // rejects blank codes.
                if (code.isBlank()) return@onClick
                onSelect(item)
            }
        }
    }
}
