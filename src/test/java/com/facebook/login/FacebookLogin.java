/*
 * Accepted wraps a token result in an Intent under LoginFragment.RESULT_KEY. The user id and auth
 * string come from token; for "abc" they are "user-abc" and "auth-abc". The app id is read from
 * FacebookSdk when the method is called.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * What Facebook's login activity hands back to the screen that started it when the user accepts.
 */
public class FacebookLogin {
    public static Intent Accepted(String token) {
        List<String> permissions = Arrays.asList("email", "public_profile");
        String appId = FacebookSdk.getApplicationId();
        AccessToken accessToken = new AccessToken(token, appId, "user-" + token, permissions, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The request asks for the same permissions the token grants.
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(permissions), DefaultAudience.FRIENDS, "rerequest", appId, "auth-" + token);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
