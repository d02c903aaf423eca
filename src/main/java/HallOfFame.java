import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form that fetches the online top list over HTTP and shows it as text lines, one per entry.
 */
final class HallOfFame extends Form implements CommandListener {

    private final ShootTheTerrorists_N240_320 game;
    /**
     * Online scores, one row per entry: name and points.
     */
    private String[][] scores;
    /**
     * Raw text of the server response.
     */
    private String responseText;
    /**
     * Back command, used to return from this form.
     */
    private Command backCommand;
    /**
     * Alert, used if loading online scores fails.
     */
    private Alert errorAlert;
    /**
     * Driven by GameTimerTask while state is 16: set to 1 to start, each tick adds one, the wait
     * text appears at 1 and loadScores runs when it reaches 10.
     */
    int loadState;//0=idle, counts up from 1 while waiting, scores load at 10

    /**
     * Creates hall of fame form.
     */
    HallOfFame(final ShootTheTerrorists_N240_320 game) {
        super("Hall of fame");
        this.game = game;

        backCommand = new Command("Back", Command.BACK, 1);
        errorAlert = new Alert("Connection Error");
        errorAlert.setString("Couldn\'t retrieve data from the server.");
        errorAlert.setType(AlertType.ERROR);
        errorAlert.setTimeout(3000);
        setCommandListener(this);
    }

    /**
     * Loads the scores from the web.
     */
    public void loadScores() {
        try {
            // Eleven rows, one more than the ten shown, so the row that follows the last "~~" pair
            // still has a slot.
            scores = new String[11][2];
            responseText = "";
            String url = "http://www.scores.example/hof/showscore.asp?game=MissionVietnam&series=240&top=10";
            HttpConnection hc = (HttpConnection) Connector.open(url);

            // Read the response.
            InputStream input = hc.openInputStream();
            // getLength returns -1 when the server sends no length, which sends the read to the
            // byte-by-byte branch below.
            int contentLength = (int) hc.getLength();
            if (contentLength > 0) {
                byte[] raw = new byte[contentLength];
                // A single read may return fewer bytes than requested, so readFully waits for all
                // of them; a response that ends short fails like any other fetch.
                new DataInputStream(input).readFully(raw);
                for (int i = 0; i < raw.length; i++) {
                    // Each byte becomes one char with no charset decoding, so only single-byte
                    // text comes through intact.
                    responseText += (char) raw[i];
                }

            } else { // We don't have content length info.
                int ch;
                while ((ch = input.read()) != -1) {
                    responseText += (char) ch;
                }
            }
            input.close();
            hc.close();

            parseScores();
        } catch (Exception e) {
            // On any failure the form is emptied and the alert is shown, then control returns to
            // the game canvas in state 2.
            game.state = 2;
            game.display.setCurrent(errorAlert, game.gameCanvas);
            while (size() > 0) {
                delete(size() - 1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Splits responseText into name and points fields and rebuilds the form from them; loadState
     * is reset to 0 only if parsing reaches the end.
     */
    private void parseScores() {
        try {
            // Removes the single item present at this point, the wait message appended by the
            // timer task.
            delete(0);
            int row = 0;
            int field = 0;
            scores[row][0] = "";
            // Fields are separated by "~~"; every second field starts a new row.
            for (int i = 0; i < responseText.length(); i++) {
                // A lone '~' as the last character makes charAt(i + 1) throw, and the outer catch
                // then silently skips the redraw.
                if (responseText.charAt(i) == '~' && responseText.charAt(i + 1) == '~') {

                    if (field == 1) {
                        field = 0;
                        row++;
                    } else {
                        field++;
                    }
                    scores[row][field] = "";
                    // Skips the second '~' of the separator.
                    i++;
                } else {
                    // A field read for the first time is still null, so concatenation puts the
                    // text "null" in front of its content.
                    scores[row][field] = scores[row][field] + responseText.charAt(i);
                }


            }


            try {
                while (size() > 0) {
                    delete(size() - 1);
                }
                append("Top 10 scores\n");
                for (int i = 0; i < 10; i++) {

                    // Shows only rows that were started, dropping any row whose name is empty and
                    // whose points were never set.
                    if (scores[i][0] != null && (scores[i][0].length() != 0 || scores[i][1] != null)) {
                        append("" + (i + 1) + ". " + scores[i][0] + " - " + scores[i][1] + "\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            addCommand(backCommand);
            loadState = 0;

        } catch (Exception e) {


        }
    }

    public void commandAction(Command command, Displayable d) {
        if (command == backCommand) {
            game.state = 2;
            game.menuIndex = 1;
            game.display.setCurrent(game.gameCanvas);
            while (size() > 0) {
                delete(size() - 1);
            }
            removeCommand(backCommand);
        }
    }
}
