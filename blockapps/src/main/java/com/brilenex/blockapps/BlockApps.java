/*
 * Checks once, shortly after runBlocker is called, whether a known torrent or downloader app is
 * installed, and notifies the listener unless the spinner's selected item names a torrent server.
 * vmodzAntiPirate first probes an exact package list, then searches every installed package name
 * for "torrent". The spinner selection is read when the check runs, not at construction.
 */
package com.brilenex.blockapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Spinner;

import java.util.List;

public class BlockApps {

    private String torrent;
    private String foundPackage;
    private Context context;
    private Spinner spin;
    private Handler handler;
    private Runnable runner;
    /**
     * Null-checked before each call, so with no listener a detection only clears the handler.
     */
    private BlockApps.OnDetectedAppListener listener;

    /**
     * Probed in array order by hasTorrentApp.
     */
    private String[] torrentApps = new String[]{
            "com.utorrent.client",
            "com.bittorrent.client",
            "com.delphicoder.flud",
            "com.utorrent.client.pro",
            "intelligems.torrdroid",
            "hu.tagsoft.ttorrent.lite",
            "com.paolod.torrentsearch2",
            "co.we.torrent",
            "com.teeonsoft.ztorrent",
            "com.mobilityflow.torrent",
            "com.frostwire.android",
            "com.vuze.torrent.downloader",
            "com.bittorrent.client.pro",
            "torrent.movies.yts",
            "com.smarteer.torrentmoviedownloader",
            "com.squareup.moviedownloader",
            "idm.internet.download.manager.plus",
            "com.akingi.torrent",
            "me.tittojose.mutorrent",
            "hu.tagsoft.ttorrent.noads",
            "com.napolovd.piratecat",
            "idm.internet.download.manager",
            "com.madmaxinc.torrent",
            "com.biglybt.android.client",
            "torrent.movie.downloder",
            "co.turbotorrentapp.downloader",
            "comm.pklbox.translatorspro",
            "com.iiplayer.sunplayer"
    };

    public BlockApps(Context context, Spinner spin) {
        this.torrent = "torrent";
        this.context = context;
        this.spin = spin;
    }

    /**
     * Returns this so it can be chained before runBlocker.
     */
    public BlockApps setOnDetectedAppListener(BlockApps.OnDetectedAppListener listener) {
        this.listener = listener;
        return this;
    }

    private void vmodzAntiPirate() {
        // When no listed app is found, or the torrent server is selected, the broader substring
        // search runs next.
        if (hasTorrentApp() && !isTorrentServer()) {
            if (this.listener != null)
                this.listener.OnDetectedAppListener();
            // Drops any callbacks still queued on the handler.
            handler.removeCallbacksAndMessages(null);
        } else if (isPackageExisted(torrent)) {
            if (!isTorrentServer()) {
                if (this.listener != null)
                    this.listener.OnDetectedAppListener();
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    private boolean isTorrentServer() {
        // Precondition: the spinner must have a selected String item, since it is cast and
        // lowercased; "EU Torrent-Server 2" matches.
        String selectedServer = ((String) spin.getSelectedItem()).toLowerCase();
        return selectedServer.contains("torrent-server");
    }

    private boolean isPackageExisted(String targetPackage) {
        PackageManager pm = this.context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : packages) {
            // Substring test, so "torrent" also matches a name like "org.example.mytorrentclient".
            if (applicationInfo.packageName.contains(targetPackage)) {
                return true;
            }
        }
        return false;
    }


    private boolean hasTorrentApp() {
        for (String torrentApp : torrentApps) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Throws NameNotFoundException when the package is absent, so reaching the next
                // line means it is installed.
                packageManager.getPackageInfo(torrentApp, PackageManager.GET_ACTIVITIES);
                foundPackage = torrentApp;
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next one
            }
        }
        return false;
    }

    public void runBlocker() {
        // The no-argument Handler binds to the calling thread's Looper, so that thread needs one.
        handler = new Handler();
        runner = new Runnable() {
            @Override
            public void run() {
                vmodzAntiPirate();
            }
        };
        // Runs the check once after 300 ms; it is not reposted.
        handler.postDelayed(runner, 300);
    }

    public interface OnDetectedAppListener {
        void OnDetectedAppListener();
    }
}
