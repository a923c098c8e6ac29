/*
 * Robolectric tests drive the list and its rows through their buttons. They cover labels by
 * install state, a download that fails, stalls and then finishes against a MockWebServer, and a
 * list that cannot load. Background threads do the real work, so the helpers poll by sleeping 5 ms
 * and draining the main looper, for up to 2000 rounds, until the expected state appears.
 */
package com.dratavia.xq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.dratavia.xq.model.bean.AppBean;
import com.dratavia.xq.service.DownloadService;
import com.dratavia.xq.view.AppListAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void labelsTheStoresAppsByInstallStateAndOpensAnInstalledOne() throws Exception {
        PackageInfo chess = new PackageInfo();
        chess.packageName = "com.example.chess";
        chess.versionCode = 1;
        // Makes chess count as installed with versionCode 1 for the package manager lookups.
        shadowOf(getApplication().getPackageManager()).installPackage(chess);
        ListAdapter adapter = start();
        assertEquals("Download", button(adapter, 0).getText());
        assertEquals("Update", button(adapter, 1).getText());
        button(adapter, 2).performClick();
        // Clicking row 2 must start an activity whose component is AppListActivity.
        assertEquals(AppListActivity.class.getName(),
                shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((AppBean) adapter.getItem(0)).setStatus(R.string.open);
        // This click has no assertion and passes as long as it does not throw.
        button(adapter, 0).performClick();
    }

    @Test
    public void failedDownloadOffersRetryAndPausedOneContinuesToInstall() throws Exception {
        MockWebServer server = new MockWebServer();
        // The three replies answer the three requests in order: a 404, then ten bytes trickled 4
        // per day so the download stalls after 4, then the remaining 6.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("0123456789").throttleBody(4, 1, TimeUnit.DAYS));
        server.enqueue(new MockResponse().setBody("456789"));
        AppBean bean = new Gson().fromJson("{package: p, apk_url: '" + server.url("/") + "'}", AppBean.class);
        bean.setStatus(R.string.download);
        ListAdapter adapter = new AppListAdapter(Arrays.asList(bean), getApplication(), new DownloadService(getApplication(), null));
        Button button = button(adapter, 0);
        button.performClick();
        // The 404 makes the connection throw, so the worker sets down_try, which the row shows as
        // Retry.
        await(bean, R.string.down_try);
        assertEquals("Retry", button(adapter, 0).getText());
        button.performClick();
        // Waits until 4 of 10 bytes are written, which is progress 0.4 and shows as 40 on the bar.
        for (int i = 0; i < 2000 && bean.getProgress() < 0.4f; i++) idle();
        ProgressBar bar = adapter.getView(0, null, null).findViewById(R.id.pb_download);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // After these two clicks a third request fetches the rest while the stalled worker is
        // still blocked in its read.
        button.performClick();
        button.performClick();
        await(bean, R.string.install);
        File file = new File(getApplication().getExternalFilesDir(null), "p.apk");
        // The file holds 4 bytes from the stalled reply followed by 6 from the ranged one.
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath())));
        // Skips the first two recorded requests to reach the ranged third one.
        server.takeRequest();
        server.takeRequest();
        assertEquals("bytes=4-", server.takeRequest().getHeader("Range"));
        button.performClick();
        // A click in the install state must start the installer intent for that file.
        Intent install = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(file.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void listThatCannotLoadShowsTheFailure() throws Exception {
        File list = new File("stubs/store/apps.json");
        File moved = new File("target/apps.json");
        // Moving the list file away makes loading fail, and the finally block puts it back even if
        // start throws.
        list.renameTo(moved);
        try {
            start();
        } finally {
            moved.renameTo(list);
        }
        // The toast carries the exception's message, which here is the list's url.
        assertEquals("http://localhost:8765/apps.json", ShadowToast.getTextOfLatestToast());
    }

    private static ListAdapter start() throws Exception {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        // Stops once either a list or a toast appears, so it serves both the success and the
        // failure test.
        for (int i = 0; i < 2000 && activity.getListAdapter() == null && ShadowToast.getLatestToast() == null; i++) idle();
        return activity.getListAdapter();
    }

    private static Button button(ListAdapter adapter, int position) {
        return adapter.getView(position, null, null).findViewById(R.id.btn_cmd);
    }

    private static void await(AppBean bean, int status) throws Exception {
        for (int i = 0; i < 2000 && bean.getStatus() != status; i++) idle();
    }

    /**
     * Sleeping lets background threads progress, and idle then runs what they posted to the main
     * looper, such as runOnUiThread tasks and listener calls.
     */
    private static void idle() throws Exception {
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
