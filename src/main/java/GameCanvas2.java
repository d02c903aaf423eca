/*
 * Runs the play screen of the shooting game on a 240x320 Nokia UI full-screen canvas, and keeps
 * all of its state in fields of the shared game object. An outside caller is expected to call tick
 * repeatedly. tick moves the crosshair according to the direction flags that keyPressed and
 * keyReleased set, then requests a repaint. paint steps each Terrorist, tests a shot against the
 * filled slots, scores kills, raises the level or ends the round, and draws the crosshair and the
 * status bar. Level changes and round ends hand control to another displayable by setting the
 * game's state and calling setCurrent.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends FullCanvas {
   /**
    * The canvas keeps no state of its own; every value it reads or writes lives on this object.
    */
   private final ShootTheTerrorists_N240_320 game;

   public GameCanvas2(ShootTheTerrorists_N240_320 game) {
      this.game = game;
      game.fullScreen = true;
      // The crosshair clamps in tick are hard-coded against this 240 by 320 size.
      this.game.screenWidth = 240;
      this.game.screenHeight = 320;
   }

   public final void paint(Graphics graphics) {
      if (!this.game.paused) {
         this.game.mode = 1;
         // spawnTimer reloads from randomBetween(40, 60) when it reaches 0 and otherwise drops by
         // one every third tick, so a draw of 45 runs out after about 45 x 3 = 135 tickCount
         // steps.
         if (this.game.spawnTimer == 0) {
            this.game.spawnTimer = this.game.randomBetween(40, 60);
         } else if (this.game.spawnTimer > 0 && this.game.tickCount % 3 == 0) {
            --this.game.spawnTimer;
         }

         this.game.drawScene(graphics, this.game.backdrop);

         // Empty slots are filled here but not drawn until the next paint; filled slots move and
         // draw themselves through updateAndDraw.
         for(int i = 0; i < this.game.terrorists.length; ++i) {
            if (this.game.terrorists[i] == null) {
               // Spawn x is a 40 px column plus jitter: randomBetween results of 3 and 7 give
               // 3*40+7 = 127. Starting life grows by 4 per slot, so with startingLife[level] at
               // 20, slot 2 starts at 28.
               this.game.terrorists[i] = new Terrorist(this.game, this.game.randomBetween(1, 5) * 40 + this.game.randomBetween(1, 15), this.game.randomBetween(15, 18), this.game.startingLife[this.game.level] + (i << 2));
            } else {
               this.game.terrorists[i].updateAndDraw(graphics);
            }
         }

         // The stones are drawn after the figures so they cover them; anchor 36 is BOTTOM|LEFT and
         // 40 is BOTTOM|RIGHT, which pins them to the lower corners.
         graphics.drawImage(this.game.stone1Image, 0, this.game.screenHeight, 36);
         graphics.drawImage(this.game.stone2Image, this.game.screenWidth, this.game.screenHeight, 40);

         // loopIndex is a field on the game object, not a local; the loop stops at the first empty
         // slot, so slots after a null are neither hit-tested nor checked for respawn in this
         // frame.
         for(this.game.loopIndex = 0; this.game.loopIndex < this.game.terrorists.length && this.game.terrorists[this.game.loopIndex] != null; ++this.game.loopIndex) {
            if (this.game.firing == 1) {
               // A hit needs the crosshair within 5 px of posX and between 2 and 30 px above posY,
               // the figure's bottom anchor; for posX 100 and posY 200 that box is x 95..105, y
               // 170..198. Dead figures are skipped.
               if (this.game.crosshairX >= this.game.terrorists[this.game.loopIndex].posX - 5 && this.game.crosshairX <= this.game.terrorists[this.game.loopIndex].posX + 5 && this.game.crosshairY <= this.game.terrorists[this.game.loopIndex].posY - 2 && this.game.crosshairY >= this.game.terrorists[this.game.loopIndex].posY - 30 && this.game.terrorists[this.game.loopIndex].alive) {
                  ++this.game.kills;
                  this.game.score += 50;
                  // Each level needs 10 more kills than the one before: level 0 ends at 10 kills
                  // and level 1 at 20. Reaching the target resets kills and switches to gameCanvas
                  // with state 26.
                  if (this.game.kills >= 10 * (this.game.level + 1)) {
                     ++this.game.level;
                     this.game.kills = 0;
                     this.game.state = 26;
                     this.game.advance = 0;
                     this.game.display.setCurrent(this.game.gameCanvas);
                  }

                  this.game.terrorists[this.game.loopIndex].alive = false;
                  // Clearing firing limits one shot to at most one kill, because later slots in
                  // this loop then see firing as 0.
                  this.game.firing = 0;
               }

               // The map cell under the crosshair picks the overlay. Cells 0 and 2 use drawFrame,
               // cell 1 uses spriteImages 3..5, and any other value draws nothing. With the clamps
               // in tick, the row is 0..30 and the column is 0..22.
               switch(this.game.grid[this.game.crosshairY / 10][this.game.crosshairX / 10]) {
               case 0:
                  this.drawFrame(graphics, this.game.crosshairX, this.game.crosshairY);
                  break;
               case 1:
                  if (this.game.animPhase == 1) {
                     graphics.drawImage(this.game.spriteImages[this.game.animPhase + 2], this.game.crosshairX, this.game.crosshairY, 33);
                  } else if (this.game.animPhase == 2) {
                     graphics.drawImage(this.game.spriteImages[this.game.animPhase + 2], this.game.crosshairX, this.game.crosshairY, 33);
                  } else if (this.game.animPhase == 3) {
                     graphics.drawImage(this.game.spriteImages[this.game.animPhase + 2], this.game.crosshairX, this.game.crosshairY, 33);
                  }
                  break;
               case 2:
                  this.drawFrame(graphics, this.game.crosshairX, this.game.crosshairY);
               }

               // While firing, the target is drawn 5 px higher; anchor 3 is HCENTER|VCENTER.
               graphics.drawImage(this.game.targetImage, this.game.crosshairX, this.game.crosshairY - 5, 3);
            }

            if (this.game.firing == 0) {
               graphics.drawImage(this.game.targetImage, this.game.crosshairX, this.game.crosshairY, 3);
            }

            // A figure whose life has reached 0 while still alive ends the round. roundLost then
            // drives the break image, the sound and the reset below.
            if (this.game.terrorists[this.game.loopIndex].life == 0 && this.game.terrorists[this.game.loopIndex].alive && !this.game.roundLost) {
               this.game.roundLost = true;
               graphics.drawImage(this.game.breakImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);
            }

            // A dead figure is replaced once its death animation passes step 7, since Terrorist
            // pins it at 8. The respawn x uses a random 20..30 multiplier, and life adds 3 per
            // slot instead of the 4 used on the first fill.
            if (this.game.terrorists[this.game.loopIndex].animFrame > 7 && !this.game.terrorists[this.game.loopIndex].alive) {
               this.game.terrorists[this.game.loopIndex] = new Terrorist(this.game, this.game.randomBetween(1, 5) * this.game.randomBetween(20, 30) + this.game.randomBetween(1, 15), this.game.randomBetween(15, 18), this.game.startingLife[this.game.level] + this.game.loopIndex * 3);
            }

            if (this.game.roundLost) {
               // The sound plays when soundOn is 0; failures from start are ignored so drawing
               // continues.
               if (this.game.soundOn == 0) {
                  try {
                     this.game.breakSound.start();
                  } catch (Exception e) {
                  }
               }

               // Gating on loopIndex 0 stops several filled slots from each advancing the timer in
               // the same frame.
               if (this.game.tickCount % 2 == 0 && this.game.loopIndex == 0) {
                  ++this.game.levelEndTimer;
               }

               // The break image is shown for 15 counts. The timer advances every other tick, at
               // the first slot only, so this lasts about 30 ticks.
               if (this.game.levelEndTimer < 15) {
                  graphics.drawImage(this.game.breakImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);
               } else {
                  // After the break delay, every slot is emptied, the level resets to 0, and
                  // control goes to gameCanvas with state 11 and playAgain set.
                  for(int i = 0; i < this.game.terrorists.length; ++i) {
                     if (this.game.terrorists[i] != null) {
                        this.game.terrorists[i] = null;
                     }
                  }

                  this.game.levelEndTimer = 0;
                  this.game.playAgain = 1;
                  this.game.level = 0;
                  this.game.state = 11;
                  this.game.display.setCurrent(this.game.gameCanvas);
               }
            }
         }

         this.game.loopIndex = 0;
         // firing lasts for one paint only, so a missed shot is dropped here and not carried into
         // the next frame.
         this.game.firing = 0;
         // animPhase steps every third tick and wraps from 3 to 0, so each phase 0..3 lasts three
         // ticks; phase 0 draws no overlay.
         if (this.game.tickCount % 3 == 0) {
            ++this.game.animPhase;
         }

         if (this.game.animPhase >= 4) {
            this.game.animPhase = 0;
         }

         if (this.game.loopIndex >= this.game.terrorists.length) {
            this.game.loopIndex = 0;
         }

         // The status bar is a black strip 20 px high at the bottom, inset 2 px on each side.
         // Kills sit at the left (TOP|LEFT) and the 1-based level at the right (TOP|RIGHT).
         graphics.setColor(0, 0, 0);
         graphics.fillRect(2, this.game.screenHeight - 20, this.game.screenWidth - 4, 20);
         graphics.setColor(255, 255, 255);
         graphics.setFont(Font.getFont(0, 0, 8));
         graphics.drawString("Kill:" + this.game.kills, 10, this.game.screenHeight - 20, 20);
         graphics.drawString("Level:" + (this.game.level + 1), this.game.screenWidth - 10, this.game.screenHeight - 20, 24);
         // readyState counts up to 2 and stays there. tick auto-pauses only at 2, so a hidden
         // canvas that has not yet painted twice is not paused.
         ++this.game.readyState;
         if (this.game.readyState >= 2) {
            this.game.readyState = 2;
         }
      } else {
         // The paused view draws a white band across the middle with PAUSED in bold medium type,
         // anchored TOP|HCENTER.
         graphics.setFont(Font.getFont(0, 1, 0));
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, this.game.screenHeight / 2 - 10, this.game.screenWidth, 20);
         graphics.setColor(0, 0, 0);
         graphics.drawString("PAUSED", this.game.screenWidth / 2, this.game.screenHeight / 2 - 12, 17);
      }
   }

   /**
    * Draws spriteImages 0..2 for animPhase 1..3 and nothing for phase 0.
    */
   private void drawFrame(Graphics graphics, int x, int y) {
      if (this.game.animPhase == 1) {
         graphics.drawImage(this.game.spriteImages[this.game.animPhase - 1], x, y, 33);
      } else if (this.game.animPhase == 2) {
         graphics.drawImage(this.game.spriteImages[this.game.animPhase - 1], x, y, 33);
      } else if (this.game.animPhase == 3) {
         graphics.drawImage(this.game.spriteImages[this.game.animPhase - 1], x, y, 33);
      }

   }

   public final void keyPressed(int keyCode) {
      // Each direction press sets its own flag and clears the other three, so only one direction
      // moves at a time; presses are ignored while paused or after the round is lost.
      switch(this.getGameAction(keyCode)) {
      case Canvas.UP:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingUp = 1;
            this.game.movingLeft = this.game.movingRight = this.game.movingDown = 0;
            return;
         }
         break;
      case Canvas.LEFT:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingLeft = 1;
            this.game.movingRight = this.game.movingUp = this.game.movingDown = 0;
            return;
         }
         break;
      case Canvas.RIGHT:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingRight = 1;
            this.game.movingLeft = this.game.movingUp = this.game.movingDown = 0;
            return;
         }
         break;
      case Canvas.DOWN:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingDown = 1;
            this.game.movingLeft = this.game.movingUp = this.game.movingRight = 0;
            return;
         }
         break;
      case Canvas.FIRE:
         // A new shot is accepted only while firing is 0, and paint resets it every frame, so at
         // most one shot is taken per paint.
         if (!this.game.paused && this.game.firing == 0 && !this.game.roundLost) {
            if (this.game.soundOn == 0) {
               try {
                  this.game.fireSound.start();
               } catch (Exception e) {
               }
            }

            this.game.firing = 1;
            return;
         }
         break;
      default:
         // Key codes that match no handled game action land here. -6 leaves for loadingCanvas in
         // state 50 and resets readyState; -7 toggles pause and repaints at once.
         if (keyCode == -6 && !this.game.paused) {
            this.game.readyState = 0;
            this.game.state = 50;
            this.game.inMenu = true;
            this.game.display.setCurrent(this.game.loadingCanvas);
         }

         if (keyCode == -7) {
            this.game.paused = !this.game.paused;
            this.repaint();
         }
      }

   }

   public final void keyReleased(int keyCode) {
      // Releasing any direction key clears all four flags, so movement stops even if another
      // direction key is still held.
      switch(this.getGameAction(keyCode)) {
      case Canvas.UP:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingDown = this.game.movingLeft = this.game.movingUp = this.game.movingRight = 0;
            return;
         }
         break;
      case Canvas.LEFT:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingDown = this.game.movingLeft = this.game.movingUp = this.game.movingRight = 0;
            return;
         }
         break;
      case Canvas.RIGHT:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingDown = this.game.movingLeft = this.game.movingUp = this.game.movingRight = 0;
            return;
         }
         break;
      case Canvas.DOWN:
         if (!this.game.paused && !this.game.roundLost) {
            this.game.movingDown = this.game.movingLeft = this.game.movingUp = this.game.movingRight = 0;
         }
      }

   }

   public final void tick() {
      // Once the canvas is hidden after at least two paints, the game pauses and neither the tick
      // count nor the crosshair advances.
      if (!this.game.gameCanvas2.isShown() && this.game.readyState == 2) {
         this.game.paused = true;
      } else {
         ++this.game.tickCount;
         // tickCount wraps to 0 after 1000, which keeps the modulo tests in paint working on small
         // values.
         if (this.game.tickCount > 1000) {
            this.game.tickCount = 0;
         }

         // The crosshair moves 9 px per tick and is clamped just inside the screen: x 225 + 9 =
         // 234 exceeds 230 and becomes 229, and x 10 - 9 = 1 is below 8 and becomes 9.
         if (this.game.movingRight == 1) {
            this.game.crosshairX += 9;
            if (this.game.crosshairX > 230) {
               this.game.crosshairX = 229;
            }
         }

         if (this.game.movingLeft == 1) {
            this.game.crosshairX -= 9;
            if (this.game.crosshairX < 8) {
               this.game.crosshairX = 9;
            }
         }

         if (this.game.movingDown == 1) {
            this.game.crosshairY += 9;
            if (this.game.crosshairY > 310) {
               this.game.crosshairY = 309;
            }
         }

         if (this.game.movingUp == 1) {
            this.game.crosshairY -= 9;
            if (this.game.crosshairY < 8) {
               this.game.crosshairY = 9;
            }
         }

         this.repaint();
      }
   }
}
