package jp.torverix.skeleton;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.torverix.skeleton.util.Skeleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tests' engine: launches Skeleton as the host does and reads back what it was sent. */
public final class Host {
    private Host() {
    }

    /**
     * Clears messages and hits left by earlier launches, so sent() and screens() report only what
     * this launch and later steps produce.
     */
    public static ActivityController<Skeleton> launch() {
        UnityPlayer.sent.clear();
        screens();
        ActivityController<Skeleton> host = Robolectric.buildActivity(Skeleton.class).setup();
        // Runs the work that creation and resume posted to the main looper.
        idle();
        return host;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What UnityPlayer was sent since the last call, each as "Object.Method(argument)". */
    public static List<String> sent() {
        List<String> out = new ArrayList<String>();
        // Each entry holds the object, the method and the argument, in that order.
        for (String[] m : UnityPlayer.sent)
            out.add(m[0] + "." + m[1] + "(" + m[2] + ")");
        UnityPlayer.sent.clear();
        return out;
    }

    /** The screen names of the analytics hits sent since the last call. */
    public static List<String> screens() {
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits();
        List<String> out = new ArrayList<String>();
        for (Map<String, String> hit : hits)
            out.add(hit.get("&cd"));
        // Cleared so the next call reports only new hits.
        hits.clear();
        return out;
    }

    public static Intent nextStarted() {
        // Null when no activity was started since the last call.
        return shadowOf(Skeleton.getActivity()).getNextStartedActivity();
    }
}
