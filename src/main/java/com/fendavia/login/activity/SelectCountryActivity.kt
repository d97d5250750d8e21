/*
 * Shows a searchable country list with a letter index, lets the user pick one country, and returns
 * it to the caller. The activity passes searches, row taps and the code from the launch intent to
 * the view model. It renders each UI state it receives as a current-selection row plus the
 * filtered list. The letter index and the list follow each other both ways: choosing a letter
 * jumps the list, and scrolling or a new list highlights the letter of the first visible row.
 * Confirming returns the chosen country and its code.
 */
package com.fendavia.login.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ActivitySelectCountryBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.login.adapter.CountryListAdapter
import com.fendavia.login.viewmodel.SelectCountryUi
import com.fendavia.login.viewmodel.SelectCountryViewModel
import kotlinx.coroutines.launch

class SelectCountryActivity : BaseActivity<ActivitySelectCountryBinding>() {

    private val viewModel: SelectCountryViewModel by viewModels()

    /**
     * A tap only informs the view model, and the new selection reaches the screen through ui and
     * render.
     */
    private val adapter = CountryListAdapter { country -> viewModel.select(country) }

    private val layoutManager by lazy { LinearLayoutManager(this) }

    override fun createBinding(): ActivitySelectCountryBinding =
        ActivitySelectCountryBinding.inflate(layoutInflater)

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.rvCountries.layoutManager = layoutManager
        binding.rvCountries.adapter = adapter
        binding.rvCountries.itemAnimator = null
        binding.rvCountries.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Every scroll step recomputes the highlighted letter from the first visible
                    // row.
                    updateActiveLetter()
                }
            }
        )
        binding.ivBack.onClick { finish() }
        binding.tvConfirm.onClick { confirm() }
        binding.letterIndex.onLetterSelected = { letter ->
            val target = adapter.indexOfLetter(letter)
            if (target >= 0) {
                // An offset of 0 puts the target row at the top, so the first visible row, and
                // with it the highlighted letter, matches the letter chosen.
                layoutManager.scrollToPositionWithOffset(target, 0)
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty query.
                viewModel.search(s?.toString().orEmpty())
            }
        })
        // Consume the search action; filtering already follows text changes.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts when it returns,
            // so toasts and renders happen only while the screen is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { message ->
                        toast(message)
                    }
                }
                launch {
                    viewModel.ui.collect { ui ->
                        render(ui)
                    }
                }
            }
        }
    }

    override fun initData() {
        // The code may be null if the launcher supplied none, and it is passed to load unchanged.
        viewModel.load(intent.getStringExtra("extra_country_code"))
    }

    private fun render(ui: SelectCountryUi) {
        val selected = ui.selected
        binding.layoutCurrent.root.visibility = if (selected != null) View.VISIBLE else View.GONE
        if (selected != null) {
            CountryListAdapter.bindCountryRow(
                binding.layoutCurrent,
                selected,
                true,
            )
        }
        // The callback runs once the new list is applied, so the letter is read against the
        // updated positions rather than the previous list.
        adapter.submitList(ui.items) { updateActiveLetter() }
    }

    private fun updateActiveLetter() {
        // When no row is visible this is RecyclerView.NO_POSITION (-1), and letterAt receives that
        // value as is.
        val position = layoutManager.findFirstVisibleItemPosition()
        binding.letterIndex.setActiveLetter(adapter.letterAt(position))
    }

    private fun confirm() {
        // A null result means nothing is selected, so the user sees a toast and the screen stays
        // open.
        val country = viewModel.confirmSelection()
        if (country == null) {
            toast(getString(com.fendavia.core.R.string.profile_country_required))
            return
        }
        // The code goes under the same key that createIntent uses, so a caller can reuse it to
        // relaunch with that country.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(EXTRA_COUNTRY, country)
                .putExtra("extra_country_code", country.countryCode),
        )
        finish()
    }

    companion object {
        const val EXTRA_COUNTRY = "extra_country"

        /**
         * The country code may be null, and it reaches load through initData.
         */
        fun createIntent(context: Context, countryCode: String?): Intent {
            return Intent(context, SelectCountryActivity::class.java)
                .putExtra("extra_country_code", countryCode)
        }
    }
}
