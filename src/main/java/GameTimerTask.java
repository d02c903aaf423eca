/*
 * Runs one timer step chosen by game.state: 10 ticks play, 15 advances score submit, 16 drives the
 * hall of fame load, 50 repaints loading, and any other state updates the main canvas.
 */
import java.util.TimerTask;

final class GameTimerTask extends TimerTask {

    private final ShootTheTerrorists_N240_320 game;

    /**
     * Creates new timer task
     */
    GameTimerTask(final ShootTheTerrorists_N240_320 game) {
        this.game = game;
    }

    public void run() {
        if (game.state == 10) {
            game.gameCanvas2.tick();
        } else if (game.state == 15) {
            game.scoreForm.updateSubmit();
        } else if (game.state == 16) {
            HallOfFame hallOfFame = game.hallOfFame;
            // The load check runs before the increment, so counting from 1 the fetch happens on
            // the tenth tick, and a successful parse setting loadState to 0 stops the counter.
            if (hallOfFame.loadState == 10) {
                hallOfFame.loadScores();
            }
            if (hallOfFame.loadState == 1) {
                hallOfFame.append("Please wait while retrieving online scores...");
            }
            if (hallOfFame.loadState > 0) {
                hallOfFame.loadState++;
            }
        } else if (game.state == 50) {
            game.loadingCanvas.repaint();
        } else {
            game.gameCanvas.update();
        }
    }
}
