/*
 * Opens SelectCountryActivity with US as the current code and waits for the backend's list to fill
 * the current-country row. It then filters by typing into search, taps the first list row that has
 * a name view, and presses confirm. Once the activity finishes, the result code and the returned
 * country code extra are read from its shadow. rowNames reads only the rows now laid out in the
 * RecyclerView, so it reflects what is shown, not the whole list.
 */
package com.fendavia.login

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.login.activity.SelectCountryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Pick a country from the stand-in's list, searched by name; the code comes back as the result. */
@RunWith(AndroidJUnit4::class)
class SelectCountryTest {

    @Test
    fun searchPickAndConfirm_returnsCountryCode() {
        val intent = SelectCountryActivity.createIntent(ApplicationProvider.getApplicationContext(), "US")
        // visible() attaches the window, so views can report isShown and the RecyclerView lays out
        // its rows.
        val activity = Robolectric.buildActivity(SelectCountryActivity::class.java, intent).setup().visible().get()
        val b = activity.binding
        assertTrue("the current country is not shown", idleUntil { b.layoutCurrent.root.isShown })
        assertEquals("United States", b.layoutCurrent.tvName.text.toString())

        b.etSearch.setText("Fra")
        assertTrue(idleUntil { rowNames(activity) == listOf("France") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // Rows without a tvName view are skipped, so the click lands on the first country row,
        // here the only match for the search.
        b.rvCountries.children.first { it.findViewById<TextView>(com.fendavia.chat.R.id.tvName) != null }.performClick()
        assertTrue(idleUntil { b.layoutCurrent.tvName.text.toString() == "France" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.tvConfirm.performClick())

        assertTrue(idleUntil { activity.isFinishing })
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("FR", result.resultIntent.getStringExtra("extra_country_code"))
    }

    private fun rowNames(activity: SelectCountryActivity): List<String> =
        activity.binding.rvCountries.children
            .mapNotNull { it.findViewById<TextView>(com.fendavia.chat.R.id.tvName)?.text?.toString() }
            .toList()

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
