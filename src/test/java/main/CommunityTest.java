package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import qqserver.CommunityServer;
import unnamed.RankingClient;
import unnamed.TextLabel;

/**
 * Jobs 16 and 17: no menu of platform 2 leads to them, so the tests call their entries on the
 * running game's PointsUploadScreen (GameScreen.optionsMenu), with the local community stand-in
 * listening where game.jad points the client (127.0.0.1:18765). The tests run in name order:
 * the last one takes the server away.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest {

    private static CommunityServer server;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        server = new CommunityServer();
        server.start(18765);
        GameHarness.newGame();
    }

    private static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static PointsUploadScreen screen() {
        return (PointsUploadScreen) field(GameScreen.class, null, "optionsMenu");
    }

    private static int step() {
        return (Integer) field(PointsUploadScreen.class, null, "step");
    }

    private static boolean waitForStep(int a, int b, long ms) {
        return GameHarness.waitFor(() -> step() == a || step() == b, ms);
    }

    private static long timer() {
        return (Long) field(PointsUploadScreen.class, screen(), "timer");
    }

    /** start(), then 免费上传 once the rules page is fully shown (step 1). */
    private static void startUpload() {
        PointsUploadScreen.start();
        assertTrue("rules page", waitForStep(1, 1, 60000));
        GameHarness.press(GameHarness.KEY_SOFT_LEFT);
    }

    /** The texts of the page items the canvas holds. */
    private static List<String> labels(RankingClient client) {
        List<String> texts = new ArrayList<String>();
        for (Object item : new ArrayList<Object>((Vector<?>) field(RankingClient.class, client, "items"))) {
            if (item instanceof TextLabel) {
                texts.add((String) field(TextLabel.class, item, "text"));
            }
        }
        return texts;
    }

    @Test(timeout = 120000)
    public void a_communityPageFromServerAndBack() {
        RankingClient client = (RankingClient) field(PointsUploadScreen.class, screen(), "screen");
        screen().returnToGame();
        assertSame(client, Display.getDisplay(cMIDlet.instance).getCurrent());
        assertTrue("page loaded", GameHarness.waitFor(() -> labels(client).contains("积分榜单"), 20000));
        List<String> texts = labels(client);
        // the home page as the server computes it: its title, the count of players it holds, links
        assertEquals("QQ社区", field(RankingClient.class, client, "title"));
        assertTrue(texts.toString(), texts.contains("已上传积分的玩家：0") && texts.contains("积分榜单"));
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        assertTrue("back to the game", GameHarness.waitFor(
                () -> Display.getDisplay(cMIDlet.instance).getCurrent() == cMIDlet.gameCanvas, 5000));
        // this path leaves the game paused while the canvas is hidden ("按任意键继续"); a key resumes it
        if (GameState.paused) {
            GameHarness.press(GameHarness.KEY_FIRE);
        }
        assertTrue("play resumed", GameHarness.waitFor(() -> !GameState.paused, 3000));
        assertTrue(GameHarness.errors().isEmpty());
    }

    @Test(timeout = 180000)
    public void b_uploadThenRanking() {
        RankingClient client = (RankingClient) field(PointsUploadScreen.class, screen(), "screen");
        int score = unnamed.GameState.getCombatPower();
        startUpload();
        assertTrue("upload succeeded", waitForStep(2, 3, 30000));
        Map<?, ?> players = (Map<?, ?>) field(CommunityServer.class, server, "players");
        assertEquals(1, players.size());
        assertEquals(score, field(players.values().iterator().next().getClass(), players.values().iterator().next(), "best"));
        assertEquals(score, client.getCurrentRecord().score);
        GameHarness.waitFrames(160); // past the reply timer: the success stays
        assertEquals(3, step());
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        assertFalse(PointsUploadScreen.visible);

        screen().requestRanking();
        assertTrue(GameHarness.waitForState(24, 5000));
        assertTrue("ranking", GameHarness.waitFor(
                () -> field(PointsUploadScreen.class, screen(), "rankEntries") != null, 10000));
        String[][] entries = (String[][]) field(PointsUploadScreen.class, screen(), "rankEntries");
        assertEquals(1, entries.length);
        assertEquals(String.valueOf(score), entries[0][0]);
        assertEquals("玩家1", entries[0][1]);
        assertTrue(GameHarness.errors().isEmpty());
    }

    @Test(timeout = 180000)
    public void c_serverThatDoesNotAnswer() throws Exception {
        // the upload screen takes the frame over the ranking left open by the last test;
        // nothing listening: the connection error reaches the screen at once
        server.stop();
        startUpload();
        assertTrue("refused: upload failed", waitForStep(4, 5, 5000));
        assertTrue("before the reply timer", timer() < 150);
        assertTrue(waitForStep(5, 5, 5000));
        GameHarness.press(GameHarness.KEY_SOFT_RIGHT);
        assertFalse(PointsUploadScreen.visible);

        // a socket that takes the request and never replies: the reply timer ends the wait
        try (ServerSocket silent = new ServerSocket(18765, 50, InetAddress.getLoopbackAddress())) {
            startUpload();
            GameHarness.waitFrames(40);
            assertEquals("still waiting", 6, step());
            assertTrue("silent: upload failed", waitForStep(4, 5, 30000));
            assertTrue("by the reply timer", timer() > 150);
        }
        assertTrue(GameHarness.errors().isEmpty());
    }
}
