/*
 * Shows a selectable list of languages and either saves the choice through the view model or, when
 * opened through createIntent, returns it to the caller. While the screen is started, the view
 * model's languages and selectedCode flows are combined and pushed into the adapter. Tapping a row
 * calls select, which updates selectedCode. The save button branches on the picker-mode extra:
 * picker mode finishes with the code and title as a result, otherwise save() runs and the
 * saveSuccess collector shows a toast and closes the screen.
 */
package com.fendavia.main.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.ActivityLanguageSettingBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.main.setting.LanguageSettingAdapter
import com.fendavia.main.setting.LanguageSettingViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class LanguageSettingActivity : BaseActivity<ActivityLanguageSettingBinding>() {

    override val fitIme: Boolean = false
    private val viewModel: LanguageSettingViewModel by viewModels()

    /**
     * Read from the intent on each access; false unless the activity was launched through
     * createIntent.
     */
    private val pickerMode: Boolean
        get() = intent.getBooleanExtra(EXTRA_PICKER_MODE, false)

    private val pickerInitialCode: String?
        get() = intent.getStringExtra(EXTRA_INITIAL_CODE)

    /**
     * A row with a null languageCode selects the empty string, which finishWithPick treats as no
     * selection.
     */
    private val adapter = LanguageSettingAdapter { item ->
        viewModel.select(item.languageCode.orEmpty())
    }

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(): ActivityLanguageSettingBinding {
        return ActivityLanguageSettingBinding.inflate(layoutInflater)
    }

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        binding.rvLanguages.layoutManager = LinearLayoutManager(this)
        binding.rvLanguages.adapter = adapter
        binding.rvLanguages.itemAnimator = null
        binding.ivBack.onClick { finish() }
        binding.tvSave.onClick {
            if (pickerMode) finishWithPick() else viewModel.save()
        }
    }

    private fun finishWithPick() {
        val code = viewModel.selectedCode.value
        // A blank code keeps the screen open with a prompt instead of returning a result.
        if (code.isBlank()) {
            toast(getString(R.string.language_setting_select_required))
            return
        }
        // The title comes from the currently loaded list, so it is empty if the code is not in
        // that list.
        val resp = viewModel.languages.value.firstOrNull { it.languageCode == code }
        val title = resp?.title.orEmpty()
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(RESULT_LANGUAGE_CODE, code)
                .putExtra(RESULT_LANGUAGE_TITLE, title)
        )
        finish()
    }

    override fun observeData() {
        lifecycleScope.launch {
            // The collectors below are cancelled when the activity stops and relaunched each time
            // it starts again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { message ->
                        toast(message)
                    }
                }

                launch {
                    viewModel.saveSuccess.collect {
                        toast(getString(R.string.language_setting_saved))
                        finish()
                    }
                }

                launch {
                    // Emits only after both flows have a value, then again whenever either one
                    // changes.
                    combine(viewModel.languages, viewModel.selectedCode) { languages, selectedCode ->
                        languages to selectedCode
                    }.collect { (languages, selectedCode) ->
                        adapter.submit(languages, selectedCode)
                    }
                }
            }
        }
    }

    override fun initData() {
        if (pickerMode) {
            // Picker mode preselects the caller's code before the list loads; a null or blank code
            // leaves the selection untouched.
            pickerInitialCode?.takeIf { it.isNotBlank() }?.let { viewModel.select(it) }
        }
        // Picker mode has no "follow system" entry
        viewModel.load(if (pickerMode) null else getString(R.string.language_setting_follow_system))
    }

    companion object {
        const val RESULT_LANGUAGE_CODE = "result_language_code"
        const val RESULT_LANGUAGE_TITLE = "result_language_title"

        private const val EXTRA_PICKER_MODE = "extra_language_picker_mode"
        private const val EXTRA_INITIAL_CODE = "extra_language_initial_code"

        /**
         * Always turns on picker mode; a null initialCode is stored as a null extra, which
         * initData ignores.
         */
        fun createIntent(context: Context, initialCode: String? = null): Intent {
            return Intent(context, LanguageSettingActivity::class.java).apply {
                putExtra(EXTRA_PICKER_MODE, true)
                putExtra(EXTRA_INITIAL_CODE, initialCode)
            }
        }
    }
}
