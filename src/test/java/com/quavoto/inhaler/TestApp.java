package com.quavoto.inhaler;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.vending.billing.BillingStubService;
import com.perm.kate.api.Api;
import com.perm.kate.api.Credentials;
import com.perm.kate.api.Params;
import com.perm.kate.api.User;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Shadows;

/** Shared set-up for the job tests: the seed's user signed in and stored as the sign-in flow stores an account. */
final class TestApp {
    static final String LOGIN = "ivan@example.com", PASSWORD = "inhaler-pass-1";

    /** Token for the seed's credentials, through the sign-in request that LoginTask sends to the VK stand-in. */
    static JSONObject token(String login, String password) throws Exception {
        Params p = new Params().put("grant_type", "password").put("client_id", Credentials.clientId)
                .put("client_secret", Credentials.clientSecret).put("username", login).put("password", password);
        try (InputStream in = new URL(Api.oauthUrl(p)).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Stores the signed-in user as an account, as DoneClickListener does; MainActivity then starts signed in. */
    static User signIn() throws Exception {
        return signIn(LOGIN, PASSWORD);
    }

    static User signIn(String login, String password) throws Exception {
        billing();
        String token = token(login, password).getString("access_token");
        User u = new Api(token, Const.API_ID).getUser(null, null);
        u.token = token;
        Account.user_id = u.uid;
        Account.photo = u.photo_100;
        Account.first_name = u.first_name;
        Account.last_name = u.last_name;
        Account.access_token = token;
        Lounge.vkUsers.add(u);
        Account.save(RuntimeEnvironment.getApplication());
        Lounge.currentVkUserID = u.uid;
        Lounge.save(RuntimeEnvironment.getApplication());
        return u;
    }

    /** The VK API client of the signed-in account. */
    static Api api() { return new Api(Account.access_token, Const.API_ID); }

    /** Runs the main looper and waits (bounded) until the AsyncTask pool is idle. */
    static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) return;
            Thread.sleep(20);
        }
    }

    /** MainActivity's bind to the Play billing service reaches the billing stand-in (unpaid unless a test adds a purchase). */
    static void billing() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingStubService.class.getName()), BillingStubService.binder());
    }
}
