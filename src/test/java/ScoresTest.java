/*
 * Drives the game through GameDriver to check its high scores: name entry putting a finishing
 * score into the six-entry list, that list saved to the Agency3 record store and read back, and
 * scores sent to an HTTP server and the top ten fetched from it. Online tests point the JVM-wide
 * http.proxyHost and http.proxyPort properties at a local server, so the game's own URLs reach it
 * unchanged, and stopServer clears them after every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

public class ScoresTest {

    private ScoreServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // The proxy properties are JVM-wide, so if left set they would send the next test's URLs
        // to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The game's score URLs reach the stand-in server through the JVM's proxy settings. */
    private void serve(int port) throws Exception {
        // Port 0 lets the system choose a free port, which server.port() then reports for the
        // proxy setting.
        server = new ScoreServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    private static String savedList() throws Exception {
        // Passing false opens the store without creating it, so this throws until the game has
        // saved a list; record 1 holds the list as one UTF string.
        RecordStore store = RecordStore.openRecordStore("Agency3", false);
        byte[] raw = store.getRecord(1);
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(raw)).readUTF();
    }

    private static String text(Form form) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    /**
     * A game lost with 100 points against a saved list whose fifth entry has 90, then the soft
     * key (Yes or No) on the submit prompt, which opens name entry.
     */
    private static ShootTheTerrorists_N240_320 nameEntry(int softKey) {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        GameDriver.serially(() -> {
            // 100 ranks below 200 and above 90, so it belongs at index 2 and pushes U with 60 off
            // the six entries.
            g.scores = new int[] {300, 200, 90, 80, 70, 60};
            g.names = new String[] {"P", "Q", "R", "S", "T", "U"};
            g.score = 100;
        });
        GameDriver.loseRound(g);
        GameDriver.press(softKey);
        GameDriver.waitFor("name entry", () -> g.nameEntry != null && g.nameEntry.isShown());
        return g;
    }

    /** Name entry from Yes: BOB, OK, then OK on the submit form. */
    private static ShootTheTerrorists_N240_320 submitAsBob() throws Exception {
        final ShootTheTerrorists_N240_320 g = nameEntry(GameDriver.LEFT_SOFT);
        assertTrue(g.online);
        GameDriver.serially(() -> g.nameField.setString("BOB"));
        GameDriver.command(g.nameEntry, "OK");
        GameDriver.waitFor("the submit form", () -> g.state == 15 && g.scoreForm.isShown());
        GameDriver.command(g.scoreForm, "OK");
        return g;
    }

    @Test
    public void nameEntrySortsTheScoreIntoTheSavedListAndTheHallOfFameShowsIt() throws Exception {
        final ShootTheTerrorists_N240_320 g = nameEntry(GameDriver.RIGHT_SOFT);
        GameDriver.command(g.nameEntry, "OK");
        // An empty name keeps name entry open and leaves the list unchanged, with R still at index
        // 2.
        assertTrue("an empty name is refused", g.nameEntry.isShown());
        assertEquals("R", g.names[2]);

        GameDriver.serially(() -> g.nameField.setString("ANNA"));
        GameDriver.command(g.nameEntry, "OK");
        assertArrayEquals(new String[] {"P", "Q", "ANNA", "R", "S", "T"}, g.names);
        assertArrayEquals(new int[] {300, 200, 100, 90, 80, 70}, g.scores);
        // The saved string pairs each name with its score, in the same order as both arrays.
        assertEquals("P@300/Q*200~ANNA^100(R)90!S#80%T&70", savedList());
        GameDriver.waitFor("the main menu", () -> g.state == 2 && g.gameCanvas.isShown());
        assertEquals(1, g.menuIndex);

        GameDriver.choose(g, 5);
        GameDriver.waitFor("the Hall of Fame", () -> g.state == 5);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the main menu", () -> g.state == 2);
    }

    @Test
    public void cancelSavesNothing() throws Exception {
        final ShootTheTerrorists_N240_320 g = nameEntry(GameDriver.RIGHT_SOFT);
        GameDriver.serially(() -> g.nameField.setString("ANNA"));
        GameDriver.command(g.nameEntry, "Cancel");
        GameDriver.waitFor("the main menu", () -> g.state == 2 && g.gameCanvas.isShown());
        assertEquals("R", g.names[2]);
        // The store still holds the default entries with zero points, so cancelling wrote nothing.
        assertEquals("A@0/B*0~C^0(D)0!E#0%F&0", savedList());
    }

    @Test
    public void theSavedListIsReadBackAtStart() throws Exception {
        ShootTheTerrorists_N240_320 g = GameDriver.start();
        assertArrayEquals("a first run keeps the default list", new String[] {"A", "B", "C", "D", "E", "F"}, g.names);
        assertEquals("A@0/B*0~C^0(D)0!E#0%F&0", HighScoreStore.loadData());
        HighScoreStore.saveData("P@300/Q*200~ANNA^100(R)90!S#80%T&70");
        GameDriver.newProcess();
        // readScores parses the string that loadData returns back into both arrays, which must
        // match the list saved before newProcess.
        g.readScores(HighScoreStore.loadData());
        assertArrayEquals(new String[] {"P", "Q", "ANNA", "R", "S", "T"}, g.names);
        assertArrayEquals(new int[] {300, 200, 100, 90, 80, 70}, g.scores);
    }

    @Test
    public void yesSubmitsTheScoreOnlineAndTheTopTenListsItByName() throws Exception {
        serve(0);
        // ZED's 170 reaches the server first, so BOB's 100 ranks second in the fetched list.
        InputStream other = new URL("http://scores.example/hof/submitscore.asp?name=ZED&score=170").openStream();
        other.close();
        final ShootTheTerrorists_N240_320 g = submitAsBob();
        GameDriver.waitFor("the main menu", () -> g.state == 2 && g.gameCanvas.isShown());

        GameDriver.choose(g, 6);
        GameDriver.waitFor("the top 10 item", () -> g.state == 6);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        // Checked with no waitFor: Back on the top 10 item returns to the menu at once.
        assertEquals("Back returns at once", 2, g.state);
        GameDriver.choose(g, 6);
        GameDriver.waitFor("the top 10 item", () -> g.state == 6);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(0, g.advance);
        GameDriver.waitFor("the list", () -> g.hallOfFame.isShown() && g.hallOfFame.loadState == 0);
        assertEquals("Top 10 scores\n1. ZED - 170\n2. BOB - 100\n", text(g.hallOfFame));
        GameDriver.command(g.hallOfFame, "Back");
        GameDriver.waitFor("the main menu", () -> g.state == 2 && g.gameCanvas.isShown());
        assertEquals(1, g.menuIndex);
        // A FIRE still pending from the earlier choice would move the game off state 2 during
        // these ticks.
        GameDriver.key(Canvas.LEFT);
        GameDriver.ticks(3);
        assertEquals("no FIRE is left pending", 2, g.state);
    }

    @Test
    public void aTopTenThatArrivesInTwoPartsIsListedWhole() throws Exception {
        HttpServer parts = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler announces all 18 bytes but writes only ZED~~170 before six ticks pass, so
        // the game must keep reading to list BOB too.
        parts.createContext("/hof/showscore.asp", exchange -> {
            byte[] body = "ZED~~170~~BOB~~100".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 8);
            out.flush();
            GameDriver.ticks(6);
            out.write(body, 8, body.length - 8);
            out.close();
        });
        parts.start();
        // This HttpServer is not held in server, so the proxy is set here and the server is
        // stopped in finally; stopServer still clears the properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(parts.getAddress().getPort()));
        try {
            final ShootTheTerrorists_N240_320 g = GameDriver.menu();
            GameDriver.choose(g, 6);
            GameDriver.waitFor("the top 10 item", () -> g.state == 6);
            GameDriver.press(GameDriver.LEFT_SOFT);
            GameDriver.waitFor("the list", () -> g.hallOfFame.isShown() && g.hallOfFame.loadState == 0);
            assertEquals("Top 10 scores\n1. ZED - 170\n2. BOB - 100\n", text(g.hallOfFame));
        } finally {
            parts.stop(0);
        }
    }

    @Test
    public void withNoServerBothOnlineScreensFailAndSubmitCanBeTriedAgain() throws Exception {
        serve(0);
        // Starting and then stopping a server leaves the proxy pointing at a port with nothing
        // listening, so the submission cannot connect.
        int port = server.port();
        server.stop();
        final ShootTheTerrorists_N240_320 g = submitAsBob();
        GameDriver.waitFor("the failure", () -> text(g.scoreForm).endsWith("Connection Failed\n"));
        assertEquals(15, g.state);

        // Restarting on the same port lets the unchanged proxy settings reach a server again.
        serve(port);
        GameDriver.command(g.scoreForm, "Try Again");
        GameDriver.waitFor("the main menu", () -> g.state == 2 && g.gameCanvas.isShown());
        server.stop();
        // The server is stopped so the top 10 fetch below fails too; setting it to null keeps
        // stopServer from stopping it twice.
        server = null;

        GameDriver.choose(g, 6);
        GameDriver.waitFor("the top 10 item", () -> g.state == 6);
        GameDriver.press(GameDriver.LEFT_SOFT);
        // A failed fetch returns to state 2 with an empty list, and the menu canvas shows once the
        // alert is gone.
        GameDriver.waitFor("the failed fetch", () -> g.state == 2 && g.hallOfFame.size() == 0);
        GameDriver.waitFor("the menu after the alert", () -> g.gameCanvas.isShown());
    }
}
