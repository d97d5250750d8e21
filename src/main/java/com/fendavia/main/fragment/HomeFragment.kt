/*
 * Runs a home screen with a three-page swipeable pager and a row of tab headers that stay in sync
 * with it. A tab click sets the pager's current item, and the page-change callback then calls
 * renderTabs, which restyles all three tabs so only the selected one is highlighted. The search
 * icon opens a route on click and a numeric room-id dialog on long press. The calendar icon opens
 * the check-in dialog on click, and initData can open it automatically.
 */
package com.fendavia.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.databinding.FragmentHomeBinding
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.ext.breathingWhile
import com.fendavia.core.ext.onClick
import com.fendavia.main.checkin.dialog.CheckInDialog
import com.fendavia.main.data.ChatRoomType
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.ui.text.EthiopicEditText
import kotlinx.coroutines.launch

/**
 * These page indices are shared by the tab clicks, renderTabs and the adapter's createFragment, so
 * they must match the adapter's count of three.
 */
private const val PAGE_FOLLOWING = 0
private const val PAGE_DISCOVER = 1
private const val PAGE_PARTY = 2

class HomeFragment: BaseFragment<FragmentHomeBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHomeBinding =
        FragmentHomeBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.viewPager.adapter = HomePagerAdapter(this)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = renderTabs(position)
        })
        binding.tabFollowing.onClick { binding.viewPager.currentItem = PAGE_FOLLOWING }
        binding.tabDiscover.onClick { binding.viewPager.currentItem = PAGE_DISCOVER }
        binding.tabParty.onClick { binding.viewPager.currentItem = PAGE_PARTY }
        binding.ivSearch.onClick { RouterManager.navigate(requireContext(), "/main/search") }
        // Long press opens a room by entered id
        binding.ivSearch.setOnLongClickListener {
            showDebugRoomIdDialog()
            true
        }
        binding.ivCalendar.onClick {
            // Using the view lifecycle scope cancels the coroutine when the view is destroyed, so
            // binding is not touched afterwards.
            viewLifecycleOwner.lifecycleScope.launch {
                binding.ivCalendar.breathingWhile { CheckInDialog.open(requireContext()) }
            }
        }
        // Passing false jumps straight to Discover without a smooth scroll, and renderTabs is
        // called directly so the tabs are styled here as well.
        binding.viewPager.setCurrentItem(PAGE_DISCOVER,false)
        renderTabs(PAGE_DISCOVER)
    }

    override fun initData() {
        // This call is tied to the fragment's lifecycleScope, not the view's, so it outlives a
        // view recreation.
        CheckInDialog.openAuto(lifecycleScope, requireContext())
    }

    private fun showDebugRoomIdDialog() {
        val input = EthiopicEditText.create(requireContext()).apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            hint = getString(com.fendavia.core.R.string.main_home_debug_room_id_hint)
            // Converts 24dp to pixels: at density 2.0 this gives 48px left and right and 24px top
            // and bottom.
            val padding = (24 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
        }

        AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val roomId = input.text.toString().toLongOrNull()
                // toLongOrNull gives null for empty text or digits beyond Long range, so OK then
                // does nothing.
                if (roomId != null) {
                    RoomLauncher.open(requireContext(), roomId)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A position outside the three constants leaves every tab unselected.
     */
    private fun renderTabs(position: Int) {
        styleTab(binding.tvFollowing, binding.ivFollowingIndicator, position == PAGE_FOLLOWING)
        styleTab(binding.tvDiscover, binding.ivDiscoverIndicator, position == PAGE_DISCOVER)
        styleTab(binding.tvParty, binding.ivPartyIndicator, position == PAGE_PARTY)
    }

    private fun styleTab(textView: android.widget.TextView, indicator: View, selected: Boolean) {
        textView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (selected) com.fendavia.chat.R.color.main_text_primary else com.fendavia.chat.R.color.main_text_secondary
            )
        )
        // These sizes are in sp.
        textView.textSize = if (selected) 18f else 16f
        textView.paint.isFakeBoldText = selected
        indicator.visibility = if (selected) View.VISIBLE else View.GONE
    }

    private class HomePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 3

        /**
         * PAGE_DISCOVER falls to else and gets a DiscoverFragment with no type, while the party
         * page reuses the same class with ChatRoomType.PARTY.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            PAGE_FOLLOWING -> FollowingFragment()
            PAGE_PARTY -> DiscoverFragment.newInstance(ChatRoomType.PARTY)
            else -> DiscoverFragment()
        }
    }
}
