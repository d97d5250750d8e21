/*
 * Drives a single form that either creates a voice room or edits an existing one, chosen by the
 * "extra_room_id" extra: a positive id means edit and 0 means create. initData picks the mode,
 * fills host defaults or edit-only rows, and asks the view model to load the page. observeData
 * collects the view model's flows while the page is STARTED and renders them into the rows. Each
 * sheet or dialog writes its choice into fields on the activity, and submitForm checks those
 * fields before calling createRoom or editRoom. In edit mode the type and language echoes each
 * need both the room detail (pendingDetail) and their list, so whichever arrives last triggers
 * them, and each runs only once.
 */
package com.fendavia.room.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityRoomSettingsBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.upload.CosConfig
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.setting.dialog.LanguageSwitchDialog
import com.fendavia.room.adapter.MicSeatOptionAdapter
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.LabelResponse
import com.fendavia.room.data.model.response.PlayConfigResponse
import com.fendavia.room.dialog.RoomInputDialog
import com.fendavia.room.dialog.RoomPlaySheet
import com.fendavia.room.dialog.RoomRadioInput
import com.fendavia.room.dialog.RoomRadioSheet
import com.fendavia.room.dialog.RoomTypeSheet
import com.fendavia.room.model.MicSeatOptions
import com.fendavia.room.viewmodel.RoomSettingsViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.ui.media.ImagePickError
import com.fendavia.ui.media.ImagePickHelper
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.ConfirmDialog
import kotlinx.coroutines.launch

class RoomSettingsActivity : BaseActivity<ActivityRoomSettingsBinding>() {

    internal val viewModel: RoomSettingsViewModel by viewModels()

    override fun provideViewModel(): BaseViewModel? = viewModel

    override fun createBinding(): ActivityRoomSettingsBinding =
        ActivityRoomSettingsBinding.inflate(layoutInflater)

    override val fitSystemBars: Boolean = false

    override val finishOnLoadingCancel: Boolean = true

    /**
     * Holds the password from the access sheet or from the loaded detail. It is "" whenever
     * "everyone can join" is chosen, and onRoomCreated passes it to RoomLauncher as it stands.
     */
    private var roomPassword: String = ""

    // 横向麦位选项列表，点选即生效。
    private val micSeatAdapter = MicSeatOptionAdapter(MicSeatOptionAdapter.Style.ROW) { index ->
        applySeatSelection(index)
    }

    // 麦位选择页返回选中的麦位索引。
    private val micSeatsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            // A missing extra falls back to the current index. applySeatSelection then drops any
            // index outside MicSeatOptions.all, so a bad result leaves the row unchanged.
            applySeatSelection(
                result.data?.getIntExtra("extra_mic_seat_index", selectedSeatIndex) ?: selectedSeatIndex
            )
        }

    /**
     * A picked image goes to applyCoverPreview, and each pick error becomes a toast. Images are
     * limited to COVER_MAX_BYTES (10 MiB), output at COVER_OUTPUT_SIZE, and cropped without an
     * oval mask.
     */
    private val imagePickHelper = ImagePickHelper(
        this,
        { uri -> applyCoverPreview(uri) },
        { error ->
            when (error) {
                ImagePickError.InvalidFormat -> toast(getString(CoreR.string.room_cover_invalid_format))
                ImagePickError.TooLarge -> toast(getString(CoreR.string.room_cover_too_large))
            }
        },
        ImagePickHelper.Config(
            maxBytes = COVER_MAX_BYTES,
            cropOval = false,
            outputSize = COVER_OUTPUT_SIZE,
        )
    )

    // 原房间带密码时为 true；从带密码切回"所有人可加入"时用来清除密码。
    private var detailHadPassword: Boolean = false

    // 编辑模式携带的 roomId；>0 走编辑接口，0 是新建。
    internal var editingRoomId: Long = 0L

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        setupMicSeatList()
        setupClicks()
    }

    private fun setupMicSeatList() {
        // With the item animator set to null, rows change without animation when the adapter's
        // selectedIndex is updated.
        binding.rvMicSeats.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvMicSeats.adapter = micSeatAdapter
        binding.rvMicSeats.itemAnimator = null
    }

    /**
     * Each flow gets its own child coroutine, so one collector that is waiting never blocks the
     * others. repeatOnLifecycle cancels them on stop and relaunches them on start, so the current
     * values arrive again. The echo functions therefore rely on their once-only flags. The labels
     * and languages collectors ignore the emitted value, because the echo functions read
     * viewModel.labels.value and viewModel.languages.value themselves.
     */
    override fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.labels.collect { tryApplyTypeEcho() } }
                launch { viewModel.languages.collect { tryApplyLanguageEcho() } }
                launch {
                    viewModel.roomDetail.collect { detail ->
                        if (detail != null) {
                            // pendingDetail must be stored before applyRoomDetail runs, because
                            // the echo calls at its end read pendingDetail and return early when
                            // it is null.
                            pendingDetail = detail
                            applyRoomDetail(detail)
                        }
                    }
                }
                launch {
                    // A null play clears any earlier selection, and renderRoomPlayRow then shows
                    // the "select" text.
                    viewModel.roomPlay.collect { play ->
                        selectedPlay = play
                        renderRoomPlayRow()
                    }
                }
                launch { viewModel.themeTitle.collect { applyThemeValue(it) } }
                launch { viewModel.coverRejected.collect(CoverRejectedCollector(this@RoomSettingsActivity)) }
                launch { viewModel.roomCreated.collect { onRoomCreated(it) } }
                // A saved edit closes the page; the room page shows the edited detail on return.
                launch { viewModel.roomEdited.collect { toast(getString(CoreR.string.room_edit_saved)); finish() } }
                launch { InitFailedObserver(this@RoomSettingsActivity).observe() }
            }
        }
    }

    override fun initData() {
        // A missing extra gives 0, which selects create mode. Later checks use > 0 for edit and ==
        // 0 for create.
        editingRoomId = intent.getLongExtra("extra_room_id", 0L)
        if (editingRoomId > 0L) {
            // 编辑已有房 —— 按钮文案与黑名单入口从创建态切到编辑态。
            binding.btnGoLive.setText(CoreR.string.room_save)
            binding.layoutRoomBlacklist.visibility = View.VISIBLE
            // 「房间主题」入口仅编辑态展示。
            binding.layoutRoomTheme.visibility = View.VISIBLE
        } else {
            // Host defaults are applied only when creating. In edit mode, applyRoomDetail fills
            // these rows instead.
            applyHostDefaults()
        }
        // Draws the seat row and adapter highlight for the starting index (0) before any detail or
        // picker result changes it.
        applySeatSelection(selectedSeatIndex)
        // Takes the room id in both modes, and 0 is passed when creating. retryPageData from the
        // retry dialog repeats this load.
        viewModel.loadPageData(editingRoomId)
    }

    override fun onResume() {
        super.onResume()
        // 从「房间主题」进入装扮商城回来后刷新当前主题。
        if (themeRefreshPending && editingRoomId > 0L) {
            themeRefreshPending = false
            viewModel.refreshRoomTheme(editingRoomId)
        }
    }

    override fun onDestroy() {
        // Dismisses the retry dialog, if any, before the window goes away and drops the reference.
        initRetryDialog?.dismissSafely()
        initRetryDialog = null
        super.onDestroy()
    }

    // 房间名默认由昵称生成（已填入则不覆盖）；封面默认用头像（无头像则保持占位）。
    private fun applyHostDefaults() {
        // Without a login service no defaults are filled, so the name shows the hint and the cover
        // keeps its placeholder.
        if (RouterManager.getService(ILoginService::class.java) == null) return
        // currentValueOf treats the hint text as empty, so this check sees only real input.
        if (currentValueOf(binding.tvRoomNameValue).isEmpty()) {
            val nick = MmkvAccountStore.nicknameFlow.value.orEmpty()
            // 截断到房间名上限，避免预填超长。
            val defaultName = getString(CoreR.string.room_name_default, nick).take(ROOM_NAME_MAX)
            applyTextValue(binding.tvRoomNameValue, defaultName)
        }
        val avatar = MmkvAccountStore.avatarUrlFlow.value
        if (!avatar.isNullOrBlank()) {
            GlideUtils.load(
                this,
                avatar,
                binding.ivRoomCover,
                R.drawable.bg_room_cover_placeholder
            )
            // The view model gets the avatar URL as the default cover, alongside the local
            // preview.
            viewModel.useDefaultCover(avatar)
        }
    }

    private fun setupClicks() {
        binding.ivBack.onClick { finish() }
        binding.layoutRoomCover.onClick { pickRoomCover() }
        binding.layoutRoomName.onClick { editRoomName() }
        binding.layoutRoomDescription.onClick { editRoomDescription() }
        binding.layoutRoomType.onClick { selectRoomType() }
        binding.layoutRoomPlay.onClick { selectRoomPlay() }
        binding.layoutRoomLanguage.onClick { openRoomLanguagePicker() }
        binding.layoutRoomTheme.onClick { openThemeStore() }
        binding.layoutRoomBlacklist.onClick { openBlacklist() }
        binding.layoutRoomAccess.onClick { selectRoomAccess() }
        binding.layoutMicSeats.onClick { openMicSeatsPage() }
        binding.layoutMicMode.onClick { selectMicMode() }
        binding.btnGoLive.onClick { submitForm() }
    }

    private fun pickRoomCover() {
        imagePickHelper.pickFromGallery()
    }

    // 选图后先本地预览，再交给 ViewModel 上传。
    private fun applyCoverPreview(uri: Uri) {
        // The picked image is shown at once from the local uri, while the upload runs in the view
        // model. The view model keeps isCoverChecking, which submitForm checks.
        GlideUtils.load(
            this,
            uri,
            binding.ivRoomCover,
            R.drawable.bg_room_cover_placeholder
        )
        viewModel.uploadCover(uri)
    }

    // 恢复封面占位图。
    internal fun resetRoomCover() {
        // Internal so code outside this class can restore the placeholder.
        binding.ivRoomCover.setImageResource(R.drawable.bg_room_cover_placeholder)
    }

    private fun editRoomName() {
        // The name must be 5 to 30 characters. The dialog starts from the current value, never
        // from the hint text.
        RoomInputDialog(
            context = this,
            title = getString(CoreR.string.room_name_dialog_title),
            maxLength = ROOM_NAME_MAX,
            minLength = ROOM_NAME_MIN,
            incompleteTipRes = CoreR.string.room_name_length_invalid,
            initialText = currentValueOf(binding.tvRoomNameValue),
        ) { name -> applyTextValue(binding.tvRoomNameValue, name) }.show()
    }

    private fun editRoomDescription() {
        // The description has no minimum length and allows at most 100 characters across multiple
        // lines.
        RoomInputDialog(
            context = this,
            title = getString(CoreR.string.room_description_dialog_title),
            maxLength = ROOM_DESC_MAX,
            initialText = currentValueOf(binding.tvRoomDescriptionValue),
            multiline = true
        ) { text -> applyTextValue(binding.tvRoomDescriptionValue, text) }.show()
    }

    // 占位文本算"空"——避免把 hint 字面量当用户输入。
    private fun currentValueOf(view: TextView): String =
        view.text?.toString()
            ?.takeIf { it != getString(CoreR.string.room_value_hint) }
            .orEmpty()

    /**
     * A blank value is replaced by the hint text in the hint color, and currentValueOf reads that
     * text back as "". Together they let the TextView alone hold the name and description.
     */
    private fun applyTextValue(view: TextView, value: String) {
        val empty = value.isBlank()
        view.text = if (empty) getString(CoreR.string.room_value_hint) else value
        view.setTextColor(
            ContextCompat.getColor(
                this,
                if (empty) R.color.room_text_hint else R.color.room_text_primary
            )
        )
    }

    private fun selectRoomType() {
        // 过审期间隐藏 id=2 的类型：既不展示给用户选也不参与默认回显匹配。
        val labels = visibleTypeLabels()
        // An empty visible list means labels have not loaded, or only a hidden one exists. The
        // sheet is not opened, and a reload is requested instead.
        if (labels.isEmpty()) {
            viewModel.loadLabels() // 标签不可用：重新拉取。
            return
        }
        // The selected index is found by position in the visible list, not the full one. A label
        // that is not present gives -1, which is coerced to 0.
        RoomTypeSheet(
            context = this,
            title = getString(CoreR.string.room_type),
            options = labels,
            selectedIndex = labels.indexOf(currentTypeLabel()).coerceAtLeast(0),
        ) { label -> applyTypeSelection(label) }.show()
    }

    // 可被用户选中的标签集合：过审期间滤掉 id=2。
    internal fun visibleTypeLabels(): List<LabelResponse> {
        // Reads the current label list straight from the StateFlow on each call. During review
        // every label with id 2 is removed.
        val all = viewModel.labels.value
        return if (MmkvAccountStore.inReview) all.filter { it.id != 2L } else all
    }

    // 当前 label：用户已选；否则取 selectedRoomTypeIndex 对应项。
    private fun currentTypeLabel(): LabelResponse? =
        selectedLabel ?: viewModel.labels.value.getOrNull(selectedRoomTypeIndex)

    // 类型图标按高度 18dp 等比换算宽度显示，方图/长图均不变形。
    internal fun applyTypeSelection(label: LabelResponse) {
        selectedLabel = label
        // Stores the label's position in the full, unfiltered list. A label that is not in that
        // list leaves the previous index in place.
        selectedRoomTypeIndex = viewModel.labels.value.indexOf(label).takeIf { it >= 0 } ?: selectedRoomTypeIndex
        // 过审期间选到 id=2 时整行不展示，避免审核期暴露受限类型。
        val reviewBlocked = MmkvAccountStore.inReview && label.id == 2L
        binding.layoutRoomType.visibleOrGone(!reviewBlocked)
        if (reviewBlocked) return
        val url = label.image
        // With no image URL, the bundled icon is shown and only the play row is refreshed.
        if (url.isNullOrBlank()) {
            binding.ivRoomTypeIcon.setImageResource(R.mipmap.ic_create_room_type)
            renderRoomPlayRow()
            return
        }
        // Height is fixed at 18dp, converted by dp2px, and width follows the source aspect ratio
        // using integer math. Example: with a 54px target and a 64x32 source, the width is
        // 54*64/32 = 108. A source height of 0 or less gives a square.
        val targetHeightPx = ROW_TYPE_ICON_HEIGHT_DP.dp2px()
        GlideUtils.loadWithSize(
            this,
            url,
            binding.ivRoomTypeIcon,
            { srcW, srcH ->
                val w = if (srcH <= 0) targetHeightPx else targetHeightPx * srcW / srcH
                // The width is kept at 1 pixel or more, so a very narrow source never gets a zero
                // width.
                w.coerceAtLeast(1) to targetHeightPx
            },
            R.mipmap.ic_create_room_type
        )
        // 玩法行随房间类型显隐。
        renderRoomPlayRow()
    }

    private fun selectRoomPlay() {
        // Does nothing unless the chosen type is the play type (id 2), whose row is otherwise
        // hidden.
        if (!isPlayRoomType()) return
        RoomPlaySheet(
            context = this,
            selectedPlayId = selectedPlay?.playId,
        ) { play ->
            selectedPlay = play
            renderRoomPlayRow()
        }.show()
    }

    // 玩法行显隐 + 图标/名称渲染：仅玩法类型房间展示；图标缺失时只显示文字。
    internal fun renderRoomPlayRow() {
        val visible = isPlayRoomType()
        binding.layoutRoomPlay.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return
        // A play without a playId counts as no selection, so its icon and name are ignored.
        val play = selectedPlay?.takeIf { it.playId != null }
        val icon = play?.icon
        // When the icon is blank, the image view is hidden and its Glide load is cleared. This
        // keeps an earlier play's icon from showing.
        if (icon.isNullOrBlank()) {
            binding.ivRoomPlayIcon.visibility = View.GONE
            GlideUtils.clear(this, binding.ivRoomPlayIcon)
        } else {
            binding.ivRoomPlayIcon.visibility = View.VISIBLE
            GlideUtils.load(this, icon, binding.ivRoomPlayIcon)
        }
        binding.tvRoomPlayValue.text =
            play?.name?.takeIf { it.isNotBlank() } ?: getString(CoreR.string.room_value_select)
    }

    // 房间类型 id=2 时需要选择玩法。
    private fun isPlayRoomType(): Boolean = selectedLabel?.id == 2L

    // 语言列表就绪后自动回显一次：从 languages 匹配 languageCode；
    // 用户已手动选过（languageDefaultApplied）则不再覆盖。
    private fun tryApplyLanguageEcho() {
        // Needs a detail with a non-blank languageCode. Without one, the language row keeps the
        // "select" text.
        val code = pendingDetail?.languageCode?.takeIf { it.isNotBlank() } ?: return
        // Runs only in edit mode and only while no language has been applied, whether by echo or
        // by the user.
        if (languageDefaultApplied || editingRoomId == 0L) return
        // Matching ignores case, so a detail code "EN" finds a list entry "en". If nothing
        // matches, the method returns without setting the flag, and a later languages emission can
        // try again.
        val matched = viewModel.languages.value
            .firstOrNull { it.languageCode.equals(code, ignoreCase = true) }
            ?: return
        applyLanguageSelection(matched) // 内部置 languageDefaultApplied
    }

    // 详情缓存 + 标签两条都到位后回显（谁后到谁触发）。只回显一次；
    // 编辑页：按 labelTitle 匹配；找不到时退第一项；标签空→跳过。
    // 创建态不回显，保持"未选"。
    internal fun tryApplyTypeEcho() {
        val detail = pendingDetail ?: return
        if (editingRoomId == 0L || typeDefaultApplied) return
        val labels = viewModel.labels.value
        if (labels.isEmpty()) return
        // The flag is set before matching, so one non-empty label list settles the echo even if
        // the fallback is used.
        typeDefaultApplied = true
        // Matching is by title on the full list, not visibleTypeLabels. During review, a matched
        // id-2 label reaches applyTypeSelection, which hides the row.
        val matched = labels.firstOrNull { it.title == detail.labelTitle } ?: labels.firstOrNull() ?: return
        applyTypeSelection(matched)
    }

    private fun openRoomLanguagePicker() {
        // initialCode is null until a language has been chosen or echoed.
        LanguageSwitchDialog(
            context = this,
            initialCode = selectedLanguageCode,
            onLanguageSelected = { language ->
                applyLanguageSelection(language)
            }
        ).showSafely()
    }

    private fun applyLanguageSelection(language: CountryLanguageResp) {
        // Setting the flag first stops any later tryApplyLanguageEcho from replacing this choice.
        languageDefaultApplied = true
        selectedLanguageCode = language.languageCode
        selectedLanguageTitle = language.title
        // Only the title is shown. selectedLanguageCode is what submitForm sends.
        applyLanguageValue(selectedLanguageTitle)
    }

    private fun applyLanguageValue(value: String?) {
        binding.tvRoomLanguageValue.text =
            value?.takeIf { it.isNotBlank() } ?: getString(CoreR.string.room_value_select)
    }

    // 打开装扮商城的房间主题分类，返回后在 onResume 刷新主题。
    private fun openThemeStore() {
        // The flag is set before navigating, so onResume on return knows to refresh.
        themeRefreshPending = true
        RouterManager.build("/main/decoration_store")
            .withString("extra_store_category", THEME_STORE_CATEGORY)
            .navigation(this)
    }

    // 编辑态「房间主题」只显示，值 = 商品名或"选择"。
    private fun applyThemeValue(value: String?) {
        binding.tvRoomThemeValue.text =
            value?.takeIf { it.isNotBlank() } ?: getString(CoreR.string.room_value_select)
    }

    private companion object {
        // 入会密码长度。
        const val ROOM_PASSWORD_LENGTH = 4

        // 房间名长度范围。
        const val ROOM_NAME_MIN = 5
        const val ROOM_NAME_MAX = 30
        // 简介最大长度。
        const val ROOM_DESC_MAX = 100

        // 封面输出尺寸与大小上限。
        const val COVER_OUTPUT_SIZE = 200
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes.
         */
        const val COVER_MAX_BYTES = 10 * 1024 * 1024L

        // 房间类型行图标高度。
        const val ROW_TYPE_ICON_HEIGHT_DP = 18

        // 装扮商城的房间主题分类。
        const val THEME_STORE_CATEGORY = "ROOM_THEME"

        // 上麦模式：自由上麦 / 排队上麦。
        const val MIC_MODE_FREE = 0
        /**
         * Also used as indices into micModeOptions, so the order of that list must stay free, then
         * queue.
         */
        const val MIC_MODE_QUEUE = 1

        // 房间入会权限：所有人可加入 / 输入密码才可加入。
        const val ROOM_ACCESS_EVERYONE = 0
        /**
         * Also used as indices into roomAccessOptions and as the sheet's selected index, so the
         * list order must match.
         */
        const val ROOM_ACCESS_PASSWORD_REQUIRED = 1
    }

    /**
     * Changed only by applySeatSelection after its range check. submitForm indexes
     * MicSeatOptions.all with it directly.
     */
    private var selectedSeatIndex = 0
    private var selectedMicModeIndex = MIC_MODE_FREE
    private var selectedRoomAccessIndex = ROOM_ACCESS_EVERYONE

    // 房间类型在标签列表中的索引，默认首项。
    internal var selectedRoomTypeIndex = 0;

    // 已选房间语言。
    private var selectedLanguageCode: String? = null
    /**
     * Kept only for display in the language row.
     */
    private var selectedLanguageTitle: String? = null

    // 编辑模式的房间详情：标签 / 语言就绪后用于回显。
    internal var pendingDetail: ChatRoomDetailResponse? = null
    /**
     * Set by any language selection, manual or echoed, and never reset.
     */
    private var languageDefaultApplied = false

    // 房间类型编辑回显：按详情中的 labelTitle 匹配回显（仅一次）。
    // 匹配不到 → 退第一项。
    internal var typeDefaultApplied = false

    // 已选房间类型；null=用户未点选。labelId 取它的 id。
    private var selectedLabel: LabelResponse? = null

    // 已选玩法；null=未选。
    internal var selectedPlay: PlayConfigResponse? = null

    // 从装扮商城回来后待刷新主题；在 onResume 中处理。
    private var themeRefreshPending = false

    // 打开房间黑名单。
    private fun openBlacklist() {
        // The blacklist row is shown only in edit mode, so editingRoomId is the id of the room
        // being edited.
        RoomBlacklistLauncher.open(this, editingRoomId)
    }

    /**
     * The one retry dialog that may be open. It is cleared in its callbacks and in onDestroy.
     */
    private var initRetryDialog: ConfirmDialog? = null

    internal fun showInitRetryDialog(message: String) {
        // Shows nothing once the activity is finishing or destroyed. A second failure while the
        // dialog is open is ignored.
        if (isFinishing || isDestroyed) return
        if (initRetryDialog?.isShowing == true) return
        // A blank message falls back to the generic load-failed text.
        val text = message.ifBlank { getString(CoreR.string.room_settings_load_failed) }
        // The dialog cannot be cancelled or dismissed by an outside touch, so the user must pick
        // exit (finish) or retry (retryPageData). Each button clears the reference so a later
        // failure can show a new dialog.
        initRetryDialog = ConfirmDialog(
            context = this,
            message = text,
            cancelText = getString(CoreR.string.room_exit_exit),
            confirmText = getString(CoreR.string.room_connect_retry),
            onCancel = {
                initRetryDialog = null
                finish()
            },
            onConfirm = {
                initRetryDialog = null
                if (!isFinishing) viewModel.retryPageData()
            },
            cancelable = false,
            canceledOnTouchOutside = false,
        ).also { it.showSafely() }
    }

    private fun selectRoomAccess() {
        // 密码输入内嵌在单选弹窗里（仅选中"输入密码才可加入"时显示）。
        RoomRadioSheet(
            context = this,
            title = getString(CoreR.string.room_access),
            options = roomAccessOptions(),
            selectedIndex = selectedRoomAccessIndex,
            input = RoomRadioInput(
                optionIndex = ROOM_ACCESS_PASSWORD_REQUIRED,
                hintRes = CoreR.string.room_access_set_password,
                incompleteTipRes = CoreR.string.room_access_password_incomplete,
                maxLength = ROOM_PASSWORD_LENGTH,
                initialValue = roomPassword,
            ),
        ) { index, value ->
            roomPassword = if (index == ROOM_ACCESS_PASSWORD_REQUIRED) value else ""
            // The password typed in the sheet is kept only for the password option. Choosing
            // "everyone" resets roomPassword to "".
            applyAccessValue(index)
        }.show()
    }

    // 行内只显示索引对应文案，不展示密码明文。
    private fun applyAccessValue(index: Int) {
        // Stores the index for submitForm and shows only the access label, never the password.
        selectedRoomAccessIndex = index
        binding.tvRoomAccessValue.text = getString(
            if (index == ROOM_ACCESS_PASSWORD_REQUIRED) CoreR.string.room_access_value_password
            else CoreR.string.room_access_value_public
        )
    }

    private fun roomAccessOptions(): List<String> = listOf(
        getString(CoreR.string.room_access_everyone_can_join),
        getString(CoreR.string.room_access_password_required)
    )

    private fun applySeatSelection(index: Int) {
        // An index outside MicSeatOptions.all, such as -1, returns early and changes nothing.
        val option = MicSeatOptions.all.getOrNull(index) ?: return
        selectedSeatIndex = index
        // Keeps the adapter highlight in step with the field, whether the change came from the
        // list, the seat page or the detail.
        micSeatAdapter.selectedIndex = index
        binding.tvMicSeatsValue.text = getString(CoreR.string.room_mic_seat_count, option.seatCount)
    }

    private fun openMicSeatsPage() {
        // Opens the seat page at the current index. The chosen index comes back through
        // micSeatsLauncher.
        micSeatsLauncher.launch(MicSeatsLauncher.createIntent(this, selectedSeatIndex))
    }

    private fun selectMicMode() {
        val options = micModeOptions()
        RoomRadioSheet(
            context = this,
            title = getString(CoreR.string.room_mic_mode),
            options = options,
            selectedIndex = selectedMicModeIndex,
        ) { index, _ ->
            selectedMicModeIndex = index
            // The option index is also the stored mode value: 0 for free, 1 for queue.
            binding.tvMicModeValue.text = options[index]
        }.show()
    }

    private fun micModeOptions(): List<String> = listOf(
        getString(CoreR.string.room_mic_mode_free),
        getString(CoreR.string.room_mic_mode_queue)
    )

    private fun submitForm() {
        val roomName = currentValueOf(binding.tvRoomNameValue)
        // Checks run in order: name, type, play, then cover. The first failure shows a toast or
        // reload and stops the submit.
        if (roomName.isBlank()) return toast(getString(CoreR.string.room_name_required))
        // A 4-character name such as "abcd" is refused here even though it is not blank.
        if (roomName.length < ROOM_NAME_MIN) {
            toast(getString(CoreR.string.room_name_length_invalid))
            return
        }
        // 过审期间 id=2 的类型行隐藏：labelId 传 null。
        val sheetLabel = currentTypeLabel()
        val typeHiddenInReview = MmkvAccountStore.inReview && sheetLabel?.id == 2L
        val labelId = if (typeHiddenInReview) null else sheetLabel?.id
        // A missing label while the row is not hidden for review triggers a silent label reload
        // instead of a submit.
        if (!typeHiddenInReview && labelId == null) return viewModel.loadLabels() // 房间类型未选/标签未拉到：重试。
        // The seat option supplies both seatCount and seatLayoutType for the request.
        val option = MicSeatOptions.all[selectedSeatIndex]
        // The password is sent only when "password required" is chosen, otherwise null.
        val password = if (selectedRoomAccessIndex == ROOM_ACCESS_PASSWORD_REQUIRED) roomPassword else null
        val description = currentValueOf(binding.tvRoomDescriptionValue)
        // 玩法：id=2 类型必填，其它类型或过审隐藏时传 null。
        val playId = if (isPlayRoomType() && !typeHiddenInReview) selectedPlay?.playId else null
        if (isPlayRoomType() && !typeHiddenInReview && playId == null) {
            return toast(getString(CoreR.string.room_play_required))
        }
        // The submit waits while the uploaded cover is still being checked.
        if (viewModel.isCoverChecking) {
            return toast(getString(CoreR.string.room_cover_checking))
        }
        // The cancelPwd example: the detail had pwd "1234", then the user switched to "everyone",
        // so pwd is null and cancelPwd is true.
        if (editingRoomId > 0L) {
            // 编辑模式：等价 createRoom，多传 roomId。roomId 已校验 >0。
            viewModel.editRoom(
                roomId = editingRoomId,
                title = roomName,
                notice = description,
                seatType = selectedMicModeIndex,
                seatCount = option.seatCount,
                seatLayoutType = option.seatLayoutType,
                labelId = labelId,
                playId = playId,
                pwd = password,
                // 原本有密码、这次改为所有人可加入时清除密码。
                cancelPwd = detailHadPassword && selectedRoomAccessIndex == ROOM_ACCESS_EVERYONE,
                languageCode = selectedLanguageCode,
            )
        } else {
            // createRoom needs a non-null labelId. When labelId was set to null for review above,
            // the id of sheetLabel is used instead.
            viewModel.createRoom(
                title = roomName,
                notice = description,
                seatType = selectedMicModeIndex,
                seatCount = option.seatCount,
                seatLayoutType = option.seatLayoutType,
                labelId = labelId ?: requireNotNull(sheetLabel?.id),
                playId = playId,
                pwd = password,
                languageCode = selectedLanguageCode,
            )
        }
    }

    // 编辑模式回填房间详情：名称、简介、封面、密码、主题、上麦模式、麦位与玩法。
    internal fun applyRoomDetail(d: ChatRoomDetailResponse) {
        // Empty titles or notices go through applyTextValue, so they show the hint instead of a
        // blank row.
        applyTextValue(binding.tvRoomNameValue, d.roomTitle.orEmpty())
        applyTextValue(binding.tvRoomDescriptionValue, d.notifications.orEmpty())
        val cover = d.roomCover
        if (!cover.isNullOrBlank()) {
            // The stored cover value is turned into a full URL by CosConfig.absoluteUrl before
            // loading.
            val cosUrl = CosConfig.absoluteUrl(cover)
            LogUtils.d("applyRoomDetail cover: $cosUrl")
            GlideUtils.load(this, cosUrl, binding.ivRoomCover, R.drawable.bg_room_cover_placeholder)
        }
        roomPassword = d.pwd.orEmpty()
        // Records whether the room started with a password. submitForm needs this to send
        // cancelPwd.
        detailHadPassword = roomPassword.isNotBlank()
        applyAccessValue(
            if (roomPassword.isNotBlank()) ROOM_ACCESS_PASSWORD_REQUIRED
            else ROOM_ACCESS_EVERYONE
        )
        // 「房间主题」行：只读回显当前主题商品名（无则"选择"）。
        applyThemeValue(d.theme?.goodsName)
        // 上麦模式只接受自由 / 排队两种。
        d.seatType?.takeIf { it == MIC_MODE_FREE || it == MIC_MODE_QUEUE }?.let { type ->
            selectedMicModeIndex = type
            // Only seatType 0 or 1 reaches this line, so the options lookup stays within its two
            // entries. Other values leave the mode unchanged.
            binding.tvMicModeValue.text = micModeOptions()[type]
        }
        // 按 seatCount 匹配麦位选项回显。
        d.seatCount?.let { sc ->
            val seatIndex = MicSeatOptions.all.indexOfFirst { it.seatCount == sc }
            // The first option with the same seatCount is selected. If none matches, the current
            // seat choice stays.
            if (seatIndex >= 0) applySeatSelection(seatIndex)
        }
        // 带 playId 时按 id 拉取玩法回显；0/null 跳过。
        d.playId?.takeIf { it > 0L }?.let { viewModel.loadRoomPlay(it) }
        // 标签 / 语言已就绪时回显一次。
        tryApplyTypeEcho()
        // Both echoes run here in case labels or languages arrived before the detail. Their flags
        // prevent a second echo.
        tryApplyLanguageEcho()
    }

    internal fun onRoomCreated(roomId: Long) {
        // A non-positive id is reported with a toast, and the page stays open.
        if (roomId <= 0L) {
            toast(getString(CoreR.string.room_create_missing_id))
            return
        }
        // The creator joins with the password kept on this page, which is "" for an open room. The
        // settings page then closes.
        RoomLauncher.open(
            context = this,
            roomId = roomId,
            password = roomPassword,
        )
        finish()
    }
}
