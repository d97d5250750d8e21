/*
 * Runs Google sign-in through the Credential Manager and turns the outcome into a
 * GoogleSignInResult. The result is Success with the ID token, display name and picture URI,
 * Cancelled when the user backs out, or Failure with a message for the UI. signIn suspends, so it
 * must be called from a coroutine. It builds a request with a Sign in with Google option and
 * checks the returned credential type before parsing it. Each framework error is logged with its
 * class and type through logFrameworkError.
 */
package com.fendavia.login.util

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.fendavia.core.utils.LogUtils

/**
 * Google 登录授权帮助类（使用 Credential Manager + Android Identity Services）。
 */
class GoogleSignInHelper(private val activity: Activity) {

    /**
     * Created once per helper and bound to the given activity, which is also passed to
     * getCredential.
     */
    private val credentialManager: CredentialManager = CredentialManager.create(activity)

    /**
     * 发起 Google 授权。
     * @return [GoogleSignInResult.Success] 含 idToken、displayName、avatarUrl，
     *         [GoogleSignInResult.Cancelled] 用户取消，[GoogleSignInResult.Failure] 含错误信息
     */
    suspend fun signIn(): GoogleSignInResult {
        val webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        if (webClientId.isBlank()) {
            LogUtils.e("Google 登录不可用：缺少 Web Client ID", null, TAG)
            return GoogleSignInResult.Failure("Google 登录未配置（缺少 Web Client ID）")
        }

        val googleIdOption = GetSignInWithGoogleOption.Builder(
            serverClientId = webClientId,
        ).build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        return try {
            // Suspends while the system shows its sign-in UI; errors arrive as
            // GetCredentialException subclasses, which are caught below.
            val result = credentialManager.getCredential(activity, request)
            val credential = result.credential
            // Any other credential type is rejected before createFrom, which expects Google ID
            // token data.
            if (credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                LogUtils.e("Google 凭据类型异常 type=${credential.type}", null, TAG)
                return GoogleSignInResult.Failure("Google 登录失败：凭据类型异常")
            }
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            // Only the token length and whether a display name exists are logged, never the token
            // itself.
            LogUtils.i(
                "Google 授权成功 idTokenLen=${googleIdTokenCredential.idToken.length} " +
                    "hasProfile=${googleIdTokenCredential.displayName != null}",
                TAG,
            )
            GoogleSignInResult.Success(
                googleIdTokenCredential.idToken,
                googleIdTokenCredential.displayName,
                googleIdTokenCredential.profilePictureUri?.toString(),
            )
        } catch (e: GetCredentialCancellationException) {
            // Cancellation is logged at info level and is not treated as an error.
            LogUtils.i("Google 授权被用户取消", TAG)
            GoogleSignInResult.Cancelled
        } catch (e: NoCredentialException) {
            // NoCredentialException must be caught before its parent GetCredentialException, or it
            // would get the generic message.
            logFrameworkError(e)
            GoogleSignInResult.Failure("设备上没有可用的 Google 账号")
        } catch (e: GetCredentialException) {
            logFrameworkError(e)
            // Uses the framework's message when it is present and not blank, otherwise a generic
            // retry prompt.
            GoogleSignInResult.Failure(
                e.errorMessage?.toString()?.takeIf { it.isNotBlank() }
                    ?: "Google 登录失败，请稍后重试",
            )
        }
    }

    private fun logFrameworkError(e: GetCredentialException) {
        LogUtils.e(
            "Google 授权失败 " +
                "class=${e.javaClass.simpleName} " +
                "type=${e.type} " +
                "errorMessage=${e.errorMessage}",
            e,
            TAG,
        )
    }

    private companion object {
        const val TAG = "Login"
    }
}
