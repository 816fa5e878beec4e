package com.games.smartbukiuser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.games.smartbukiuser.activity.HomeActivity;
import com.games.smartbukiuser.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example, not a test (mvn test -Dtest=Launch): starts the stand-in server, points the
 * backend setting at it, launches the launcher as a device would with the demo user signed in, and
 * prints what the home screen shows once it has loaded.
 */
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        filled(home, R.id.rvResults);
        System.out.println("\n=== " + home.getSupportActionBar().getTitle() + " (stand-in server at " + server.url() + ")");
        System.out.println(text(home.findViewById(R.id.txtWalletBalance)).replace('\n', ' ') + " | "
                + text(home.findViewById(R.id.txtWinAmount)).replace('\n', ' ') + " | "
                + text(home.findViewById(R.id.txtCommission)).replace('\n', ' '));
        System.out.println("Results:\n  " + text(home.findViewById(R.id.rvResults)).replace(" | Last", "  Last").replace(" | ", "\n  "));
        System.out.println("Marquee: " + shadowOf((WebView) home.findViewById(R.id.wvText)).getLastLoadDataWithBaseURL().data
                .replaceAll("<[^>]*>", ""));
        System.out.println("WhatsApp: " + text(home.findViewById(R.id.txtWhatsapp)));
        System.out.println("Popup up: " + (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) + "\n");
    }
}
