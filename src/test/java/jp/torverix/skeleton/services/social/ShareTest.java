package jp.torverix.skeleton.services.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static String image() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(Skeleton.getActivity().getPackageManager()).installPackage(info);
    }

    private static Intent started() {
        Host.idle();
        return Host.nextStarted();
    }

    @Test
    public void twitterLineAndWhatsAppAndTheShareChooser() {
        Host.launch();
        Share.shareToTwitter("I survived #3 & more");
        assertEquals("https://twitter.com/intent/tweet?text=I+survived+%233+%26+more", started().getDataString());
        Share.shareToLine("hi");
        Share.shareToWhatsApp("hi");
        assertNull(started());
        install("jp.naver.line.android");
        install("com.whatsapp");
        Share.shareToLine("hi there");
        assertEquals("line://msg/text/hi+there", started().getDataString());
        Share.shareToWhatsApp("hi");
        Intent wa = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", wa.getPackage());

        Share.showShareView("play it");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("play it", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("horror3", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // the media store keeps the picture as its first row
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(Skeleton.getActivity().getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(Skeleton.getActivity().getContentResolver()).registerOutputStream(row, saved);
        Share.showShareView("play it", image());
        send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("play it", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.size() > 0);
    }

    @Test
    public void anImageGoesToTheTwitterAppWhenInstalled_elseTheTextToTheWeb() throws Exception {
        Host.launch();
        Share.shareImageWithMessage(1, image(), "shot");
        assertEquals("https://twitter.com/intent/tweet?text=shot", started().getDataString());

        install("com.twitter.android");
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        PackageManager pm = Skeleton.getActivity().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        shadowOf(pm).addIntentFilterForActivity(composer, filter);
        Share.shareImageWithMessage(1, image(), "shot");
        Intent tweet = started();
        assertEquals(composer, tweet.getComponent());
        assertEquals("shot", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("twitter_temp.jpg"));
    }

    @Test
    public void aStoreReviewOfTenSecondsOrMoreReportsOnResume() {
        ActivityController<Skeleton> host = Host.launch();
        Host.sent();
        Host.screens();
        Share.shareToStore();
        assertEquals("market://details?id=jp.edges2.horror3", started().getDataString().replaceAll("#.*", ""));
        assertEquals(Arrays.asList("/a/Review/1.0"), Host.screens());
        Share.startTime -= 9000;
        host.pause().resume();
        assertEquals(Collections.emptyList(), Host.sent());

        Share.shareToTwitter("x");
        Share.startTime -= 60000;
        host.pause().resume();
        assertEquals(Collections.emptyList(), Host.sent());

        Share.shareToStore("Review", "Please review");
        Host.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please review", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Share.startTime -= 10000;
        host.pause().resume();
        assertEquals(Arrays.asList("PurchaseReceiver.OnReviewCompleted()"), Host.sent());
        host.pause().resume();
        assertEquals(Collections.emptyList(), Host.sent());
    }
}
