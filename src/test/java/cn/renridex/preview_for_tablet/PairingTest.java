/*
 * Tests how MainActivity pairs with an organisation and loads streams, using a MockWebServer.
 * Before each test, the "server_url" preference is pointed at the server's /org path, so the app's
 * requests arrive as /org/urls and /org/register. A saved org_code triggers a fetch when the
 * activity starts. Scanning a code, or a saved org_name, triggers registration. Each test checks
 * what reaches the stream grid, the saved Stream rows, the CommonViewModel's device info or the
 * toasts.
 */
package cn.renridex.preview_for_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import androidx.lifecycle.ViewModelProvider;

import cn.renridex.preview_for_tablet.larix.Stream;
import cn.renridex.preview_for_tablet.viewmodels.CommonViewModel;
import cn.renridex.preview_for_tablet.viewmodels.UrlViewModel;

import com.blankj.utilcode.util.SPStaticUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PairingTest extends AppTestBase {
    /**
     * Three streams whose last streamid is "c". The tests wait for grid slot 3 to hold "c" as the
     * sign that the fetched list has reached the grid.
     */
    static final String STREAMS = "[{\"uri\":\"srt://10.0.0.1:9000\",\"streamid\":\"a\"},"
            + "{\"uri\":\"sldp://10.0.0.2/live/b\",\"streamid\":\"b\"},{\"uri\":\"srt://10.0.0.3:9000\",\"streamid\":\"c\"}]";

    MockWebServer server = new MockWebServer();

    @Before
    public void pointAtServer() {
        // This runs before start() creates the activity, so the first request already uses the
        // mock server. Because of the "/org" suffix, paths are checked as "/org/...".
        SPStaticUtils.put("server_url", server.url("/org").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Reads every persisted Stream row and keeps only its uri, in the order Stream.listAll returns
     * them.
     */
    static List<String> savedUris() {
        return Stream.listAll(Stream.class).stream().map(stream -> stream.uri).collect(Collectors.toList());
    }

    @Test
    public void startWithOrgCodeFillsTheGridFromTheServer() throws Exception {
        SPStaticUtils.put("org_code", "ABCDEFGHIJ");
        server.enqueue(new MockResponse().setBody(STREAMS));
        // The "old" stream given to start is absent from savedUris afterwards, which shows the
        // fetch replaces the saved streams rather than adding to them.
        MainActivity activity = start(new Stream("srt://old:1", "old"));

        // takeRequest blocks until the fetch arrives; its query carries the saved org_code.
        assertEquals("/org/urls?org_code=ABCDEFGHIJ", server.takeRequest().getPath());
        // The response is handled off the test thread, so the grid is polled instead of checked at
        // once.
        waitFor(() -> "c".equals(activity.streams.get(3).streamid));
        assertEquals(Arrays.asList("srt://10.0.0.1:9000", "sldp://10.0.0.2/live/b", "srt://10.0.0.3:9000"), savedUris());
        assertEquals("c", activity.streams.get(3).streamid);
    }

    @Test
    public void failedFetchShowsTheSavedStreams() throws Exception {
        SPStaticUtils.put("org_code", "ABCDEFGHIJ");
        // Two failures are queued: the HTTP 500 answers the fetch at start, and "not json" answers
        // the second fetch made through initUrls.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("not json"));
        MainActivity activity = start(MainActivityTest.streams());
        waitFor(() -> activity.streams != null);
        assertEquals("cam1", activity.streams.get(3).streamid);

        // Clearing the list lets the next wait detect a new assignment rather than pass on the old
        // list.
        activity.streams = null;
        new ViewModelProvider(activity).get(UrlViewModel.class).initUrls(activity);
        waitFor(() -> activity.streams != null);
        assertEquals("cam1", activity.streams.get(3).streamid);
        // All four saved streams are still stored, so neither failure deleted anything.
        assertEquals(4, Stream.count(Stream.class));
    }

    @Test
    public void noOrganisationShowsAnEmptyGridWithoutRequests() throws Exception {
        MainActivity activity = start();
        assertEquals(9, activity.streams.size());
        assertTrue(activity.streams.stream().allMatch(stream -> stream.uri.isEmpty()));
        // A 300 ms timeout that yields null shows that no org_code means no request at all.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pairingRegistersAndFetchesTheStreams() throws Exception {
        // Fixes ANDROID_ID so the registration form's device_id is known ("tablet-1").
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-1");
        // A dispatcher answers by path instead of by queue order, because the register and urls
        // requests may come in either order.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith("/register") ? "device-info" : STREAMS);
            }
        });
        MainActivity activity = start();
        // The scanned text "name|code" supplies both the org_name and the org_code seen in the
        // register body.
        scan(activity, 1, "演示机构|ABCDEFGHIJ");

        // The registration and the fetch run side by side, so they may arrive in either order.
        Map<String, RecordedRequest> requests = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // Requests are keyed by method and path, so the checks below don't depend on arrival
            // order.
            requests.put(request.getMethod() + " " + request.getPath(), request);
        }
        // The form is URL-encoded: the Chinese org name is percent-encoded as UTF-8, and the
        // fields come in the order org_name, org_code, device_id.
        assertEquals("org_name=%E6%BC%94%E7%A4%BA%E6%9C%BA%E6%9E%84&org_code=ABCDEFGHIJ&device_id=tablet-1",
                requests.get("POST /org/register").getBody().readUtf8());
        assertTrue(requests.containsKey("GET /org/urls?org_code=ABCDEFGHIJ"));
        waitFor(() -> "c".equals(activity.streams.get(3).streamid));
        CommonViewModel common = new ViewModelProvider(activity).get(CommonViewModel.class);
        // The register response body is stored in deviceInfo as is.
        waitFor(() -> "device-info".equals(common.deviceInfo.getValue()));
    }

    @Test
    public void failedRegistrationToastsAndLeavesNoDeviceInfo() throws Exception {
        // A saved org_name makes the activity register at start without any scan; the queued 500
        // answers that attempt.
        SPStaticUtils.put("org_name", "演示机构");
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity activity = start();
        waitFor(() -> toasts().contains("注册失败：HTTP 500"));

        // CLOSED replaces the server URL, so the second attempt fails at connection level and its
        // toast has the prefix but no HTTP status.
        SPStaticUtils.put("server_url", CLOSED);
        // Setting the same name again still notifies LiveData observers, which is what triggers
        // the second registration.
        new ViewModelProvider(activity).get(CommonViewModel.class).orgName.setValue("演示机构");
        waitFor(() -> toasts().size() == 2);
        assertTrue(toasts().get(1).startsWith("注册失败："));
        // Neither failure stored device info.
        assertNull(new ViewModelProvider(activity).get(CommonViewModel.class).deviceInfo.getValue());
    }
}
