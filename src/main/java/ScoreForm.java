/*
 * Sends the player's score to a remote score table over HTTP. showResult loads the name and score
 * and adds OK. OK or Try Again starts a counter, and updateSubmit, called repeatedly from outside,
 * advances it until the request goes out. Success or Cancel clears the form and returns to
 * loadingCanvas in state 50; failure swaps OK for Try Again and keeps only the first item.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreForm extends Form implements CommandListener {
   private final ShootTheTerrorists_N240_320 game;
   private Command okCommand;
   private Command retryCommand;
   private Command cancelCommand;
   private int score;
   private String playerName;
   /**
    * 0 means no submission is pending; a positive value counts the updateSubmit calls since OK or
    * Try Again.
    */
   private int submitTimer;
   /**
    * Counts presses since the last reset; only the first press starts a request, so repeated
    * presses during the wait are ignored.
    */
   private int submitAttempts;

   ScoreForm(ShootTheTerrorists_N240_320 game) {
      super("Submit Points");
      this.game = game;
      this.okCommand = new Command("OK", Command.SCREEN, 1);
      this.retryCommand = new Command("Try Again", Command.SCREEN, 1);
      this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   public final void updateSubmit() {
      // A timer started at 1 reaches 10 on the ninth call, so the blocking request goes out then;
      // the timer keeps rising afterward, so the request is sent once per press.
      if (this.submitTimer > 0) {
         ++this.submitTimer;
      }

      if (this.submitTimer == 10) {
         try {
            // An answer other than 200 OK fails like a lost connection.
            if (((HttpConnection)Connector.open("http://scores.example/hof/submitscore.asp?game=ShootTheTerrorists&name=" + this.playerName.replace(' ', '_') + "&score=" + this.score + "&series=240")).getResponseCode() != HttpConnection.HTTP_OK) {
               throw new IOException();
            }

            while(this.size() > 0) {
               this.delete(this.size() - 1);
            }

            this.removeCommand(this.okCommand);
            this.removeCommand(this.retryCommand);
            this.game.state = 50;
            this.game.mode = 0;
            this.game.inMenu = true;
            this.game.display.setCurrent(this.game.loadingCanvas);
         } catch (Exception e) {
            e.printStackTrace();
            this.removeCommand(this.okCommand);
            this.addCommand(this.retryCommand);

            // On failure the form keeps item 0, the name and score line, and replaces the rest
            // with the failure note; submitAttempts returns to 0 so Try Again can start a new
            // request.
            while(this.size() > 1) {
               this.delete(this.size() - 1);
            }

            this.submitAttempts = 0;
            this.append("Connection Failed\n");
         }
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.cancelCommand) {
         while(this.size() > 0) {
            this.delete(this.size() - 1);
         }

         this.removeCommand(this.okCommand);
         this.removeCommand(this.retryCommand);
         this.game.state = 50;
         this.game.mode = 0;
         this.game.inMenu = true;
         this.game.display.setCurrent(this.game.loadingCanvas);
         this.submitAttempts = 0;
      } else if (command == this.okCommand) {
         ++this.submitAttempts;
         if (this.submitAttempts == 1) {
            this.submitTimer = 1;
            this.append("Submiting your score please wait...");
         }
      } else if (command == this.retryCommand) {
         ++this.submitAttempts;
         if (this.submitAttempts == 1) {
            this.submitTimer = 1;

            while(this.size() > 1) {
               this.delete(this.size() - 1);
            }

            this.append("Submiting your score please wait...");
         }
      }

   }

   /**
    * Appends rather than replaces, so it expects an empty form; it resets the timer and the press
    * count for a fresh submission.
    */
   public final void showResult(int score, String name) {
      this.score = score;
      this.submitTimer = 0;
      this.submitAttempts = 0;
      this.playerName = name;
      this.append("Name " + name + "\nScore " + score + "\n");
      this.addCommand(this.okCommand);
   }
}
