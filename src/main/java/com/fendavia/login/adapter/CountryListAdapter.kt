/*
 * Shows a flat list of CountryListItem rows in a RecyclerView, with letter headers between groups
 * of countries, and uses ListAdapter diffing when a new list is submitted. Each item's subtype
 * picks a view type, and the view type picks which holder is created and bound. Country rows show
 * a name and either a flag image or an emoji, and report taps through the constructor callback.
 * indexOfLetter and letterAt map between section letters and list positions.
 */
package com.fendavia.login.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemSelectCountryBinding
import com.fendavia.chat.databinding.ItemSelectCountryHeaderBinding
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.invisible
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visible
import com.fendavia.login.data.model.response.CountryResp
import com.fendavia.login.util.CountryLocator
import com.fendavia.ui.utils.GlideUtils

class CountryListAdapter(
    private val onCountryClick: (CountryResp) -> Unit,
) : ListAdapter<CountryListItem, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_COUNTRY = 1

        private val DIFF = object : DiffUtil.ItemCallback<CountryListItem>() {
            // Headers match by letter and countries by countryCode. A header and a country never
            // match, so a change of type at a position is a remove plus an insert.
            override fun areItemsTheSame(oldItem: CountryListItem, newItem: CountryListItem): Boolean {
                return when {
                    oldItem is CountryListItem.Header && newItem is CountryListItem.Header ->
                        oldItem.letter == newItem.letter
                    oldItem is CountryListItem.Country && newItem is CountryListItem.Country ->
                        oldItem.data.countryCode == newItem.data.countryCode
                    else -> false
                }
            }

            // Both subtypes are data classes, so this compares the letter or the wrapped
            // CountryResp using its equals.
            override fun areContentsTheSame(oldItem: CountryListItem, newItem: CountryListItem): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Sits in the companion so it can be called without an adapter instance. Holders are
         * recycled, so the background (0 clears it) and check icon are set both ways on every
         * bind.
         */
        fun bindCountryRow(binding: ItemSelectCountryBinding, country: CountryResp, highlight: Boolean) {
            binding.tvName.text = CountryLocator.displayName(country)
            binding.root.setBackgroundResource(
                if (highlight) R.drawable.bg_select_country_current else 0,
            )
            binding.ivCheck.isVisible = highlight
            // A null or blank icon counts as missing and selects the emoji branch.
            val icon = country.icon?.takeIf { it.isNotBlank() }
            if (icon != null) {
                binding.ivFlag.visible()
                binding.tvFlagEmoji.gone()
                GlideUtils.load(
                    binding.ivFlag.context,
                    icon,
                    binding.ivFlag,
                    isCircle = true,
                )
            } else {
                // No flag image: fall back to the emoji flag for the country code
                GlideUtils.clear(binding.ivFlag.context, binding.ivFlag)
                binding.ivFlag.invisible()
                binding.tvFlagEmoji.visible()
                binding.tvFlagEmoji.text = CountryLocator.flagEmoji(country.countryCode)
            }
        }
    }

    /**
     * The when covers every subtype of the sealed class, so it needs no else branch.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CountryListItem.Header -> TYPE_HEADER
        is CountryListItem.Country -> TYPE_COUNTRY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_HEADER gets a country holder.
        return if (viewType == TYPE_HEADER) {
            HeaderVH(ItemSelectCountryHeaderBinding.inflate(inflater, parent, false))
        } else {
            CountryVH(ItemSelectCountryBinding.inflate(inflater, parent, false), onCountryClick)
        }
    }

    /**
     * These casts hold only because getItemViewType gives the same item at this position the
     * matching holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is CountryListItem.Header -> (holder as HeaderVH).bind(item.letter)
            is CountryListItem.Country -> (holder as CountryVH).bind(item.data)
        }
    }

    /**
     * Returns -1 when no header has that letter. For example, in [Header A, Country, Header B],
     * "B" gives 2.
     */
    fun indexOfLetter(letter: String): Int =
        currentList.indexOfFirst { it is CountryListItem.Header && it.letter == letter }

    /**
     * A country row takes its letter from its own data, not from the header above it. Positions
     * outside the list, such as -1 or size, give null.
     */
    fun letterAt(position: Int): String? =
        when (val item = currentList.getOrNull(position)) {
            is CountryListItem.Header -> item.letter
            is CountryListItem.Country -> CountryLocator.sectionLetter(item.data)
            null -> null
        }

    class HeaderVH(private val binding: ItemSelectCountryHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(letter: String) {
            binding.tvLetter.text = letter
        }
    }

    class CountryVH(
        private val binding: ItemSelectCountryBinding,
        private val onCountryClick: (CountryResp) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(country: CountryResp) {
            bindCountryRow(binding, country, highlight = false)
            // The listener is replaced on each bind so a recycled holder reports its current
            // country.
            binding.root.onClick { onCountryClick(country) }
        }
    }
}
