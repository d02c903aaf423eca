/*
 * Collects a player name and, on OK, ranks the current score into the six-entry local top list
 * held on game, then stores it through HighScoreStore. The entry is put in the last slot, the list
 * is sorted in descending order, and it is written as one delimited string. Afterwards control
 * goes to an online ScoreForm (state 15, driven by GameTimerTask) or back through the loading
 * canvas to the menu (state 50). Cancel skips the save and takes the same path back to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form which allows user to enter name for the top list
 *
 */
final class NameEntryForm extends Form implements CommandListener {

    private final ShootTheTerrorists_N240_320 game;
    /**
     * OK command for name entry.
     */
    private Command okCommand;
    /**
     * Cancel command for name entry.
     */
    private Command cancelCommand;

    /**
     * Creates name entry form.
     */
    NameEntryForm(final ShootTheTerrorists_N240_320 game) {
        super("Enter Your Name");

        this.game = game;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);

        // The field allows at most 7 characters and is kept on game, so commandAction reads the
        // same instance.
        game.nameField = new TextField("Your name:", "", 7, TextField.ANY);
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(game.nameField);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable d) {

        if (command == okCommand) {
            // An empty name makes OK do nothing, and the form stays on screen.
            if (this.game.nameField.getString().length() != 0) {
                
                this.game.playerName = this.game.nameField.getString();
                // The new score always replaces index 5 before sorting. With scores
                // 50,40,30,20,10,5 and a new 35, slot 5 becomes 35 and the sort gives
                // 50,40,35,30,20,10, so the old 5 is dropped.
                game.scores[5] = game.score;
                game.names[5] = game.playerName;

                // A descending bubble sort: the strict comparison leaves equal scores in their
                // current order, so a new score that ties an existing one stays below it, and a
                // pass with no swaps ends the sort early.
                for (int i = 0; i < game.scores.length; i++) {
                    game.swapped = 0;
                    for (int j = 0; j < game.scores.length - i - 1; j++) {
                        if (game.scores[j] < game.scores[j + 1]) {
                            game.tempScore = game.scores[j];
                            game.tempName = game.names[j];

                            game.scores[j] = game.scores[j + 1];
                            game.names[j] = game.names[j + 1];


                            game.scores[j + 1] = game.tempScore;
                            game.names[j + 1] = game.tempName;
                            game.swapped++;
                        }
                    }

                    if (game.swapped == 0) {
                        break;
                    }
                }


                // Alternates name, separator and score for entries 0 to 5, using the same
                // separator sequence as the default record in HighScoreStore.
                game.scoreData = game.names[0] + "@" + game.scores[0] + "/" + game.names[1] + "*" + game.scores[1] + "~" + game.names[2] + "^" + game.scores[2] + "(" + game.names[3] + ")" + game.scores[3] + "!" + game.names[4] + "#" + game.scores[4] + "%" + game.names[5] + "&" + game.scores[5];
                HighScoreStore.saveData(game.scoreData);
                System.out.println("store " + game.scoreData);
                game.saveCount = 0;
                game.menuIndex = 1;
                game.scoreSaved = 1;
                // A new ScoreForm is created on each online save, and state 15 makes each timer
                // tick call its updateSubmit.
                if (game.online) {
                    game.state = 15;
                    game.scoreForm = new ScoreForm(game);
                    game.scoreForm.showResult(game.score, game.playerName);
                    game.display.setCurrent(game.scoreForm);
                } else {
                    // With inMenu true and mode 0, the loading canvas reloads the menu images and
                    // then returns to gameCanvas in state 2.
                    game.state = 50;
                    game.mode = 0;
                    game.inMenu = true;
                    game.display.setCurrent(game.loadingCanvas);
                }
            }
        } else if (command == cancelCommand) {
            game.state = 50;
            game.mode = 0;
            game.inMenu = true;
            game.display.setCurrent(game.loadingCanvas);
        }
    }
}
