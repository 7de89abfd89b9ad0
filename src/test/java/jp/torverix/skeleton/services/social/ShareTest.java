package jp.torverix.skeleton.services.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import jp.torverix.skeleton.Host;
import jp.torverix.skeleton.util.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Idles the host before reading, so intents started from queued work are included; null means
     * nothing was started.
     */
    private static Intent started() {
        Host.idle();
        return Host.nextStarted();
    }

    /**
     * Registers a package that has only its name, then returns the shadow package manager so the
     * caller can add activities to it.
     */
    private static ShadowPackageManager install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager pm = shadowOf(Skeleton.getActivity().getPackageManager());
        pm.installPackage(info);
        return pm;
    }

    @Test
    public void sharesToTwitterLineWhatsAppTheTwitterAppAndTheChooser() throws Exception {
        Host.launch();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG, Base64-encoded, serves as the image argument of the share calls.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        Share.shareToTwitter("I survived #3 & more");
        // The text is form-encoded into the text parameter: # becomes %23, & becomes %26 and each
        // space becomes +.
        assertEquals("https://twitter.com/intent/tweet?text=I+survived+%233+%26+more", started().getDataString());
        Share.shareImageWithMessage(1, image, "shot");
        assertEquals("https://twitter.com/intent/tweet?text=shot", started().getDataString());
        Share.shareToLine("hi");
        Share.shareToWhatsApp("hi");
        // LINE and WhatsApp are not installed yet, so neither call starts anything.
        assertNull(started());

        install("jp.naver.line.android");
        install("com.whatsapp");
        Share.shareToLine("hi there");
        assertEquals("line://msg/text/hi+there", started().getDataString());
        Share.shareToWhatsApp("hi");
        assertEquals("com.whatsapp", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        // The composer is found through an ACTION_SEND filter in the default category for
        // image/jpeg, and the image is passed as a file ending in twitter_temp.jpg.
        install("com.twitter.android").addActivityIfNotPresent(composer);
        shadowOf(Skeleton.getActivity().getPackageManager()).addIntentFilterForActivity(composer, filter);
        Share.shareImageWithMessage(1, image, "shot");
        Intent tweet = started();
        assertEquals(composer, tweet.getComponent());
        assertTrue(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("twitter_temp.jpg"));
        // The test also requires the app's manifest to request WRITE_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(Skeleton.getActivity().getPackageManager().getPackageInfo("jp.edges2.horror3",
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        Share.showShareView("play it");
        assertEquals("play it", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1); // the media store's first row
        // Fixing the insert id and giving that row an output stream lets the image written to the
        // media store land at a known URI, which the shared EXTRA_STREAM must equal.
        shadowOf(Skeleton.getActivity().getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(Skeleton.getActivity().getContentResolver()).registerOutputStream(row, new ByteArrayOutputStream());
        Share.showShareView("play it", image);
        assertEquals(row, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aStoreReviewOfTenSecondsOrMoreReportsOnResume() {
        ActivityController<Skeleton> host = Host.launch();
        Host.sent();
        Host.screens();
        Share.shareToStore();
        // The fragment after # is stripped, so only the store URI is compared.
        assertEquals("market://details?id=jp.edges2.horror3", started().getDataString().replaceAll("#.*", ""));
        assertEquals(Arrays.asList("/a/Review/1.0"), Host.screens());
        // Subtracting from startTime makes time seem to pass. After 9 s no review is reported, and
        // after the Twitter share even 60 s reports nothing.
        Share.startTime -= 9000;
        host.pause().resume();
        Share.shareToTwitter("x");
        Share.startTime -= 60000;
        host.pause().resume();
        assertEquals(Collections.emptyList(), Host.sent());

        // This overload shows a dialog first, and the test presses its positive button.
        Share.shareToStore("Review", "Please review");
        Host.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Share.startTime -= 10000;
        // Exactly 10 s is enough to report the review. The second pause and resume sends nothing
        // more, so the review is reported once.
        host.pause().resume();
        host.pause().resume();
        assertEquals(Arrays.asList("PurchaseReceiver.OnReviewCompleted()"), Host.sent());
    }
}
