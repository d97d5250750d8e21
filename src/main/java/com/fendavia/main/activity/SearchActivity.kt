/*
 * Runs a user search screen that sends typed keywords to SearchViewModel and shows recent-history
 * chips, one matched user card or an empty view. initView wires the clicks, the text watcher and
 * the keyboard search action, and initData loads the history. observeData collects the error,
 * state and history flows while the screen is started. Both the state flow and the history flow
 * call the same render, which reads the current value of each flow, so whichever one changes, the
 * screen is redrawn from both. Tapping the result card opens a profile, and tapping a chip runs a
 * new search.
 */
package com.fendavia.main.activity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivitySearchBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visible
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.ext.toast
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.search.dialog.SearchClearHistoryDialog
import com.fendavia.main.search.viewmodel.SearchUiState
import com.fendavia.main.search.viewmodel.SearchViewModel
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.launch

class SearchActivity : BaseActivity<ActivitySearchBinding>() {

    private val viewModel: SearchViewModel by viewModels()

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding() = ActivitySearchBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        binding.ivBack.onClick { finish() }
        binding.ivSearch.onClick { submitSearch() }
        binding.ivClear.onClick { clearKeyword() }
        binding.ivClearHistory.onClick { showClearHistoryDialog() }
        // The state is read at click time, so a tap does nothing unless a Hit is currently shown.
        binding.layoutResult.root.onClick {
            (viewModel.uiState.value as? SearchUiState.Hit)?.user?.let(::openProfile)
        }

        binding.etKeyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val hasText = !s.isNullOrEmpty()
                binding.ivClear.visibleOrGone(hasText)
                // Emptying the field by any means, not only through the clear icon, returns the
                // screen to idle, where history is shown again.
                if (!hasText) viewModel.resetToIdle()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // Only the keyboard's search action is consumed; returning false leaves other actions to
        // their default handling.
        binding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                true
            } else {
                false
            }
        }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collection stops when the screen drops below STARTED and restarts when it returns,
            // so toasts and redraws happen only while it is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { toast(it) }
                }
                launch {
                    viewModel.uiState.collect { render() }
                }
                launch {
                    // The idle view depends on history, so history changes also redraw the screen,
                    // not only state changes.
                    viewModel.history.collect { render() }
                }
            }
        }
    }

    override fun initData() {
        viewModel.loadHistory()
    }

    private fun submitSearch() {
        val keyword = binding.etKeyword.text?.toString().orEmpty()
        // Blank or whitespace-only input sends no search and leaves the keyboard open.
        if (keyword.isBlank()) return
        hideKeyboard()
        viewModel.search(keyword)
    }

    private fun clearKeyword() {
        binding.etKeyword.setText(null)
        viewModel.resetToIdle()
    }

    private fun showClearHistoryDialog() {
        SearchClearHistoryDialog(this) {
            viewModel.clearHistory()
        }.showSafely()
    }

    private fun openProfile(user: UserInfoResp) {
        // Without an id, no profile opens. A null or blank avatar falls back to avatarBig; for
        // example, an avatar of "" uses avatarBig.
        val targetUserId = user.id ?: return
        val avatarUrl = user.avatar?.takeIf { it.isNotBlank() } ?: user.avatarBig
        ProfileLauncher.open(this, targetUserId, avatarUrl)
    }

    private fun render() {
        when (val state = viewModel.uiState.value) {
            SearchUiState.Idle -> {
                binding.layoutResult.root.gone()
                binding.layoutEmpty.gone()
                val historyIds = viewModel.history.value
                binding.layoutHistory.visibleOrGone(historyIds.isNotEmpty())
                if (historyIds.isNotEmpty()) {
                    bindHistoryChips(historyIds)
                }
            }

            is SearchUiState.Hit -> {
                binding.layoutHistory.gone()
                binding.layoutEmpty.gone()
                binding.layoutResult.root.visible()
                bindResult(state.user)
            }

            SearchUiState.Empty -> {
                binding.layoutHistory.gone()
                binding.layoutResult.root.gone()
                binding.layoutEmpty.visible()
            }
        }
    }

    private fun bindHistoryChips(ids: List<String>) {
        // Old chips are cleared first, so repeated redraws from either flow do not stack duplicate
        // chips.
        binding.layoutHistoryChips.removeAllViews()
        val inflater = LayoutInflater.from(this)
        for (id in ids) {
            // Passing the parent with attachToRoot false gives the chip the container's layout
            // params; the chip is added explicitly below.
            val chip = inflater.inflate(
                R.layout.item_search_history_chip,
                binding.layoutHistoryChips,
                false,
            ) as TextView
            chip.text = id
            chip.onClick {
                // The cursor goes to the end of the filled-in text. The field is now non-empty, so
                // the watcher does not reset to idle before the search.
                binding.etKeyword.setText(id)
                binding.etKeyword.setSelection(id.length)
                hideKeyboard()
                viewModel.search(id)
            }
            binding.layoutHistoryChips.addView(chip)
        }
    }

    private fun bindResult(user: UserInfoResp) {
        with(binding.layoutResult) {
            tvNickname.text = user.nickname ?: ""
            // Missing levels are shown as level 0.
            tvWealthLevel.setLevel(user.userLevel ?: 0)
            tvCharmLevel.setLevel(user.anchorLevel ?: 0)
            tvUserId.text = getString(com.fendavia.core.R.string.search_result_id, user.id?.toString().orEmpty())
            GlideUtils.load(this@SearchActivity, user.avatar, ivAvatar, isCircle = true)
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A flag of 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(binding.etKeyword.windowToken, 0)
    }
}
