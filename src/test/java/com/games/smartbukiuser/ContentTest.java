/*
 * Exercises the video, enquiry, bonus, refer-and-earn and blog screens, each built with
 * Robolectric against the stub server's data. Tests wait for a list to fill, compare row texts as
 * text() joins them, tap rows, and build the next screen from the intent the activity recorded.
 * Side effects are read back through Robolectric shadows (toasts, the package manager, the
 * download manager, the media player) and through the app's local DatabaseNumber store.
 */
package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.smartbukiuser.activity.BlogActivity;
import com.games.smartbukiuser.activity.BlogDetailActivity;
import com.games.smartbukiuser.activity.BonusActivity;
import com.games.smartbukiuser.activity.EnquiryActivity;
import com.games.smartbukiuser.activity.ReferEarnActivity;
import com.games.smartbukiuser.activity.ReferredUsersActivity;
import com.games.smartbukiuser.activity.VideoPlayerActivity;
import com.games.smartbukiuser.activity.VideosActivity;
import com.games.smartbukiuser.utils.DatabaseNumber;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class ContentTest extends AppTest {

    @Test
    public void aTappedVideoPlaysItsUrl() throws Exception {
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvVideos);
        assertEquals("How to play | How to add money", text(rv));
        // The second row is tapped, so the player must receive that row's video, "How to add
        // money", and not the first row's.
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals("https://media.example/videos/add-money.mp4", shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void enquiryOpensWhatsappOnlyWhenInstalled() throws Exception {
        EnquiryActivity activity = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        // The number arrives from the server after setup, so the test waits for it before tapping.
        waitUntil(() -> text(activity.findViewById(R.id.txtWhatsapp)).equals("9123456780"));
        activity.findViewById(R.id.txtWhatsapp).performClick();
        // With no WhatsApp package installed the tap only shows a toast and starts no activity.
        assertEquals("Whatsapp is not installed. Please install whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a package with this name in the shadow package manager is enough for the
        // screen's installed check to pass on the next tap.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.txtWhatsapp).performClick();
        // The jid extra is the shown number with 91 put in front and the WhatsApp domain appended.
        assertEquals("919123456780@s.whatsapp.net", shadowOf(activity).getNextStartedActivity().getStringExtra("jid"));
    }

    @Test
    public void bonusListsStatementsAndTogglesItsVoiceNote() throws Exception {
        // The voice note is looked up at this path under the app's downloads folder; registering
        // media info for it, a 60000 ms duration and no preparation delay, lets ShadowMediaPlayer
        // accept it as a data source.
        File voice = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FileA/bonus-intro.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(voice)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        BonusActivity activity = Robolectric.buildActivity(BonusActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvStatement);
        // A credit row starts with "+" and shows amount, remark, status and time.
        assertEquals("+ Rs. 75 | Weekly bonus | Pending | 14-12-2026 12:10 PM", text(rv.getChildAt(0)));
        ImageView imgVoice = activity.findViewById(R.id.imgVoice);
        // The first tap enqueues download request 0 and takes the icon away; the test waits below
        // for it to come back.
        imgVoice.performClick();
        // a failed download gives the icon back
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The screen watches the download's status, so marking request 0 failed is what makes it
        // restore the icon.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        waitUntil(() -> imgVoice.getVisibility() == View.VISIBLE);
        // A second tap enqueues a fresh request, which the shadow download manager holds at index
        // 1.
        imgVoice.performClick();
        // the voice note is downloaded from the stand-in, then played
        DownloadManager.Request download = shadowOf(downloads).getRequest(1);
        // served() fetches the requested URL from the stub server and checks it answers 200 with a
        // non-empty audio/mpeg body.
        assertEquals("audio/mpeg", served(shadowOf(download).getUri().toString()));
        // The file has to exist at the registered path before success is reported, so that
        // playback has something to open.
        voice.createNewFile();
        shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitUntil(() -> imgVoice.getVisibility() == View.VISIBLE);
        // After a successful download the icon shows ic_audio_off; the next tap switches it to
        // ic_audio with the progress bar left gone.
        assertEquals(R.drawable.ic_audio_off, shadowOf(imgVoice.getDrawable()).getCreatedFromResId());
        imgVoice.performClick();
        assertEquals(R.drawable.ic_audio, shadowOf(imgVoice.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.pbVoice).getVisibility());
    }

    @Test
    public void referSharesEachContactOnceAndListsReferredUsers() throws Exception {
        ReferEarnActivity activity = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvWorksetu);
        // The referral code shown comes from the session's ownreferal value that the base class
        // stored.
        assertEquals("Mohan | Geeta", text(rv));
        assertEquals("DEMO100", text(activity.findViewById(R.id.txtReferalCode)));

        // Row 1 is Geeta: sharing by SMS opens an smsto intent with her number and a body carrying
        // the referral code.
        rv.getChildAt(1).findViewById(R.id.imgShare).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:9876500012", sms.getDataString());
        assertEquals("Join me on Smart Buki. Use my referral code DEMO100", sms.getStringExtra("sms_body"));
        // The SMS share is posted to the server; waiting for that call keeps the WhatsApp tap
        // below from running before it is recorded.
        waitUntil(() -> server.calls("saveWorksetuShareData") == 1);
        rv.getChildAt(1).findViewById(R.id.imgWhatsapp).performClick();
        // DatabaseNumber marks the shared contact, id 12, with "1" and leaves the other contact,
        // id 11, at "0".
        assertEquals("1", new DatabaseNumber(activity).getWorksetuDelete("12"));
        assertEquals("0", new DatabaseNumber(activity).getWorksetuDelete("11"));

        // the stored list stands while the server's is unchanged
        server.db.put("worksetu", new JSONArray());
        ReferEarnActivity again = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        assertEquals("Mohan | Geeta", text(filled(again, R.id.rvWorksetu)));
        // Only one share reached the server: the WhatsApp tap on the already-shared contact added
        // no second entry.
        assertEquals(1, server.db.getJSONArray("worksetu_shares").length());

        again.findViewById(R.id.btnReferredUsers).performClick();
        Intent intent = shadowOf(again).getNextStartedActivity();
        ReferredUsersActivity users = Robolectric.buildActivity(ReferredUsersActivity.class, intent).setup().get();
        ListView list = users.findViewById(R.id.lvReferredUsers);
        // The referred-users adapter is set only once the server answers; each item joins the name
        // and the join date on two lines.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sita Devi\nJoined 2026-12-10", list.getAdapter().getItem(1));
    }

    @Test
    public void blogOpensEachPost() throws Exception {
        BlogActivity activity = Robolectric.buildActivity(BlogActivity.class).setup().get();
        RecyclerView rv = filled(activity, R.id.rvBlogs);
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        // The blog screen's drawer carries a header but no menu items.
        assertEquals(0, drawer.getMenu().size());
        assertEquals(1, drawer.getHeaderCount());
        assertTrue(text(rv.getChildAt(0)).startsWith("Reading the results | 2026-12-10"));
        // imageUri() reads the URI from the Fresco controller, and served() checks the stub server
        // answers it with a PNG body.
        assertEquals("image/png", served(imageUri(rv.getChildAt(0).findViewById(R.id.imgBlog))));
        rv.getChildAt(0).performClick();
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Reading the results", text(detail.findViewById(R.id.txtTitle)));
        // The first post has a description, so its web view is shown; the second post has none and
        // the detail screen hides that view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wvDescription).getVisibility());

        rv.getChildAt(1).performClick();
        BlogDetailActivity empty = Robolectric.buildActivity(BlogDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.wvDescription).getVisibility());
    }
}
