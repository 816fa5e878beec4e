/*
 * Covers the path from splash into home, sign-up, log-in, password reset, log-out and the drawer,
 * driven by Robolectric against the stub server. Screens hand over through started intents: next()
 * checks the target class and returns the intent, which then builds the following activity, and
 * home() builds HomeActivity and waits for its results list. OTP tests read the code the server
 * generated and first type a different one to reach the refusal. The session lives in
 * SessionManager, which the base class fills with the demo user before each test.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.games.smartbukiuser.activity.ForgotActivity;
import com.games.smartbukiuser.activity.GameListActivity;
import com.games.smartbukiuser.activity.HomeActivity;
import com.games.smartbukiuser.activity.LoginActivity;
import com.games.smartbukiuser.activity.OTPVerificationActivity;
import com.games.smartbukiuser.activity.RegisterActivity;
import com.games.smartbukiuser.activity.SplashActivity;
import com.games.smartbukiuser.activity.StatementActivity;
import com.games.smartbukiuser.activity.WalletNewActivity;
import com.games.smartbukiuser.utils.DatabaseNumber;
import com.games.smartbukiuser.utils.SessionManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

public class HomeTest extends AppTest {

    /**
     * Each call takes the next queued start off the shadow, so consecutive calls check consecutive
     * starts; with nothing started the intent is null and the class check throws, failing the
     * test.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static HomeActivity home(Intent intent) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        filled(home, R.id.rvResults);
        return home;
    }

    @Test
    public void startShowsHomeWithItsPopupOnce() throws Exception {
        // With the session already set, splash finishes during setup and hands over to home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        HomeActivity home = home(next(splash, HomeActivity.class));
        assertEquals("Wallet Balance\n500", text(home.findViewById(R.id.txtWalletBalance)));
        assertEquals("Commission\n40", text(home.findViewById(R.id.txtCommission)));
        RecyclerView rv = home.findViewById(R.id.rvResults);
        // Digits that are not yet known show as stars: Morning Star has no current result, Day
        // Gold no last one.
        assertEquals("Morning Star | 12:00 AM - 11:59 PM | Result at 11:59 PM | *** - ** - ** - * | Last: 390 - 22 - 12 - 2", text(rv.getChildAt(0)));
        assertEquals("Day Gold | 12:00 PM - 01:00 PM | Result at 01:15 PM | 236 - 33 - 23 - 1 | Last: *** - ** - ** - *", text(rv.getChildAt(1)));
        assertEquals("9123456780", text(home.findViewById(R.id.txtWhatsapp)));
        // The notice is loaded into the web view as HTML through loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) home.findViewById(R.id.wvText)).getLastLoadDataWithBaseURL().data.contains("Play responsibly."));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpSlider)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.sliderCountDots)).getChildCount());
        // The first opening of home shows the popup as an AlertDialog whose image is served as a
        // PNG.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("image/png", served(imageUri(ShadowDialog.getLatestDialog().findViewById(R.id.imgPopup))));
        // the SP, DP and TP numbers are stored for the bid screens
        assertTrue(new DatabaseNumber(home).hasNumber("6", "112"));

        // Clearing the recorded dialogs lets the second opening be checked for showing no
        // AlertDialog at all.
        ShadowDialog.reset();
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        filled(again.get(), R.id.rvResults);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof AlertDialog));
        // leaving home stops the slider's timer
        Field swipeTimer = HomeActivity.class.getDeclaredField("swipeTimer");
        swipeTimer.setAccessible(true);
        Timer timer = (Timer) swipeTimer.get(again.get());
        again.destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void signUpVerifiesTheOtpAndSignsIn() throws Exception {
        // Logging out first makes the register screen start signed out.
        new SessionManager(RuntimeEnvironment.getApplication()).logoutUser();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.etName, "Asha");
        type(register, R.id.etMobileNo, "9876543210");
        type(register, R.id.etPassword, "asha1234");
        register.findViewById(R.id.btnRegister).performClick();
        // The demo user's number is already taken, so the server refuses it.
        assertEquals("Mobile no. is already registered. Please login.", snackbar(register));

        type(register, R.id.etMobileNo, "9111111111");
        register.findViewById(R.id.btnRegister).performClick();
        // A new number makes register finish and open OTP verification without the current_time
        // extra that the login path adds.
        waitUntil(register::isFinishing);
        Intent intent = next(register, OTPVerificationActivity.class);
        assertFalse(intent.hasExtra("current_time"));
        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        // Types a code that differs from the server's: 1111 if the server's is 0000, otherwise
        // 0000, so the refusal is reached.
        type(otp, R.id.etOTP, server.otp("9111111111").equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btnVerifyOTP).performClick();
        assertEquals("You are entered wrong otp. Please Contact to Admin.", snackbar(otp));

        OTPVerificationActivity retry = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        // Tapping register again repeats the request; waiting for the fourth registerUserAccount
        // call makes sure it has arrived before the server's code is read.
        register.findViewById(R.id.btnRegister).performClick();
        waitUntil(() -> server.calls("registerUserAccount") == 4);
        type(retry, R.id.etOTP, server.otp("9111111111"));
        retry.findViewById(R.id.btnVerifyOTP).performClick();
        waitUntil(retry::isFinishing);
        // Verifying the right code stores the session under the registered name.
        assertEquals("Asha", new SessionManager(retry).getUserDetails().get("name"));
        HomeActivity home = home(next(retry, HomeActivity.class));
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // Once signed in, the login item is hidden and play is enabled.
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertTrue(menu.findItem(R.id.nav_playgame).isEnabled());

        // an OTP screen that is left submits nothing when its countdown ends
        ActivityController<OTPVerificationActivity> left = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup();
        left.destroy();
        // Two minutes of looper time run past the countdown after destroy; the remaining-time
        // button staying visible shows its end did not act on the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, left.get().findViewById(R.id.btnRemainTime).getVisibility());
    }

    @Test
    public void logInChecksThePassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobileNo, "9876543210");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Wrong mobile no. or password.", snackbar(login));
        // A wrong password is refused before any OTP is generated for the number.
        assertNull(server.otp("9876543210"));

        type(login, R.id.etPassword, "demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        Intent intent = next(login, OTPVerificationActivity.class);
        // The login path passes current_time and the mobile number to OTP verification, and the
        // server's code has four characters.
        assertTrue(intent.hasExtra("current_time"));
        assertEquals("9876543210", intent.getStringExtra("mobile_no"));
        assertEquals(4, server.otp("9876543210").length());

        // A fresh login screen is used for the links because the first one is finishing.
        LoginActivity links = Robolectric.buildActivity(LoginActivity.class).setup().get();
        links.findViewById(R.id.txtForgot).performClick();
        next(links, ForgotActivity.class);
        links.findViewById(R.id.txtRegister).performClick();
        next(links, RegisterActivity.class);
    }

    @Test
    public void forgotPasswordGoesThroughMobileAndOtp() throws Exception {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(forgot, R.id.etMobileNo, "9000000099");
        forgot.findViewById(R.id.btnSendOtp).performClick();
        // An unknown number is refused with a snackbar.
        assertEquals("Mobile no. is not register.", snackbar(forgot));

        type(forgot, R.id.etMobileNo, "9876543210");
        forgot.findViewById(R.id.btnSendOtp).performClick();
        // The OTP section appears only after the server has sent a code.
        waitUntil(() -> forgot.findViewById(R.id.llVerifyOtp).getVisibility() == View.VISIBLE);
        String otp = server.otp("9876543210");
        type(forgot, R.id.etOtp, otp.equals("0000") ? "1111" : "0000");
        forgot.findViewById(R.id.btnVerifyOtp).performClick();
        // Waiting for the third forgotAccountPassword call lets the wrong-code request finish
        // before the right code is typed.
        waitUntil(() -> server.calls("forgotAccountPassword") == 3);
        type(forgot, R.id.etOtp, otp);
        forgot.findViewById(R.id.btnVerifyOtp).performClick();
        // The right code swaps in the login section, whose button opens the login screen.
        waitUntil(() -> forgot.findViewById(R.id.llLogin).getVisibility() == View.VISIBLE);
        forgot.findViewById(R.id.btnLoginNow).performClick();
        next(forgot, LoginActivity.class);
    }

    @Test
    public void logoutClearsTheSessionAndOpensHomeSignedOut() throws Exception {
        HomeActivity home = home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // The item is selected by calling the listener directly, without opening the drawer.
        home.onNavigationItemSelected(menu.findItem(R.id.nav_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !new SessionManager(home).isLoggedIn());
        // Logout starts home through the application context, so the intent is read from the
        // application's shadow, with FLAG_ACTIVITY_CLEAR_TASK set.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Signed out, home shows the login item, disables wallet, hides logout and shows a balance
        // of 0.
        HomeActivity signedOut = home(intent);
        Menu signedOutMenu = ((NavigationView) signedOut.findViewById(R.id.navigationView)).getMenu();
        assertTrue(signedOutMenu.findItem(R.id.nav_login).isVisible());
        assertFalse(signedOutMenu.findItem(R.id.nav_wallet).isEnabled());
        assertFalse(signedOutMenu.findItem(R.id.nav_logout).isVisible());
        assertEquals("Wallet Balance\n0", text(signedOut.findViewById(R.id.txtWalletBalance)));
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        HomeActivity home = home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // The two arrays pair by index: each of these items must open the screen at the same
        // position.
        int[] items = {R.id.nav_playgame, R.id.nav_statement, R.id.nav_wallet};
        Class<?>[] screens = {GameListActivity.class, StatementActivity.class, WalletNewActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isEnabled());
            home.onNavigationItemSelected(menu.findItem(items[i]));
            next(home, screens[i]);
        }
        // Every visible, enabled item is then selected; each except logout must start an activity,
        // and the count of 15 pins the size of the signed-in menu.
        int shown = 0;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && menu.getItem(i).isEnabled()) {
                home.onNavigationItemSelected(menu.getItem(i));
                if (menu.getItem(i).getItemId() != R.id.nav_logout) assertTrue(shadowOf(home).getNextStartedActivity() != null);
                shown++;
            }
        }
        assertEquals(15, shown);
    }
}
