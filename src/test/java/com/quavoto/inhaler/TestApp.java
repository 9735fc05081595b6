package com.quavoto.inhaler;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.android.vending.billing.BillingStubService;
import com.android.vending.billing.IInAppBillingService;
import com.perm.kate.api.Api;
import com.perm.kate.api.Credentials;
import com.perm.kate.api.Params;
import com.perm.kate.api.User;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    /** The app started from its launcher with the seed's user signed in. */
    static MainActivity start() throws Exception {
        signIn();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    /** Opens the side menu and taps the row of the given type, as the user does; the screen changes once the menu has closed. */
    static void sideMenu(MainActivity a, String type) throws Exception {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        for (int i = 0; i < a.sidemenuAdapter.getCount(); i++)
            if (type.equals(a.sidemenuAdapter.getItem(i).type)) {
                ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, i, i);
                drawer.closeDrawer(GravityCompat.START, false); // Robolectric draws no frames: end the slide as its last frame does
                settle();
                return;
            }
        throw new AssertionError("no side menu row " + type);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        settle();
        return a;
    }

    /** The next start of the given service that the app asked for, or null. */
    static Intent nextService(Context from, Class<?> service) {
        Intent i;
        do i = Shadows.shadowOf((android.content.ContextWrapper) from).getNextStartedService(); while (i != null && (i.getComponent() == null || !service.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    /** Taps the dialog's positive button; the dialog runs its listener from the main looper. */
    static void ok(AlertDialog d) throws Exception {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The VK API client of the signed-in account. */
    static Api api() { return new Api(Account.access_token, Const.API_ID); }

    /** The VK stand-in's network is static (one per JVM): the next call loads it again from the seed. */
    static void seedNetwork() throws Exception {
        java.lang.reflect.Field db = Class.forName("com.perm.kate.api.Vk").getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
    }

    static final AtomicInteger tasks = new AtomicInteger();

    /** Counts each AsyncTask from its execute() on and hands it to the pool at once (Robolectric resets this after each test), so that settle() waits for it. */
    static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> { try { r.run(); } finally { tasks.decrementAndGet(); } });
        });
    }

    /** Runs the main looper and waits (bounded) until the AsyncTask pool is idle, and still is a moment later (a task just handed to a worker shows once it wakes). */
    static void settle() throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (idle()) { Thread.sleep(20); if (idle()) return; }
            Thread.sleep(20);
        }
    }

    static boolean idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !taskHandedOn() && Shadows.shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper until the condition holds (bounded): for what the screens load on plain threads. */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** A pool thread that is not parked waiting for work holds a task that it has been handed but may not have started yet. */
    static boolean taskHandedOn() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getName().startsWith("AsyncTask #") && (t.getKey().getState() == Thread.State.RUNNABLE || !Arrays.toString(t.getValue()).contains("ThreadPoolExecutor.getTask"))) return true;
        return false;
    }

    /** Set by a test to make billing answer paid: sku "premium" owned, and a request to buy it answered with Play's purchase. */
    static boolean paid;
    static final String PREMIUM = "{\"productId\":\"premium\"}";
    /** The skus the app asked billing to buy since the last billing(). */
    static final List<String> buyRequests = new ArrayList<String>();

    /** The tests' own billing, bound in place of the stand-in: the stand-in's answers (unpaid) unless paid is set; it notes each buy request. */
    static final IInAppBillingService.Stub BILLING = new IInAppBillingService.Stub() {
        final IInAppBillingService standIn = IInAppBillingService.Stub.asInterface(BillingStubService.binder());

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            Bundle owned = standIn.getPurchases(apiVersion, packageName, type, continuationToken);
            if (paid) {
                owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("premium")));
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(PREMIUM)));
            }
            return owned;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            buyRequests.add(sku);
            if (!paid) return standIn.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            Bundle buy = new Bundle();
            buy.putInt("RESPONSE_CODE", 0);
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }
    };

    /** The app's binds to the Play billing service reach the tests' billing. */
    static void billing() {
        buyRequests.clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingStubService.class.getName()), BILLING);
    }
}
