/*
 * Collects a nickname, birthday, country, gender, optional invite code and avatar, then either
 * submits them or leaves the profile step. On entry the page shows a default avatar and country
 * and asks the view model for saved data; when that data arrives as prefill, it fills only fields
 * the user has not touched yet. The current choices are kept in activity fields (birthdayApi,
 * selectedCountry, selectedGender, avatarUri). onStartLivoClicked validates these fields and
 * passes them to viewModel.startLivo. The page can be left only through SKIP or the view model's
 * navigateHome event, because system back is swallowed.
 */
package com.fendavia.login.activity

import android.app.Activity
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityCompleteProfileBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.clipboardText
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.login.data.model.response.CountryResp
import com.fendavia.login.util.CountryLocator
import com.fendavia.login.util.DefaultAvatarProvider
import com.fendavia.login.util.InviteCodeRules
import com.fendavia.login.util.LoginFlowHelper
import com.fendavia.login.util.NicknameInputRules
import com.fendavia.login.viewmodel.CompleteProfilePrefill
import com.fendavia.login.viewmodel.CompleteProfileViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.ui.media.ImagePickError
import com.fendavia.ui.media.ImagePickHelper
import com.fendavia.ui.text.Utf8ByteLengthFilter
import com.fendavia.ui.util.BirthdayRules
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BirthdayPickerSheet
import kotlinx.coroutines.launch

/**
 * 资料补完页：昵称、生日、国家、性别、邀请码与头像。
 *
 * 头像：无本地选图时按性别/远程地址渲染默认头像；相机/相册选图 → Glide 即时预览 → 上传；
 * 系统返回被拦截不做事。点 SKIP 或「开始 Livo」（校验通过并提交成功）→ 离开资料补完页。
 */
class CompleteProfileActivity : BaseActivity<ActivityCompleteProfileBinding>() {

    private val viewModel: CompleteProfileViewModel by viewModels()

    /**
     * Non-null once the user picks a camera or gallery image; while set, renderAvatar keeps that
     * image instead of drawing a default. restoreAvatar clears it.
     */
    private var avatarUri: Uri? = null
    /**
     * 1 means male, 0 means female, null means nothing chosen yet; submission is blocked while it
     * is null.
     */
    private var selectedGender: Int? = null
    private var defaultAvatarRes: Int = R.drawable.ic_profile_avatar_default
    /**
     * Makes the clipboard invite-code check run only on the first focus gain of this activity
     * instance.
     */
    private var inviteClipboardChecked = false
    /**
     * Birthday in API format; stays null until the picker or prefill sets it, and prefill only
     * writes it while it is null.
     */
    private var birthdayApi: String? = null
    private var selectedCountry: CountryResp? = null
    /**
     * Set only by the country picker result, so a later prefill cannot replace the user's own
     * choice.
     */
    private var countryPickedByUser: Boolean = false
    private var birthdayPicker: BirthdayPickerSheet? = null
    /**
     * True while setNicknameWithoutFiltering writes the field, so afterTextChanged ignores that
     * write instead of re-entering itself.
     */
    private var nicknameUpdating = false

    /**
     * Sanitizes each inserted chunk of nickname text as it is typed or pasted, before the
     * byte-length filter runs.
     */
    private object NicknameSanitizeFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            source ?: return null
            val safe = source.subSequence(start, end).toString()
            val filtered = NicknameInputRules.sanitize(safe)
            // Under the InputFilter contract, returning null accepts the source unchanged;
            // returning the sanitized string replaces the inserted chunk.
            return if (filtered == safe) null else filtered
        }
    }

    private val selectCountryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            // The result is ignored unless it is RESULT_OK and carries a CountryResp under
            // "extra_country".
            val picked = result.data?.getSerializableExtra("extra_country") as? CountryResp
                ?: return@registerForActivityResult
            countryPickedByUser = true
            selectedCountry = picked
            renderCountry(picked)
        }

    /**
     * A successful pick goes to applyAvatarPreview; each failure is logged and turned into a toast
     * for the matching ImagePickError case.
     */
    private val imagePickHelper = ImagePickHelper(
        activity = this,
        onSuccess = { uri -> applyAvatarPreview(uri) },
        onError = { error ->
            LogUtils.w("选头像失败 $error", TAG)
            when (error) {
                ImagePickError.InvalidFormat ->
                    toast(this, getString(com.fendavia.core.R.string.profile_avatar_invalid_format))
                ImagePickError.TooLarge ->
                    toast(this, getString(com.fendavia.core.R.string.profile_avatar_too_large))
            }
        },
        onCameraPermissionDenied = {
            LogUtils.w("换头像：相机权限被拒绝", TAG)
            toast(this, getString(com.fendavia.core.R.string.profile_camera_permission_denied))
        }
    )

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding() = ActivityCompleteProfileBinding.inflate(layoutInflater)

    override val fitSystemBars: Boolean = false

    override fun initView() {
        // 浅色状态栏：状态栏图标用黑色，用 WindowInsetsController 立即生效。
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        // 拦截系统返回，不调 super，什么都不做
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Left empty on purpose: the callback is enabled, so system back never reaches the
            // default handling that would finish the page.
            override fun handleOnBackPressed() {
                // 系统返回不做处理
            }
        })
        setupNicknameInput()
        setupInviteCodeInput()
        setupGenderClicks()
        // selectedGender is still null here, so both gender buttons start unselected.
        renderGender()

        // 跳过：直接离开资料补完页
        binding.layoutSkip.onClick {
            onSkipClicked()
        }

        // 开始 Livo：校验通过后提交资料
        binding.btnStartLivo.onClick { onStartLivoClicked() }

        // 点头像或编辑按钮 → 选拍照/相册
        binding.layoutAvatar.onClick { imagePickHelper.showPickerSheet() }
        binding.ivAvatarEdit.onClick { imagePickHelper.showPickerSheet() }

        // 点生日 → 生日选择弹窗
        binding.layoutBirthday.onClick { showBirthdayPicker() }

        // 点国家显示处 → 进选择国家页
        binding.layoutCountry.onClick { openSelectCountry() }
    }

    override fun initData() {
        // The default avatar is drawn and the default country is set before loadMyInfo, so the
        // page shows something until prefill arrives.
        applyDefaultAvatar()
        loadDefaultCountry()
        viewModel.loadMyInfo()
        // IM 尚未登录时补一次登录
        RouterManager.getService(IMessageService::class.java)?.loginImIfNeeded()
    }

    override fun observeData() {
        // repeatOnLifecycle cancels these collectors when the page stops and restarts them when it
        // starts again. Each flow runs in its own child coroutine, so one suspended collect does
        // not hold up the others.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { message ->
                        toast(this@CompleteProfileActivity, message)
                    }
                }
                launch {
                    viewModel.avatarRejected.collect { rejectedAvatarUrl ->
                        restoreAvatar(rejectedAvatarUrl)
                        toast(
                            this@CompleteProfileActivity,
                            getString(com.fendavia.core.R.string.profile_avatar_review_failed)
                        )
                    }
                }
                launch {
                    viewModel.navigateHome.collect {
                        LoginFlowHelper.leaveCompleteProfile(this@CompleteProfileActivity)
                    }
                }
                launch {
                    // A null prefill is skipped; applyPrefill fills only fields that are still
                    // empty, so a repeated emission does not undo the user's edits.
                    viewModel.prefill.collect { prefill ->
                        prefill?.let { applyPrefill(it) }
                    }
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Window focus is the trigger because Android 10 and later allow clipboard reads only by
        // the app that has focus.
        if (hasFocus && !inviteClipboardChecked) {
            inviteClipboardChecked = true
            applyClipboardInviteCode()
        }
    }

    /**
     * 点「开始 Livo」：昵称、生日、国家、性别校验通过且头像不在审核中时，提交整包资料。
     */
    private fun onStartLivoClicked() {
        val nickname = binding.etNickname.text?.toString().orEmpty().trim()
        val birthday = birthdayApi
        val country = selectedCountry?.countryCode?.takeIf { it.isNotBlank() }
        val gender = selectedGender
        // The checks run in a fixed order and the first one that fails shows its toast and stops,
        // so at most one message appears per tap.
        if (!NicknameInputRules.isLengthValid(nickname, viewModel.prefill.value?.nickname)) {
            toast(this, getString(com.fendavia.core.R.string.profile_nickname_invalid)); return
        }
        if (birthday.isNullOrBlank()) {
            toast(this, getString(com.fendavia.core.R.string.profile_birthday_hint)); return
        }
        if (country.isNullOrBlank()) {
            toast(this, getString(com.fendavia.core.R.string.profile_country_required)); return
        }
        if (gender == null) {
            toast(this, getString(com.fendavia.core.R.string.profile_gender_required)); return
        }
        // Blocks submission while the view model reports that an uploaded avatar is still being
        // checked.
        if (viewModel.isAvatarChecking()) {
            toast(this, getString(com.fendavia.core.R.string.profile_avatar_checking)); return
        }
        viewModel.startLivo(
            nickname = nickname,
            birthday = birthday,
            countryCode = country,
            gender = gender,
            inviteCode = binding.etInviteCode.text?.toString()
        )
    }

    private fun onSkipClicked() {
        LoginFlowHelper.leaveCompleteProfile(this)
    }

    private fun setupGenderClicks() {
        binding.btnMale.onClick { setGender(1) }
        binding.btnFemale.onClick { setGender(0) }
    }

    private fun setGender(gender: Int) {
        // The log runs before the equality check, so it records repeated taps on the same gender
        // too.
        LogUtils.d("默认头像：切换性别 old=$selectedGender new=$gender hasLocalAvatar=${avatarUri != null}", TAG)
        if (selectedGender == gender) return
        selectedGender = gender
        // After the gender changes, the default avatar is redrawn for that gender; renderAvatar
        // leaves a locally picked image in place.
        renderGender()
        // 无本地拍照/相册头像时按性别刷新默认头像；有本地头像时不覆盖。
        renderAvatar()
    }

    private fun renderGender() {
        // With a null gender, both flags are false and both buttons are drawn unselected.
        val isMale = selectedGender == 1
        val isFemale = selectedGender == 0
        binding.btnMale.isSelected = isMale
        binding.btnFemale.isSelected = isFemale
        val white = ContextCompat.getColor(this, R.color.white)
        val male = ContextCompat.getColor(this, R.color.profile_gender_male)
        val female = ContextCompat.getColor(this, R.color.profile_gender_female)
        binding.tvMale.setTextColor(if (isMale) white else male)
        binding.tvFemale.setTextColor(if (isFemale) white else female)
        // The selected button gets white text and a white icon tint; the unselected one gets its
        // gender color back and loses the tint.
        if (isMale) binding.ivMale.setColorFilter(white) else binding.ivMale.clearColorFilter()
        if (isFemale) binding.ivFemale.setColorFilter(white) else binding.ivFemale.clearColorFilter()
    }

    private fun setupInviteCodeInput() {
        // Limits the invite code to 20 characters.
        binding.etInviteCode.filters = arrayOf(InputFilter.LengthFilter(20))
        binding.etInviteCode.isSingleLine = true
    }

    /**
     * 用剪贴板里识别出的邀请码预填邀请码输入框。用户已手动输入则不覆盖。
     */
    private fun applyClipboardInviteCode() {
        // Leaves any text the user has already entered in place.
        if (!binding.etInviteCode.text.isNullOrBlank()) return
        // runCatching turns any exception thrown while reading or parsing the clipboard into null,
        // which means no prefill.
        val code = runCatching { InviteCodeRules.extractFromClipboard(clipboardText()) }.getOrNull() ?: return
        binding.etInviteCode.setText(code)
        // Puts the cursor after the inserted code.
        binding.etInviteCode.setSelection(code.length)
    }

    // ── 默认国家 + 加载已填资料 ────────────────────────────────

    /** 默认国家由 CountryLocator 解析。 */
    private fun loadDefaultCountry() {
        // Sets the starting country; prefill may replace it later unless the user has picked one.
        val country = CountryLocator.resolveDefault(this)
        selectedCountry = country
        renderCountry(country)
    }

    /** 回填接口已有资料，只填空，不覆盖用户已输入。 */
    private fun applyPrefill(p: CompleteProfilePrefill) {
        // 昵称：输入框为空才回填
        val raw = binding.etNickname.text?.toString().orEmpty()
        if (!p.nickname.isNullOrBlank() && raw.isBlank()) {
            // Written with the filters removed, so the saved nickname is not sanitized or
            // length-filtered again and the text watcher ignores the write.
            setNicknameWithoutFiltering(p.nickname)
        }
        // 头像：本地无选图且拿到 URL 才回填；有选图不闪回
        if (!p.avatarUrl.isNullOrBlank() && avatarUri == null) {
            // Stores the URL in the view model; renderAvatar then reads it back through
            // getAvatarPreviewUrl.
            viewModel.useRemoteAvatar(p.avatarUrl)
            renderAvatar()
        }
        // 生日：空才回填
        if (birthdayApi == null) {
            // If the birthday cannot be parsed, nothing is filled and the field stays empty.
            BirthdayRules.parseDisplayOrApi(p.birthday)?.let { d ->
                birthdayApi = BirthdayRules.formatApi(d.year, d.month, d.day)
                binding.tvBirthdayValue.text = BirthdayRules.formatDisplay(d.year, d.month, d.day)
                binding.tvBirthdayValue.setTextColor(
                    ContextCompat.getColor(this, R.color.login_text_primary)
                )
            }
        }
        // 国家：仅未手选且接口有值才覆盖默认
        if (!countryPickedByUser && p.countryCode != null) {
            CountryLocator.fromCountryCode(p.countryCode).let {
                selectedCountry = it
                renderCountry(it)
            }
        }
        // 性别：未选才回填
        if (selectedGender == null) p.gender?.let { setGender(it) }
    }

    private fun renderCountry(country: CountryResp) {
        binding.tvCountryValue.text = CountryLocator.displayLabel(country)
    }

    private fun openSelectCountry() {
        selectCountryLauncher.launch(SelectCountryActivity.createIntent(this, selectedCountry?.countryCode))
    }

    // ── 昵称：输入时过滤非法字符 ──────────────────────

    private fun setupNicknameInput() {
        // Filters run in array order: the sanitize filter first, then the UTF-8 byte filter built
        // with 16.
        binding.etNickname.filters = arrayOf(NicknameSanitizeFilter, Utf8ByteLengthFilter(16))
        binding.etNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (nicknameUpdating || s == null) return
                // Re-sanitizes the whole text after each change, covering results that the
                // per-chunk filter alone did not produce.
                val filtered = NicknameInputRules.sanitize(s.toString())
                if (filtered != s.toString()) {
                    // The cursor position is kept and later clamped to the new, possibly shorter,
                    // length.
                    val cursor = binding.etNickname.selectionEnd
                    setNicknameWithoutFiltering(filtered, cursor)
                }
            }
        })
    }

    /**
     * Example: for value "ab" with selection 5, coerceIn places the cursor at 2 instead of
     * throwing.
     */
    private fun setNicknameWithoutFiltering(value: String, selection: Int = value.length) {
        val editText = binding.etNickname
        val previousFilters = editText.filters
        nicknameUpdating = true
        try {
            editText.filters = emptyArray()
            editText.setText(value)
            editText.setSelection(selection.coerceIn(0, value.length))
        } finally {
            // Restoring the filters in finally means they come back even if setText throws, and
            // the flag is always reset.
            editText.filters = previousFilters
            nicknameUpdating = false
        }
    }

    // ── 头像：默认头像占位，编辑按钮唤起拍照/相册 ──

    /** 进页先解析默认头像资源并渲染一次。 */
    private fun applyDefaultAvatar() {
        // The default resource is resolved first, so it is available as a fallback and placeholder
        // even when the account avatar URL is missing.
        defaultAvatarRes = DefaultAvatarProvider.resolveDefaultResId()
        // 优先用 Google 账号头像作默认
        DefaultAvatarProvider.googleAvatarUrl()?.takeIf { it.isNotBlank() }?.let {
            viewModel.useRemoteAvatar(it)
        }
        renderAvatar()
    }

    /** 渲染顶部头像：有本地拍照/相册头像时跳过；无本地头像用默认/网络头像。 */
    private fun renderAvatar() {
        if (avatarUri != null) {
            LogUtils.d("默认头像：保留用户自选头像，跳过默认头像渲染 gender=$selectedGender", TAG)
            // This return is what keeps gender changes and prefill from overwriting a picked
            // image.
            return
        }
        // When no preview URL is available, the default resource is loaded instead; that same
        // resource is also the placeholder while a URL loads.
        val previewUrl = viewModel.getAvatarPreviewUrl(selectedGender)
        LogUtils.d("默认头像：渲染 gender=$selectedGender url=$previewUrl", TAG)
        GlideUtils.load(
            activity = this,
            imageUrl = previewUrl ?: defaultAvatarRes,
            imageView = binding.ivAvatar,
            placeHolderId = defaultAvatarRes,
            isReSize = true
        )
    }

    override fun onDestroy() {
        // Dismisses the sheet before destruction, so its window is not left attached to a
        // destroyed activity.
        birthdayPicker?.dismissSafely()
        birthdayPicker = null
        super.onDestroy()
    }

    // ── 生日：滚轮选择器，结果按 API 格式保存 ───────────────────────

    private fun showBirthdayPicker() {
        // Opens the picker on the current birthday; initial is null before any birthday is set.
        val initial = BirthdayRules.parseDisplayOrApi(birthdayApi)
        // Stops a second tap from stacking another sheet on top of one already showing.
        if (birthdayPicker?.isShowing == true) return
        val sheet = BirthdayPickerSheet(this, initial) { date ->
            birthdayApi = BirthdayRules.formatApi(date.year, date.month, date.day)
            binding.tvBirthdayValue.text = BirthdayRules.formatDisplay(date.year, date.month, date.day)
            binding.tvBirthdayValue.setTextColor(
                ContextCompat.getColor(this, R.color.login_text_primary)
            )
        }
        sheet.showSafely()
        // The reference is kept for the isShowing check and for dismissal in onDestroy.
        birthdayPicker = sheet
    }

    /** 选头像成功：即时预览 + 上传 */
    private fun applyAvatarPreview(uri: Uri) {
        LogUtils.d("换头像：选图完成 uri=$uri", TAG)
        // avatarUri is set first, so any later renderAvatar call keeps this image.
        avatarUri = uri
        GlideUtils.load(
            activity = this,
            imageUrl = uri,
            imageView = binding.ivAvatar,
            placeHolderId = defaultAvatarRes,
            isReSize = true
        )
        // The review result comes back through viewModel.avatarRejected, which calls restoreAvatar
        // on rejection.
        viewModel.uploadAvatar(uri)
    }

    /** 审核驳回：清除本地头像，改用给定的远程头像重新渲染 */
    private fun restoreAvatar(rejectedAvatarUrl: String?) {
        // avatarUri must be cleared first, or renderAvatar would return early and keep the
        // rejected local image.
        avatarUri = null
        viewModel.useRemoteAvatar(rejectedAvatarUrl)
        renderAvatar()
    }

    companion object {
        private const val TAG = "CompleteProfile"
    }
}
