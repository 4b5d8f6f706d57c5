/* Stand-in for the Facebook Android SDK 4.x's LoginManager (not served here): a login signs in the user named by
   the System properties facebook.token and facebook.userId (without them the login is cancelled); the result
   reaches the registered CallbackManager on the main looper as the login activity's result would. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    private static LoginManager instance;

    private CallbackManagerImpl callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /**
     * The activity and permissions are ignored here; the SDK starts its login activity with them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = System.getProperty("facebook.token");
        String userId = System.getProperty("facebook.userId");
        final int resultCode = token != null && userId != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final Intent data = new Intent().putExtra("token", token).putExtra("userId", userId);
        final CallbackManagerImpl manager = callbackManager;
        if (manager != null) {
            new Handler(Looper.getMainLooper()).post(() -> manager.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data));
        }
    }

    /**
     * Clears only the token here; the SDK also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
