/*
 * Drives one full run of the app under Robolectric from the command line, and the finally block
 * always stops Host even when launching or settling throws.
 */
package jp.lorvevo.app.carkcho.android;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.lorvevo.app.carkcho.android.ui.SplashActivity;

/**
 * The start (not a test): starts the stand-ins and launches the app from the launcher, printing
 * each screen until it rests. Run with: mvn -B test -Dtest=Start [-Dlink=carkcho://open?url=...&id=101]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Host host = new Host(System.out).startStandIns(Host.DATA).prepareDevice();
        try {
            String link = System.getProperty("link", "");
            // With no link property the intent is a plain launcher start; any non-empty value is
            // parsed as the deep link's URI.
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // The explicit class name sends either kind of intent straight to SplashActivity.
            intent.setClassName("jp.lorvevo.app.carkcho.android", SplashActivity.class.getName());
            host.launch(intent);
            // The seconds property defaults to 10, so settle gets 10000 ms; -Dseconds=3 would give
            // 3000.
            host.settle(Long.getLong("seconds", 10) * 1000);
        } finally {
            host.stop();
        }
    }
}
