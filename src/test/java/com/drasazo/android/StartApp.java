/*
 * Follows the launcher path once and prints where it lands. Granted permissions let MainActivity_
 * skip its request, and the screen it starts is then built and its visible texts are walked and
 * printed.
 */
package com.drasazo.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasazo.android.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here (README): launches MainActivity_, the manifest's launcher,
 * against the stand-in server, follows it to the screen it opens and prints that screen. By
 * default this device belongs to a member registered earlier; -Dstart.device=unknown starts as a
 * device that the server does not know. Not a test: surefire runs it only when named.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // With no property or any value other than unknown, a member is registered under
        // DEVICE_ID, so the app goes to HomeActivity_. With unknown it reaches
        // LoginRegisterActivity_ instead.
        if (!"unknown".equals(System.getProperty("start.device"))) {
            registerMember("Budi Santoso", "081234567890", "rahasia", DEVICE_ID);
        }
        System.out.println("Stand-in server at " + Constants.BASE_URL);
        // Granting both permissions before setup keeps MainActivity_ from asking, so it proceeds
        // straight to the device check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Intent next = waitForStarted(main);
        // The started intent is only recorded, so the next screen is built from its class name.
        // The intent is passed along so extras such as profilUser arrive.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();

        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":" + texts);
    }

    /**
     * Walks the tree depth first, skipping a hidden view together with all its children. Each
     * non-empty TextView, buttons included, adds its text on its own indented line.
     */
    static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
