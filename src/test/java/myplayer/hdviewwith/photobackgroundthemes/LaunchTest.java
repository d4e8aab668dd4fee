/*
 * Runs the launch path under Robolectric with HTTP sent through a local proxy. AdConfigServer
 * answers normally, while answer() and closedPort() give a reply without ids, an error status or a
 * refused connection. Each launch must open FirstAppActivity at 5 s and not before 4.9 s, whatever
 * the fetch returned. setUp sets some ids to "before" so an untouched id shows, and tearDown
 * clears the ids and proxy properties so no test leaks into another.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdConfigServer;
import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String PACKAGE = "myplayer.hdviewwith.photobackgroundthemes";
    private AdConfigServer server;
    private HttpServer answering;

    @Before
    public void setUp() throws Exception {
        // Registers MediaStoreProvider under the "media" authority with no videos, so the main
        // screen's lists can query it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        server = AdConfigServer.start();
        proxyTo(server.port());
        // One chained assignment sets all three fields to "before".
        AdConstants.adInter = AdConstants.fbBanner = AdConstants.fbNative = "before";
    }

    @After
    public void tearDown() {
        server.stop();
        if (answering != null) {
            answering.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        AdConstants.adInter = AdConstants.fbInter = AdConstants.fbInter2 = AdConstants.adInter2 = null;
        AdConstants.fbBanner = AdConstants.fbNative = AdConstants.fbNativeBanner = AdConstants.fbNativeBanner2 = null;
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A local server that answers every request with this status and body; returns its port. */
    private int answer(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port. The "/" context matches every path, so any
        // request gets this status and body.
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact length sends a fixed-length body, and try-with-resources closes the stream
            // to end the exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        answering.start();
        return answering.getAddress().getPort();
    }

    /**
     * The socket binds a free port and closes it at once, so a connection to that port is normally
     * refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Launches through the launcher intent, waits for the fetch and returns what starts at 5 s. */
    private static Intent launchAndWait() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // SERIAL_EXECUTOR runs tasks in order, so this latch opens only after the splash's queued
        // background fetch has finished.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await(30, TimeUnit.SECONDS);
        // 4.9 s and then 0.1 s bracket the splash delay: nothing may start before 4.9 s, and a
        // screen must start by 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchStoresUnitIdsFromServerAndOpensMainScreenWithTwoTabs() throws Exception {
        Intent next = launchAndWait();
        // Each expected id is the package name, a slash and the key, the value AdConfigServer
        // returns for this package.
        assertEquals(PACKAGE + "/ad_inter", AdConstants.adInter);
        assertEquals(PACKAGE + "/fb_banner", AdConstants.fbBanner);
        assertEquals(PACKAGE + "/fb_nativebanner2", AdConstants.fbNativeBanner2);
        assertEquals(FirstAppActivity.class.getName(), next.getComponent().getClassName());

        FirstAppActivity main = Robolectric.buildActivity(FirstAppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.pager.getAdapter().getCount());
        assertEquals("Video", main.pager.getAdapter().getPageTitle(0));
        assertEquals("Recent", main.pager.getAdapter().getPageTitle(1));
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof AlbumFragment);
        assertTrue(pages.get(1) instanceof VideoListFragment);
    }

    @Test
    public void badOrMissingServerLeavesUnitIdsAndMainScreenStillOpens() throws Exception {
        // A 200 reply whose JSON carries no ids must leave every id at "before" and must not stop
        // the launch.
        proxyTo(answer(200, "{\"status\":\"ok\"}"));
        assertEquals(FirstAppActivity.class.getName(), launchAndWait().getComponent().getClassName());
        assertEquals("before", AdConstants.adInter);

        // A refused connection must also leave the ids alone and still open the main screen.
        proxyTo(closedPort());
        assertEquals(FirstAppActivity.class.getName(), launchAndWait().getComponent().getClassName());
        assertEquals("before", AdConstants.fbNative);
    }

    @Test
    public void adResponseLoaderReturnsErrorBodyOrNullWhenUnreachable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The URL's host is never resolved, because the proxy settings send the request to the
        // local server. An error status still returns its body, and only an unreachable server
        // gives null.
        proxyTo(answer(500, "server trouble"));
        assertEquals("server trouble", AdResponseLoader.postForResponse(context, "http://ads.example/x", PACKAGE));
        proxyTo(closedPort());
        assertNull(AdResponseLoader.postForResponse(context, "http://ads.example/x", PACKAGE));
    }

    @Test
    public void backOnMainScreenOpensExitScreenAndFinishes() {
        // Built without an intent: back alone must start the exit screen and finish this one.
        FirstAppActivity main = Robolectric.buildActivity(FirstAppActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(ExitAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
