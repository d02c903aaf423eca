/*
 * Draws a loading screen whose progress bar doubles as a step counter, so image loading is spread
 * over separate paints instead of one long pause. GameTimerTask repaints this canvas while
 * game.state is 50, and each paint advances game.progress by 5. The paint that reaches 10 loads
 * background and sprite images, the one that reaches 20 loads frame images, and once the counter
 * passes 180 it resets and switches the display. game.inMenu picks the destination and, together
 * with game.level, which image set is loaded; all images are written into shared fields on game.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends FullCanvas {

    private final ShootTheTerrorists_N240_320 game;

    /**
     * Creates loading canvas
     */
    public LoadingCanvas(final ShootTheTerrorists_N240_320 game) {
        this.game = game;

    }

    public void paint(Graphics g) {
        g.setColor(0x011700);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        g.setColor(0xFFFF00);
        g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
        g.drawString("Loading..", 28, game.screenHeight - 35 - 20, 20);
        // The bar is drawn before the increment, so its width runs from the current progress up to
        // 180 pixels and grows 5 pixels per paint.
        g.fillRect(30, game.screenHeight - 20 - 10, game.progress, 3);
        game.progress += 5;
        // The paint that draws the 180-pixel bar raises progress to 185 and triggers the switch;
        // progress is then 0, so none of the loading stages below match on that paint.
        if (game.progress > 180) {
            game.progress = 0;
            // Returning to the menu sets state 9 when mode is 1 and state 2 otherwise, then shows
            // gameCanvas; the play path sets state 10, which makes GameTimerTask tick gameCanvas2.
            if (game.inMenu) {
                game.menuIndex = 1;
                if (game.mode == 1) {
                    game.state = 9;
                } else {
                    game.state = 2;
                }
                game.ready = 1;
                game.display.setCurrent(game.gameCanvas);
            } else if (!game.inMenu) {
                game.state = 10;
                game.display.setCurrent(game.gameCanvas2);
            }
        }

        // Each stage is keyed to an exact progress value, so it runs on one paint only and is not
        // retried if it fails.
        try {
            if (!game.inMenu) {
                if (game.progress == 10) {

                    // Even level values use the full-size images; odd values use the
                    // small-screen set under /ss.
                    if ((game.level + 1) % 2 == 1) {

                        // Clearing every reference first leaves the old image unreachable from
                        // game while its replacement is being decoded.
                        game.waterImage = null;
                        game.bg1Image = null;
                        game.bg2Image = null;
                        game.tree1Image = null;
                        game.tree2Image = null;
                        game.bushImage = null;
                        game.stone1Image = null;
                        game.stone2Image = null;
                        game.breakImage = null;
                        game.targetImage = null;
                        game.waterImage = Image.createImage("/bgwater.png");
                        game.bg1Image = Image.createImage("/bg1.png");
                        game.bg2Image = Image.createImage("/bg2.png");
                        game.tree1Image = Image.createImage("/bgtree1.png");
                        game.tree2Image = Image.createImage("/bgtree2.png");
                        game.bushImage = Image.createImage("/bush.png");
                        game.stone1Image = Image.createImage("/stone1.png");
                        game.stone2Image = Image.createImage("/stone2.png");
                        game.breakImage = Image.createImage("/gbreak.png");
                        game.targetImage = Image.createImage("/target.png");
                        // Sprites are loaded by index from spriteFileNames, so that array must
                        // have at least as many entries as spriteImages.
                        for (int i = 0; i < game.spriteImages.length; i++) {

                            game.spriteImages[i] = null;
                            game.spriteImages[i] = Image.createImage("" + game.spriteFileNames[i]);
                        }

                        // Returning ends this paint right after the heavy load; the bar for this
                        // step was already drawn above.
                        return;
                    } else //Small screen
                    {
                        // Same fields as the full-size branch, filled from the /ss files; the
                        // break and target images use the same files in both sets.
                        game.waterImage = null;
                        game.bg1Image = null;
                        game.bg2Image = null;
                        game.tree1Image = null;
                        game.tree2Image = null;
                        game.bushImage = null;
                        game.stone1Image = null;
                        game.stone2Image = null;
                        game.breakImage = null;
                        game.targetImage = null;
                        game.waterImage = Image.createImage("/ss/bgwater_s.png");
                        game.bg1Image = Image.createImage("/ss/bg1_s.png");
                        game.bg2Image = Image.createImage("/ss/bg2_s.png");
                        game.tree1Image = Image.createImage("/ss/bgtree1_s.png");
                        game.tree2Image = Image.createImage("/ss/bgtree2_s.png");
                        game.bushImage = Image.createImage("/ss/bush_s.png");
                        game.stone1Image = Image.createImage("/ss/stone1_s.png");
                        game.stone2Image = Image.createImage("/ss/stone1_s.png");
                        game.breakImage = Image.createImage("/gbreak.png");
                        game.targetImage = Image.createImage("/target.png");
                        // Here the names come from spriteSmallFileNames, which must be at least as
                        // long as spriteImages.
                        for (int i = 0; i < game.spriteImages.length; i++) {

                            game.spriteImages[i] = null;
                            game.spriteImages[i] = Image.createImage("" + game.spriteSmallFileNames[i]);
                        }

                        return;
                    }
                } else if (game.progress == 20) {
                    // The frame set follows the same even/odd rule as the first stage, so both
                    // stages of one load use the same size.
                    if ((game.level + 1) % 2 == 1) {
                        for (int i = 0; i < game.frameImages.length; i++) {

                            game.frameImages[i] = null;
                            game.frameImages[i] = Image.createImage(game.frameFileNames[i]);
                        }
                        return;
                    } else {
                        // Frame names come from frameSmallFileNames, indexed to match frameImages.
                        for (int i = 0; i < game.frameImages.length; i++) {

                            game.frameImages[i] = null;
                            game.frameImages[i] = Image.createImage(game.frameSmallFileNames[i]);
                        }
                    }
                }
            } else {
                // The menu path always loads the full-size set, whatever the level.
                if (game.inMenu) {
                    // Same first stage as the full-size play branch: backgrounds and sprites on
                    // the paint that reaches 10.
                    if (game.progress == 10) {
                        game.waterImage = null;
                        game.bg1Image = null;
                        game.bg2Image = null;
                        game.tree1Image = null;
                        game.tree2Image = null;
                        game.bushImage = null;
                        game.stone1Image = null;
                        game.stone2Image = null;
                        game.breakImage = null;
                        game.targetImage = null;
                        game.waterImage = Image.createImage("/bgwater.png");
                        game.bg1Image = Image.createImage("/bg1.png");
                        game.bg2Image = Image.createImage("/bg2.png");
                        game.tree1Image = Image.createImage("/bgtree1.png");
                        game.tree2Image = Image.createImage("/bgtree2.png");
                        game.bushImage = Image.createImage("/bush.png");
                        game.stone1Image = Image.createImage("/stone1.png");
                        game.stone2Image = Image.createImage("/stone2.png");
                        game.breakImage = Image.createImage("/gbreak.png");
                        game.targetImage = Image.createImage("/target.png");
                        for (int i = 0; i < game.spriteImages.length; i++) {

                            game.spriteImages[i] = null;
                            game.spriteImages[i] = Image.createImage("" + game.spriteFileNames[i]);
                        }

                        return;
                    } else if (game.progress == 20) {
                        // Frame images come from frameFileNames, which must be at least as long as
                        // frameImages.
                        for (int i = 0; i < game.frameImages.length; i++) {

                            game.frameImages[i] = null;
                            game.frameImages[i] = Image.createImage(game.frameFileNames[i]);
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any load failure is only printed; paint still returns normally and the counter keeps
            // advancing, so the screen switch happens even if some images are missing.
            System.out.println("Exception  " + e);
        }
    }
}
