/*
 * Robolectric tests that check when BlockApps reports a detected app, given the installed package
 * and the server name selected in its spinner. Each call to run installs one package in the shadow
 * package manager and gives the spinner a single server entry. It then starts the blocker and
 * advances the main looper by a chosen number of virtual milliseconds. It returns how many times
 * the listener fired.
 */
package com.brilenex.blockapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockAppsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int fired;
    /**
     * fired is never reset inside a test, so it counts listener calls across every run in that
     * test; tests may replace listener before calling run.
     */
    private BlockApps.OnDetectedAppListener listener = () -> fired++;

    private int run(String server, String installed, long millis) {
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        shadowOf(context.getPackageManager()).installPackage(info);
        Spinner spin = new Spinner(context);
        spin.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new String[]{server}));
        // The listener is attached before runBlocker, so any callback the blocker posts sees the
        // current listener field value.
        new BlockApps(context, spin).setOnDetectedAppListener(listener).runBlocker();
        // Work posted to the main looper only runs when the shadow looper is idled, so millis sets
        // how much virtual time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return fired;
    }

    @Test
    public void firesOnceForTorrentAppOnPlainServer() {
        assertEquals(1, run("Europe 1", "com.utorrent.client", 1000));
    }

    @Test
    public void firesOnceForAnyTorrentPackageName() {
        assertEquals(1, run("Europe 1", "org.example.mytorrentapp", 1000));
    }

    @Test
    public void staysSilentOnTorrentServerOrWithoutTorrentApp() {
        assertEquals(0, run("Europe 1", "org.example.player", 1000));
        // fired accumulates across both calls, so 0 here means neither run fired, even though the
        // first run's package stays installed.
        assertEquals(0, run("Asia TORRENT-Server", "com.utorrent.client", 1000));
    }

    @Test
    public void waitsThreeHundredMillis() {
        // After 299 ms nothing has fired; one more millisecond fires it, so detection takes
        // exactly 300 ms.
        assertEquals(0, run("Europe 1", "com.utorrent.client", 299));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, fired);
    }

    @Test
    public void runsWithoutListener() {
        listener = null;
        // A null listener must cause no exception and leave the count at 0.
        assertEquals(0, run("Europe 1", "com.utorrent.client", 1000));
    }
}
