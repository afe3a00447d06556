/*
 * Before each test, starts a local HttpServer on a free port and points the app's two hosts at it
 * through the androidnetworking.hosts property. After each test it restores the stub server's
 * value and stops the server. The tests check that a reply whose status field is "500" leaves the
 * song list empty and the home pages in their retry state. They also check that a retry, once the
 * property points back at the stub, loads only the stub's lists.
 */
package com.jalradex.birdringtone;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalradex.birdringtone.ui.MainActivity;
import com.jalradex.birdringtone.ui.SongListActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A server that answers every list request with status "500" and entries that the app must not
 * show. The app's hosts point at it until the test switches them back to the stub server.
 */
public class NonOkStatusTest extends AppTestBase {
    private static final String HOSTS = "androidnetworking.hosts";
    /**
     * The reply carries one entry for every list the app reads, so any item on screen would show
     * that the status was ignored. At the HTTP level, the reply is a plain 200.
     */
    private static final byte[] REPLY = ("{\"status\":\"500\",\"cat\":[{\"id\":\"9\",\"catname\":\"Kiwis\"}],"
            + "\"trendingRingtone\":[{\"id\":\"901\",\"cat\":\"9\"}],\"data\":[{\"id\":\"901\",\"cat\":\"9\"}],"
            + "\"splash\":[{\"name\":\"Kiwi Calls\",\"packageName\":\"com.example.kiwi\"}]}").getBytes(StandardCharsets.UTF_8);
    private HttpServer failing;
    private String stubHosts;

    @Before
    public void pointHostsAtFailingServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below from getAddress.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, REPLY.length);
            exchange.getResponseBody().write(REPLY);
            exchange.close();
        });
        failing.start();
        stubHosts = System.getProperty(HOSTS);
        String to = "=http://127.0.0.1:" + failing.getAddress().getPort();
        System.setProperty(HOSTS, "https://apps.example" + to + ",https://ringtones.example" + to);
    }

    @After
    public void restoreHosts() {
        // The build must set this property, because setProperty rejects a null value.
        System.setProperty(HOSTS, stubHosts);
        failing.stop(0);
    }

    @Test
    public void songListKeepsNoRingtones() {
        Intent intent = new Intent(app, SongListActivity.class).putExtra("CategoryData", "{\"id\":\"9\",\"catname\":\"Kiwis\"}");
        SongListActivity songs = launch(SongListActivity.class, intent);
        // The DialogShow fragment is the progress; once it is gone, the reply has been handled.
        waitFor("the reply, which ends the progress", () -> songs.getSupportFragmentManager().findFragmentByTag("DialogShow") == null);
        assertEquals(0, ((RecyclerView) songs.findViewById(R.id.rvCategoryRingtone)).getAdapter().getItemCount());
    }

    /** After the "500" replies, both pages offer their retry, which fetches from the stub server and shows only its lists. */
    @Test
    public void homePagesKeepTheirListsAndSaveNothing() {
        MainActivity home = TrendingTest.home();
        waitFor("both retries offered", () -> home.findViewById(R.id.gpNetWorkUnavailable).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.clNetworkContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.pbLoading).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pbLoadApps).getVisibility());
        // Switching the hosts back before the retry taps sends those retries to the stub server.
        System.setProperty(HOSTS, stubHosts);
        idle();

        home.findViewById(R.id.vNetworkClick).performClick();
        home.findViewById(R.id.clNetworkContainer).performClick();
        RecyclerView categories = home.findViewById(R.id.rvCategoryList);
        RecyclerView apps = home.findViewById(R.id.rvOurAppsList);
        // The wait accepts four or more categories, but the assert needs exactly 4, so a list
        // loaded twice would fail.
        waitFor("the stub server's lists", () -> categories.getAdapter().getItemCount() >= 4
                && apps.getAdapter() != null && apps.getAdapter().getItemCount() == 6);
        assertEquals(4, categories.getAdapter().getItemCount());
        // The stub's popular ringtones are the six rows on the ringtone page.
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rvPopularRingtone)).getAdapter().getItemCount());
    }
}
