/*
 * Shows a paged list of user relations, with one page per entry of the view model's tabs, a row of
 * text tabs, an underline indicator and a search box. initView builds the tab views, the pager
 * with its adapter and the search listeners. observeData pushes page contents into the adapter and
 * errors into toasts, so it needs pageAdapter to exist already. initData picks the starting tab
 * from the intent. Swipes and the starting tab both go through renderTab and
 * viewModel.onTabSelected, which keeps the highlight and the loaded page in step.
 */
package com.fendavia.main.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityRelationListBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.main.relation.adapter.RelationPageAdapter
import com.fendavia.main.relation.model.RelationTabType
import com.fendavia.main.relation.viewmodel.RelationListViewModel
import com.fendavia.ui.widget.tab.TabIndicatorUnderLineUtils
import kotlinx.coroutines.launch

class RelationListActivity : BaseActivity<ActivityRelationListBinding>() {

    override val fitIme = false

    override fun provideViewModel(): BaseViewModel = viewModel

    private val viewModel: RelationListViewModel by viewModels()
    /**
     * Assigned only in initPager, so any use before initView throws.
     */
    internal lateinit var pageAdapter: RelationPageAdapter
    /**
     * Kept in the order of viewModel.tabs, so list index i matches pager position i.
     */
    private val tabViews = ArrayList<TextView>()
    private val indicator = TabIndicatorUnderLineUtils(true)

    override fun createBinding() = ActivityRelationListBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.ivBack.onClick { finish() }
        initTabs()
        initPager()
        initSearch()
    }

    override fun observeData() {
        lifecycleScope.launch {
            // The collectors run only while the activity is at least started and are cancelled
            // when it stops.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { toast(it) }
                }
                launch {
                    // Each emission pairs a page index with its list, and the adapter replaces
                    // that page's contents.
                    viewModel.pageUpdate.collect { (index, list) ->
                        pageAdapter.submit(index, list)
                    }
                }
            }
        }
    }

    override fun initData() {
        // A missing extra falls back to the FRIENDS ordinal, and out-of-range values are clamped:
        // with three tabs, 7 becomes 2 and -1 becomes 0.
        val tab = intent.getIntExtra(
            "extra_relation_tab",
            RelationTabType.FRIENDS.ordinal
        ).coerceIn(0, viewModel.tabs.lastIndex)
        // Setting position 0 while already on 0 fires no page callback, so the highlight and
        // selection are applied explicitly below.
        binding.vpUsers.setCurrentItem(tab, false)
        renderTab(tab)
        viewModel.onTabSelected(tab)
    }

    private fun initTabs() {
        val inflater = LayoutInflater.from(this)
        viewModel.tabs.forEach { type ->
            val tv = inflater.inflate(R.layout.item_relation_tab, binding.layoutTab, false) as TextView
            tv.setText(titleRes(type))
            binding.layoutTab.addView(tv)
            tabViews.add(tv)
        }
        // Highlights the first tab until initData selects the real starting tab.
        renderTab(0)
    }

    private fun initPager() {
        pageAdapter = RelationPageAdapter(
            pageCount = viewModel.tabs.size,
            onReachEnd = { tab -> viewModel.loadMore(tab) },
            onUserClick = { user -> openProfile(user.userId, user.avatarUrl) }
        )
        binding.vpUsers.adapter = pageAdapter
        binding.vpUsers.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                renderTab(position)
                viewModel.onTabSelected(position)
            }
        })
        indicator.init(binding.layoutTab, binding.viewIndicator, binding.vpUsers)
    }

    private fun initSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.ivClear.visibleOrGone(!s.isNullOrEmpty())
                // Runs on every edit, and a null Editable is sent as an empty keyword.
                viewModel.onKeywordChanged(s?.toString().orEmpty())
            }
        })
        binding.ivClear.onClick {
            // Clearing the text also triggers afterTextChanged, which hides the clear icon and
            // reports an empty keyword before it is submitted.
            binding.etSearch.setText("")
            viewModel.submitKeyword("")
        }
        binding.ivSearch.onClick { submitSearch() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                true
            } else {
                false
            }
        }
    }

    private fun submitSearch() {
        viewModel.submitKeyword(binding.etSearch.text?.toString().orEmpty())
        hideKeyboard()
    }

    private fun openProfile(userId: Long, avatarUrl: String?) {
        ProfileLauncher.open(this, userId, avatarUrl)
    }

    private fun hideKeyboard() {
        // Returns quietly if the input service is unavailable.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    private fun renderTab(index: Int) {
        val selectedColor = ContextCompat.getColor(this, R.color.main_color_7c3cff)
        val normalColor = ContextCompat.getColor(this, R.color.main_color_666666)
        tabViews.forEachIndexed { i, tv ->
            val selected = i == index
            tv.setTextColor(if (selected) selectedColor else normalColor)
            // Fake bold thickens the selected tab without swapping typefaces, and invalidate makes
            // the paint change show.
            tv.paint.isFakeBoldText = selected
            tv.invalidate()
        }
    }

    /**
     * Exhaustive over RelationTabType, so a new enum value needs its own branch here.
     */
    private fun titleRes(type: RelationTabType): Int = when (type) {
        RelationTabType.FRIENDS -> com.fendavia.core.R.string.mine_friends
        RelationTabType.FOLLOWING -> com.fendavia.core.R.string.mine_following
        RelationTabType.FOLLOWERS -> com.fendavia.core.R.string.mine_followers
    }
}
