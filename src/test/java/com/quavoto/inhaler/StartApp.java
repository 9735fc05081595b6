package com.quavoto.inhaler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.perm.kate.api.Api;
import com.perm.kate.api.Params;

import fm.lastfm.stub.LastfmStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start command (not a test; Surefire's default includes skip it): mvn -B -ntp test -Dtest=StartApp.
 * Starts the app as the launcher does, on the VK and Last.fm stand-ins (127.0.0.1), and saves its first
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.setProperty("lastfm.base_url", LastfmStubServer.start());
        String vk = Api.oauthUrl(new Params());
        TestApp.billing();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestApp.settle();
        // With no account stored, MainActivity asks for the sign-in (REQUEST_LOGIN): it is what the user sees.
        IntentForResult login = shadowOf(shown).getNextStartedActivityForResult();
        if (login != null) {
            shown = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().visible().get();
            // past the splash page, to the accounts page where the user adds an account
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            TestApp.settle();
        }
        View v = shown.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("VK stand-in: " + vk.substring(0, vk.indexOf("/oauth")) + "  Last.fm stand-in: "
                + System.getProperty("lastfm.base_url"));
        System.out.println("First screen (" + shown.getClass().getSimpleName() + "): " + png);
    }
}
