/*
 * Shows a user profile screen, either the signed-in user's own or another user's, as chosen by
 * intent extras. initView wires the buttons, pager and scroll effects, observeData collects the
 * ViewModel flows while the screen is started, and initData requests the profile. Each non-null
 * profile then passes through bindProfile, which fills the header, stats, room banner, avatar and
 * cover, applies the banned overlay and may start a one-shot car animation. carAnimationStarted
 * and carAnimationJob are shared by playCarOnce, bindBannedState and onStop, so a stop or a ban
 * can tear down an animation that is still playing.
 */
package com.fendavia.main.activity

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.databinding.ActivityProfileBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.mine.adapter.ProfilePageAdapter
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.main.mine.dialog.ProfileOtherDialog
import com.fendavia.main.mine.viewmodel.ProfileViewModel
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.router.service.IRoomService
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.decoration.DecorationMediaView
import com.yy.yyeva.inter.IEvaFetchResource
import com.yy.yyeva.mix.EvaResource
import com.yy.yyeva.mix.EvaSrc
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProfileActivity : BaseActivity<ActivityProfileBinding>() {
    val viewModel: ProfileViewModel by viewModels()
    /**
     * Set before the car coroutine starts and never reset, so at most one car animation runs per
     * activity instance, even when the profile is reloaded after a follow or an edit.
     */
    private var carAnimationStarted = false

    /**
     * Makes sure the banned blur is set up only on the first banned bind; later binds only toggle
     * its auto update.
     */
    private var bannedBlurConfigured = false

    /**
     * Covers the avatar fetch and the car view bind, so cancelling it stops an animation that has
     * not yet been bound.
     */
    private var carAnimationJob: Job? = null

    override val fitSystemBars: Boolean = false

    /**
     * Defaults to true, so an intent without this extra opens the signed-in user's own profile.
     */
    private val isSelfProfile: Boolean by lazy {
        intent.getBooleanExtra("profile_is_self", true)
    }

    val profileAvatarUrl: String? by lazy {
        intent.getStringExtra("profile_avatar_url")
    }

    /**
     * For the own profile the stored account id is used and any profile_user_id extra is ignored;
     * for other users a missing extra gives 0.
     */
    private val profileUserId: Long by lazy {
        if (isSelfProfile) {
            MmkvAccountStore.getUserId()
        } else {
            intent.getLongExtra("profile_user_id", 0L)
        }
    }

    /**
     * onRoomClick lets the adapter's room entries open the room through openProfileRoom.
     */
    val pageAdapter: ProfilePageAdapter by lazy {
        ProfilePageAdapter(
            isSelfProfile = isSelfProfile,
            profileUserId = profileUserId,
            onRoomClick = ::openProfileRoom
        )
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. The profile is reloaded only after a successful edit of the user's own
     * profile.
     */
    private val editProfileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK || !isSelfProfile) {
            return@registerForActivityResult
        }
        viewModel.loadUser(profileUserId)
    }

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(): ActivityProfileBinding {
        return ActivityProfileBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Light status bar appearance is turned off so the status bar icons stay readable over the
        // dark cover.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = false
        binding.ivBack.onClick { finish() }
        binding.ivBannedBack.onClick { finish() }
        binding.ivEdit.visibility = if (isSelfProfile) View.VISIBLE else View.GONE
        binding.ivOther.visibility = if (!isSelfProfile) View.VISIBLE else View.GONE
        // Needs a positive user id in the intent and an already loaded profile; blocking the user
        // closes this screen, while unfollowing or unblocking only updates the ViewModel state.
        binding.ivOther.onClick {
            if (isSelfProfile) return@onClick
            val userId = intent.getLongExtra("profile_user_id", 0L)
            if (userId <= 0L) return@onClick
            val user = viewModel.profile.value?.userInfoRespVO ?: return@onClick
            ProfileOtherDialog(
                context = this,
                userId = userId,
                followed = viewModel.isFollowing,
                isBlack = viewModel.profile.value?.isBlack == true,
                nickname = user.nickname,
                avatarUrl = user.avatar,
                onBlocked = { finish() },
                onUnfollowed = viewModel::markUserUnfollowed,
                onUnblocked = viewModel::markUserUnblocked
            ).showSafely()
        }
        binding.ivEdit.onClick {
            if (!isSelfProfile) return@onClick
            val user = viewModel.profile.value?.userInfoRespVO ?: return@onClick
            // The editor gets the user currently shown; its result returns through
            // editProfileLauncher, which reloads the profile.
            editProfileLauncher.launch(ProfileEditActivity.createIntent(this, user))
        }
        binding.roomBanner.onClick { openCurrentRoom() }
        binding.btnRoomGo.onClick { openCurrentRoom() }
        binding.btnFollow.onClick {
            if (isSelfProfile) return@onClick
            viewModel.followUser(intent.getLongExtra("profile_user_id", 0L))
        }
        binding.btnChat.onClick {
            if (isSelfProfile) return@onClick
            // When the profile was opened from a chat, finishing returns to that chat instead of
            // opening another chat screen on top.
            if (intent.getBooleanExtra("profile_return_to_chat", false)) {
                finish()
                return@onClick
            }

            val user = viewModel.profile.value?.userInfoRespVO ?: return@onClick
            val userId = intent.getLongExtra("profile_user_id", 0L)
            if (userId <= 0L) return@onClick
            RouterManager.getService(IMessageService::class.java)?.openC2CChat(
                context = this,
                userId = userId.toString(),
                chatName = user.nickname,
                faceUrl = user.avatar
            )
        }
        initPages()
        binding.tvProfileTab.onClick { binding.profilePager.setCurrentItem(0, true) }
        binding.tvHonorTab.onClick { binding.profilePager.setCurrentItem(1, true) }

        binding.statFriends.tvLabel.setText(com.fendavia.core.R.string.mine_friends)
        binding.statFollowing.tvLabel.setText(com.fendavia.core.R.string.mine_following)
        binding.statFollowers.tvLabel.setText(com.fendavia.core.R.string.mine_followers)
        binding.onlineBadge.visibility = if (isSelfProfile) View.VISIBLE else View.GONE
        binding.profileScroll.setOnScrollChangeListener(
            View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                updateToolbarBackground(scrollY)
            }
        )
        // The spacer must match the cover's height so the scrolling content starts below the
        // cover. If the cover is already laid out it is applied now; otherwise the first layout
        // change applies it.
        val coverImage = binding.ivCover
        if (ViewCompat.isLaidOut(coverImage) && !coverImage.isLayoutRequested) {
            binding.profileScrollSpacer.updateLayoutParams {
                height = coverImage.height
            }
            updateToolbarBackground(binding.profileScroll.scrollY)
        } else {
            coverImage.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so later layout passes do not resize the spacer
                    // again.
                    coverImage.removeOnLayoutChangeListener(this)
                    binding.profileScrollSpacer.updateLayoutParams {
                        height = coverImage.height
                    }
                    updateToolbarBackground(binding.profileScroll.scrollY)
                }
            })
        }
        // Marks the profile tab as selected before any page change callback arrives.
        updateSelectedTab(0)
    }

    override fun observeData() {
        lifecycleScope.launch {
            // The collectors run only while the screen is at least started and restart on each
            // return to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.profile.collect { profile ->
                        if (profile == null) return@collect
                        bindProfile(profile)
                    }
                }
                launch {
                    viewModel.roomLabelImageUrl.collect { url ->
                        pageAdapter.submitRoomLabelImage(url)
                    }
                }
                launch {
                    viewModel.flagUrl.collect { flagUrl ->
                        LogUtils.d("更新国旗 $flagUrl")
                        // A blank or null flag URL hides the flag, and Glide is called only for a
                        // non-blank URL.
                        binding.ivCountry.visibility = if (flagUrl.isNullOrBlank()) View.GONE else View.VISIBLE
                        if (!flagUrl.isNullOrBlank()) {
                            GlideUtils.load(this@ProfileActivity, flagUrl, binding.ivCountry, android.R.color.transparent)
                        }
                    }
                }
                launch {
                    viewModel.errorMessage.collect { message ->
                        toast(message)
                    }
                }
            }
        }
    }

    override fun initData() {
        LogUtils.i("个人主页接收头像 profileAvatarUrl=${CosConfig.absoluteUrl(profileAvatarUrl)}", "Profile")

        viewModel.loadUser(profileUserId)
    }

    // 个人中心信息绑定UI
    fun bindProfile(info: MyInfoResponse) {
        // The banned state is applied first, so a playing car animation is stopped before the rest
        // of the profile is bound.
        bindBannedState(info.blockStatus == true)
        binding.profileActions.visibility = if (!isSelfProfile) View.VISIBLE else View.GONE
        // A null follow flag counts as not followed, so the follow button shows for other users
        // unless follow is true.
        binding.btnFollow.visibility = if (!isSelfProfile && info.follow != true) View.VISIBLE else View.GONE
        val user = info.userInfoRespVO

        binding.tvNickname.text = user?.nickname.orEmpty()
        binding.tvToolbarNickname.text = user?.nickname.orEmpty()
        binding.userIdView.bind(user?.id, user?.prettyNumber)
        val age = user?.age?.toString().orEmpty()
        // The gender and age pill shows when the gender is known or an age exists. Any gender
        // other than 1, including null, takes the female style, so gender null with age 20 shows
        // "20" on the female background.
        val showGenderAge = user?.gender != null || age.isNotBlank()
        binding.tvAge.visibility = if (showGenderAge) View.VISIBLE else View.GONE
        if (showGenderAge) {
            binding.tvAge.text = age
            val isFemale = user?.gender != 1
            binding.tvAge.background = ContextCompat.getDrawable(
                this,
                if (isFemale) com.fendavia.chat.R.drawable.bg_mine_gender_female else com.fendavia.chat.R.drawable.bg_mine_gender_male
            )
            binding.tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isFemale) com.fendavia.chat.R.mipmap.ic_mine_gender_female else com.fendavia.chat.R.mipmap.ic_mine_gender_male,
                0, 0, 0
            )
        }
        pageAdapter.submitProfile(info)
        // Missing counts are shown as 0.
        binding.statFriends.tvCount.text = (info.friends ?: 0L).toString()
        binding.statFollowing.tvCount.text = (info.follows ?: 0L).toString()
        binding.statFollowers.tvCount.text = (info.fans ?: 0L).toString()
        binding.tvWealth.setLevel(user?.userLevel ?: 0)
        binding.tvCharm.setLevel(user?.anchorLevel ?: 0)
        // For the own profile the country from MyInfoStore's header takes precedence, and the
        // user's own country is used only when that is null.
        val countryName = if (isSelfProfile) {
            MyInfoStore.header.value?.country ?: user?.country
        } else {
            user?.country
        }
        viewModel.loadCountryFlag(countryName)

        // A room id of 0 or below, or a missing one, means the user is not in a room, and the
        // banner is never shown on the user's own profile.
        val roomId = info.inTheRoomId?.takeIf { it > 0L }
        val showRoomBanner = !isSelfProfile && roomId != null
        binding.roomBanner.visibility = if (showRoomBanner) View.VISIBLE else View.GONE
        if (showRoomBanner) {
            binding.tvRoomName.text = getString(com.fendavia.core.R.string.profile_room_id, roomId)
            GlideUtils.load(
                this,
                ROOM_WAVE_ASSET,
                binding.ivRoomWave,
                0,
                dontTransform = true
            )
        } else {
            GlideUtils.clear(this, binding.ivRoomWave)
        }

        // The large avatar is used when it is not blank; otherwise the regular avatar is used.
        val avatarUrl = user?.avatarBig?.takeIf { it.isNotBlank() } ?: user?.avatar
        binding.avatarFrame.bind(
            avatarUrl = avatarUrl,
            animationUrl = user?.avatarFrame?.animation,
            imageUrl = user?.avatarFrame?.goodsImage
        )
        binding.ivCover.bind(
            photoAlbum = user?.photoAlbum,
            avatarBig = user?.avatarBig,
            avatar = user?.avatar
        )
        // A banned profile never starts the car animation.
        if (info.blockStatus != true) {
            playCarOnce(user)
        }
    }

    private fun playCarOnce(user: UserInfoResp?) {
        // Skips the user's own profile, a second start and a missing user. The started flag is set
        // only once the URL is non-empty and its animation type is recognised.
        if (isSelfProfile || carAnimationStarted || user == null) return
        val animationUrl = user.car?.animation?.trim()?.takeIf { it.isNotEmpty() } ?: return
        val animationType = EnumAnimationType.fromUrl(animationUrl) ?: return
        carAnimationStarted = true
        carAnimationJob = lifecycleScope.launch {
            // Only MP4 animations get a fetch resource that fills in the avatar and nickname;
            // other types are bound without one.
            val resource = if (animationType == EnumAnimationType.MP4) {
                // The avatar source is tried in order: the user's large avatar, the user's avatar,
                // then the avatar URL passed in the intent, each skipped when blank.
                val avatarUrl = CosConfig.absoluteUrl(
                    user.avatarBig?.takeIf { it.isNotBlank() }
                        ?: user.avatar?.takeIf { it.isNotBlank() }
                        ?: profileAvatarUrl?.takeIf { it.isNotBlank() }
                )
                val avatarBitmap = if (avatarUrl != null) {
                    // The fetch is bounded to 512 by 512 pixels and a 3 second timeout. A null
                    // bitmap is passed on, and the avatar slot is then filled with null.
                    GlideUtils.fetchBitmap(
                        context = this@ProfileActivity,
                        url = avatarUrl,
                        widthPx = CAR_AVATAR_SIZE_PX,
                        heightPx = CAR_AVATAR_SIZE_PX,
                        timeoutMs = CAR_AVATAR_TIMEOUT_MS
                    )
                } else {
                    null
                }
                LogUtils.i(
                    "个人主页座驾头像 url=$avatarUrl bitmap=${avatarBitmap?.width}x${avatarBitmap?.height}",
                    "Profile"
                )
                carFetchResource(
                    avatar = avatarBitmap,
                    nickname = user.nickname
                )
            } else {
                null
            }
            // Set before bind so the view hides itself when playback finishes or fails.
            binding.viewCar.onStateChanged = { state ->
                if (state == DecorationMediaView.State.FINISHED ||
                    state == DecorationMediaView.State.FAILED
                ) {
                    binding.viewCar.visibility = View.GONE
                }
            }
            binding.viewCar.visibility = View.VISIBLE
            binding.viewCar.bind(
                animationUrl = animationUrl,
                imageUrl = "",
                repeat = false,
                autoplay = true,
                fetchResource = resource
            )
        }
    }

    /**
     * Builds the image and text provider for the car animation. Only resources tagged avatar
     * receive the bitmap, stretched with FIT_XY, and every other image tag gets null. Only the
     * name tag gets the nickname, and only when it is not blank; the result callback is invoked in
     * every case so the animation is never left waiting.
     */
    fun carFetchResource(avatar: Bitmap?, nickname: String?): IEvaFetchResource {
        return object : IEvaFetchResource {
            override fun setImage(resource: EvaResource, result: (Bitmap?, EvaSrc.FitType) -> Unit) {
                LogUtils.i(
                    "个人主页座驾图片资源 tag=${resource.tag} hasAvatar=${avatar != null}",
                    "Profile"
                )
                result.invoke(
                    if (resource.tag == CAR_TAG_AVATAR) avatar else null,
                    EvaSrc.FitType.FIT_XY
                )
            }

            override fun setText(resource: EvaResource, result: (EvaResource) -> Unit) {
                if (resource.tag == CAR_TAG_NAME && !nickname.isNullOrBlank()) {
                    resource.setText(nickname)
                }
                result.invoke(resource)
            }

            override fun releaseSrc(resources: List<EvaResource>) = Unit
        }
    }

    override fun onStop() {
        // Cancelling first stops a pending avatar fetch from binding the view after it has been
        // released. Because carAnimationStarted stays true, the animation does not replay when the
        // screen is shown again.
        carAnimationJob?.cancel()
        if (carAnimationStarted) {
            binding.viewCar.release()
            binding.viewCar.visibility = View.GONE
        }
        super.onStop()
    }

    // 封禁UI
    private fun bindBannedState(isBanned: Boolean) {
        // A ban that arrives after the car animation has started tears the animation down at once.
        if (isBanned && carAnimationStarted) {
            carAnimationJob?.cancel()
            binding.viewCar.release()
            binding.viewCar.visibility = View.GONE
        }
        binding.bannedOverlay.visibility = if (isBanned) View.VISIBLE else View.GONE
        binding.ivBannedBack.visibility = if (isBanned) View.VISIBLE else View.GONE
        binding.profileBlurTarget.importantForAccessibility =
            if (isBanned) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        // The blur is attached to the profile content the first time the user is banned, with a
        // radius of 20 and a dark overlay color.
        if (isBanned && !bannedBlurConfigured) {
            binding.bannedBlur
                .setupWith(binding.profileBlurTarget, 1f, false)
                .setFrameClearDrawable(window.decorView.background)
                .setBlurRadius(20f)
                .setOverlayColor(ContextCompat.getColor(this, com.fendavia.chat.R.color.color_99000000))
                .setBlurAutoUpdate(true)
            bannedBlurConfigured = true
        }
        if (bannedBlurConfigured) {
            // Auto update follows the banned state, so the blur stops redrawing once the overlay
            // is hidden again.
            binding.bannedBlur.setBlurAutoUpdate(isBanned)
        }
        if (isBanned) WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = false
    }

    private fun initPages() {
        binding.profilePager.adapter = pageAdapter
        // Keeps the tab highlight in step with swipes as well as with tab clicks.
        binding.profilePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateSelectedTab(position)
            }
        })
    }

    /**
     * Uses inTheRoomId, the room the other user is currently in. The room background is preloaded
     * before the room is opened, and the user's own profile does nothing.
     */
    private fun openCurrentRoom() {
        if (isSelfProfile) return
        val roomId = viewModel.profile.value?.inTheRoomId?.takeIf { it > 0L } ?: return
        RouterManager.getService(IRoomService::class.java)?.preloadRoomBg(this, roomId)
        RoomLauncher.open(this, roomId)
    }

    /**
     * Unlike openCurrentRoom, this has no own-profile check and uses roomId, along with its title
     * and cover. Any roomId of 0 or below does nothing.
     */
    fun openProfileRoom() {
        val profile = viewModel.profile.value ?: return
        val roomId = profile.roomId?.takeIf { it > 0L } ?: return
        RouterManager.getService(IRoomService::class.java)?.preloadRoomBg(this, roomId)
        RoomLauncher.open(
            context = this,
            roomId = roomId,
            title = profile.roomTitle,
            cover = profile.roomCover
        )
    }

    // 切换tab
    private fun updateSelectedTab(position: Int) {
        // Only position 1 counts as the honor tab; every other position highlights the profile
        // tab.
        val isHonorTab = position == 1
        binding.tvProfileTab.setTextColor(getColor(if (isHonorTab) com.fendavia.chat.R.color.color_666666 else com.fendavia.chat.R.color.color_7C3CFF))
        binding.tvHonorTab.setTextColor(getColor(if (isHonorTab) com.fendavia.chat.R.color.color_7C3CFF else com.fendavia.chat.R.color.color_666666))
        binding.profileIndicator.visibility = if (isHonorTab) View.GONE else View.VISIBLE
        binding.honorIndicator.visibility = if (isHonorTab) View.VISIBLE else View.GONE
    }

    // 切换背景
    private fun updateToolbarBackground(scrollY: Int) {
        // The toolbar nickname appears as soon as the content is scrolled at all.
        binding.tvToolbarNickname.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
        // The fade runs over the cover height minus the toolbar height. For example, a 600 pixel
        // cover and a 200 pixel toolbar give 400, so scrollY 100 gives alpha 0.25 and scrollY 200
        // gives 0.5.
        val fadeDistance = binding.ivCover.height - binding.profileToolbarBackground.height
        // A fade distance of 0 or less keeps the background fully transparent instead of dividing
        // by zero.
        val progress = if (fadeDistance > 0) {
            (scrollY.toFloat() / fadeDistance).coerceIn(0f, 1f)
        } else {
            0f
        }
        binding.profileToolbarBackground.alpha = progress
        // Light status bar appearance turns on only at half opacity or more, and never while the
        // user is banned, so the banned overlay keeps light icons.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = viewModel.profile.value?.blockStatus != true && progress >= 0.5f
    }
    /**
     * The two tags must match the resource tags in the car animation, or the avatar and name are
     * left unfilled.
     */
    private companion object {
        const val ROOM_WAVE_ASSET = "file:///android_asset/ic_profile_room_wave.webp"
        const val CAR_AVATAR_SIZE_PX = 512
        const val CAR_AVATAR_TIMEOUT_MS = 3_000L
        const val CAR_TAG_AVATAR = "avatar"
        const val CAR_TAG_NAME = "name"
    }
}
