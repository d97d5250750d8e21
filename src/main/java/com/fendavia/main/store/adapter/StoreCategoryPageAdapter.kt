/*
 * Supplies one ViewPager2 page per StoreCategory entry in enum order, so page index i corresponds
 * to StoreCategory.entries[i]. POPULAR gets a recommendations fragment, and every other category
 * gets a StoreCategoryFragment built for it.
 */
package com.fendavia.main.store.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fendavia.main.store.fragment.StoreCategoryFragment
import com.fendavia.main.store.fragment.StoreRecommendationsFragment
import com.fendavia.main.store.model.StoreCategory

class StoreCategoryPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = StoreCategory.entries.size

    override fun createFragment(position: Int): Fragment {
        val category = StoreCategory.entries[position]
        return if (category == StoreCategory.POPULAR) StoreRecommendationsFragment() else StoreCategoryFragment.newInstance(category)
    }
}
