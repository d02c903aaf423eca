/*
 * Moves, draws and animates the death of one enemy figure on each updateAndDraw call from
 * GameCanvas2.paint. A living figure walks in one of eight directions for a random number of
 * frames, then stands for a random count. The map cell under it can arm it or change its direction
 * through the game's option tables. Leaving the box x 15..230, y 15..280 puts it back on its
 * previous spot, with a direction taken from a table chosen by its last move. The canvas reads
 * posX, posY, life, alive and animFrame to hit-test, end the round and respawn.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class Terrorist {
   /**
    * The bottom-centre point of every image drawn for the figure, since anchor 33 is
    * BOTTOM|HCENTER.
    */
   int posX;
   int posY;
   /**
    * Drops by one every 13 frames; GameCanvas2 ends the round when it reaches 0 while the figure
    * is alive.
    */
   int life;
   /**
    * Death animation step; it stops at 8, and the canvas respawns the slot once it exceeds 7.
    */
   byte animFrame;
   private final ShootTheTerrorists_N240_320 game;
   private int prevX;
   private int prevY;
   /**
    * The direction of the last in-bounds step; the out-of-bounds branch uses it to pick which
    * backOptions table to draw from.
    */
   private byte lastMove;
   private byte moveMode;
   private int imageIndex;
   private byte randomIndex;
   private byte frameCounter;
   /**
    * Set by walking between two cells of value 1 and cleared on a cell of 0; it selects the second
    * set of walk, stand and death images.
    */
   private boolean armed;
   private int waitTimer;
   private boolean waiting;
   private int ringWidth;
   boolean alive;
   private int ringHeight;
   private int yOffset;
   private boolean mirrored;
   private boolean choosing;
   private int waitCount;
   private int waitTarget;

   /**
    * The figure starts in direction 0 with a walk countdown from randomBetween(25, 35). prevX and
    * prevY hold -10 until the first in-bounds step stores a real position.
    */
   public Terrorist(ShootTheTerrorists_N240_320 game, int posX, int posY, int life) {
      this.imageIndex = 0;
      this.yOffset = 6;
      this.armed = false;
      this.alive = true;
      this.choosing = false;
      this.mirrored = false;
      this.waiting = false;
      this.waitCount = 0;
      this.game = game;
      this.posX = posX;
      this.posY = posY;
      this.prevX = -10;
      this.prevY = -10;
      this.life = life;
      this.waitTimer = game.randomBetween(25, 35);
      this.ringWidth = 50;
      this.ringHeight = 50;
      this.moveMode = 0;
   }

   private static boolean isInBounds(int x, int y) {
      boolean inBounds = false;
      if (y >= 15 && y <= 280 && x >= 15 && x <= 230) {
         inBounds = true;
      }

      return inBounds;
   }

   public final void updateAndDraw(Graphics graphics) {
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      ++this.frameCounter;
      // frameCounter is a byte reset at 127, so it runs 1..126 then 0. That cycle holds ten
      // multiples of 13, so life falls by 10 every 127 calls.
      if (this.frameCounter >= 127) {
         this.frameCounter = 0;
      }

      if (this.frameCounter % 13 == 0) {
         --this.life;
      }

      // Walking counts waitTimer down. At 0 the figure stands for waitTarget counts, one count
      // every three frames, so a target of 12 keeps it still for about 36 calls. A new direction
      // then comes from randomBelow(8) and waitTimer is reloaded.
      if (!this.waiting && this.waitTimer > 0 && this.life > 0) {
         --this.waitTimer;
      } else if (this.waitTimer == 0 && !this.waiting && this.alive && this.life > 0) {
         this.waiting = true;
         this.waitTarget = this.game.randomBetween(10, 15);
         if (!this.armed) {
            // The standing image is frameImages 24 when unarmed; an armed figure flickers between
            // 26 on every third frame and 27 otherwise.
            graphics.drawImage(this.game.frameImages[24], this.posX, this.posY, 33);
         } else if (this.frameCounter % 3 == 0) {
            graphics.drawImage(this.game.frameImages[26], this.posX, this.posY, 33);
         } else {
            graphics.drawImage(this.game.frameImages[27], this.posX, this.posY, 33);
         }
      } else if (this.waiting && this.alive && this.life > 0) {
         if (this.frameCounter % 3 == 0) {
            ++this.waitCount;
         }

         if (this.waitCount >= this.waitTarget) {
            this.waiting = false;
            this.moveMode = (byte)this.game.randomBelow(8);
            this.waitCount = 0;
            this.waitTimer = this.game.randomBetween(25, 35);
         }

         if (!this.armed) {
            graphics.drawImage(this.game.frameImages[24], this.posX, this.posY, 33);
         } else if (this.frameCounter % 3 == 0) {
            graphics.drawImage(this.game.frameImages[26], this.posX, this.posY, 33);
         } else {
            graphics.drawImage(this.game.frameImages[27], this.posX, this.posY, 33);
         }
      }

      // Bounds are tested before the step, so a figure at the edge can step outside once and is
      // snapped back on the next call: posY 280 moving down reaches 282, and the following call
      // restores 280.
      if (this.alive && isInBounds(this.posX, this.posY) && !this.waiting) {
         this.prevX = this.posX;
         this.prevY = this.posY;
         this.lastMove = this.moveMode;
         // Directions: 0 down, 1 left, 2 right, 3 down-left, 4 down-right, 5 up, 6 up-left, 7
         // up-right. Straight moves cover 2 px and diagonals 1 px on each axis. Each case also
         // sets the base walk image, and some set mirrored, which the draw step clears after one
         // use.
         switch(this.moveMode) {
         case 0:
            ++this.posY;
            ++this.posY;
            if (!this.armed) {
               this.imageIndex = 0;
            } else {
               this.imageIndex = 10;
            }

            this.yOffset = 6;
            break;
         case 1:
            this.posX -= 2;
            if (!this.armed) {
               this.imageIndex = 2;
            } else {
               this.imageIndex = 12;
            }

            this.yOffset = 3;
            break;
         case 2:
            this.posX += 2;
            if (!this.armed) {
               this.imageIndex = 2;
               this.mirrored = true;
            } else {
               this.imageIndex = 14;
            }

            this.yOffset = 3;
            break;
         case 3:
            ++this.posY;
            --this.posX;
            if (!this.armed) {
               this.imageIndex = 4;
            } else {
               this.imageIndex = 16;
            }

            this.yOffset = 6;
            break;
         case 4:
            ++this.posY;
            ++this.posX;
            if (!this.armed) {
               this.imageIndex = 4;
               this.mirrored = true;
            } else {
               this.imageIndex = 18;
            }

            this.yOffset = 6;
            break;
         case 5:
            --this.posY;
            --this.posY;
            if (!this.armed) {
               this.imageIndex = 6;
            } else {
               this.imageIndex = 20;
            }

            this.yOffset = 4;
            break;
         case 6:
            --this.posY;
            --this.posX;
            if (!this.armed) {
               this.imageIndex = 8;
               this.mirrored = true;
            } else {
               this.imageIndex = 22;
               this.mirrored = true;
            }

            this.yOffset = 4;
            break;
         case 7:
            --this.posY;
            ++this.posX;
            if (!this.armed) {
               this.imageIndex = 8;
            } else {
               this.imageIndex = 22;
            }

            this.yOffset = 4;
         }

         // the map cell under the new position decides the next direction
         switch(this.game.grid[(this.posY - this.yOffset) / 10][this.posX / 10]) {
         case 0:
            this.armed = false;
            break;
         case 1:
            // The figure arms only when both the old and the new cell are 1; stepping onto a 1
            // from any other cell leaves armed unchanged.
            if (this.game.grid[(this.prevY - this.yOffset) / 10][this.prevX / 10] == 1) {
               this.armed = true;
            }
            break;
         case 2:
            // Cell 2 picks a new direction from turnOptionsA when entered from a 0 cell and from
            // turnOptionsB when entered from a 1 cell; from any other cell the direction stays.
            if (this.game.grid[(this.prevY - this.yOffset) / 10][this.prevX / 10] == 0 && !this.choosing) {
               this.randomIndex = (byte)this.game.randomBelow(this.game.turnOptionsA.length);
               this.moveMode = this.game.turnOptionsA[this.randomIndex];
               this.choosing = true;
            } else if (this.game.grid[(this.prevY - this.yOffset) / 10][this.prevX / 10] == 1 && !this.choosing) {
               this.randomIndex = (byte)this.game.randomBelow(this.game.turnOptionsB.length);
               this.moveMode = this.game.turnOptionsB[this.randomIndex];
               this.choosing = true;
            }

            this.choosing = false;
            break;
         case 3:
            if (this.game.grid[(this.prevY - this.yOffset) / 10][this.prevX / 10] == 1 && !this.choosing) {
               // Cell 3 entered from a 1 cell sets moveMode to randomBelow(2) plus one, which is
               // left or right when that call returns 0 or 1.
               this.moveMode = (byte)this.game.randomBelow(2);
               ++this.moveMode;
               this.choosing = true;
            }

            this.choosing = false;
            break;
         case 4:
            // Cells 4 and 5 redirect the figure on every step it spends on them, not only when it
            // enters.
            this.randomIndex = (byte)this.game.randomBelow(this.game.idleOptionsA.length);
            this.moveMode = this.game.idleOptionsA[this.randomIndex];
            break;
         case 5:
            this.randomIndex = (byte)this.game.randomBelow(this.game.idleOptionsB.length);
            this.moveMode = this.game.idleOptionsB[this.randomIndex];
         }
      } else if (this.alive && !isInBounds(this.posX, this.posY) && !this.waiting) {
         // The figure returns to its last in-bounds position, and the new direction comes from the
         // backOptions table that matches lastMove.
         this.posX = this.prevX;
         this.posY = this.prevY;
         switch(this.lastMove) {
         case 0:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions0.length);
            this.moveMode = this.game.backOptions0[this.randomIndex];
            break;
         case 1:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions1.length);
            this.moveMode = this.game.backOptions1[this.randomIndex];
            break;
         case 2:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions2.length);
            this.moveMode = this.game.backOptions2[this.randomIndex];
            break;
         case 3:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions3.length);
            this.moveMode = this.game.backOptions3[this.randomIndex];
            break;
         case 4:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions4.length);
            this.moveMode = this.game.backOptions4[this.randomIndex];
            break;
         case 5:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions5.length);
            this.moveMode = this.game.backOptions5[this.randomIndex];
            break;
         case 6:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions6.length);
            this.moveMode = this.game.backOptions6[this.randomIndex];
            break;
         case 7:
            this.randomIndex = (byte)this.game.randomBelow(this.game.backOptions7.length);
            this.moveMode = this.game.backOptions7[this.randomIndex];
         }
      } else if (!this.alive && isInBounds(this.posX, this.posY) && !this.armed) {
         // animFrame advances on even frames only, so eight steps take about 16 calls. An unarmed
         // body shows deathFrames 0..2 for steps 1..3, holds frame 2 through step 6 and draws
         // nothing from step 7.
         if (this.frameCounter % 2 == 0 && this.animFrame < 8) {
            ++this.animFrame;
         }

         if (this.animFrame < 7) {
            if (this.animFrame == 1) {
               graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
            } else if (this.animFrame == 2) {
               graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
            } else if (this.animFrame == 3) {
               graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
            } else if (this.animFrame > 3) {
               graphics.drawImage(this.game.deathFrames[2], this.posX, this.posY, 33);
            }
         }

         // Pinning at 8 lets the canvas's respawn test, above 7, pass.
         if (this.animFrame >= 7) {
            this.animFrame = 8;
         }
      } else if (!this.alive && isInBounds(this.posX, this.posY) && this.armed) {
         if (this.frameCounter % 2 == 0 && this.animFrame < 8) {
            ++this.animFrame;
         }

         if (this.animFrame == 1) {
            graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
            // spriteImages index is animFrame + 5, so entries 6..8 overlay the first three death
            // frames.
            graphics.drawImage(this.game.spriteImages[this.animFrame + 5], this.posX, this.posY, 33);
         } else if (this.animFrame == 2) {
            graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
            graphics.drawImage(this.game.spriteImages[this.animFrame + 5], this.posX, this.posY, 33);
         } else if (this.animFrame == 3) {
            graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
            graphics.drawImage(this.game.spriteImages[this.animFrame + 5], this.posX, this.posY, 33);
         } else if (this.animFrame == 4) {
            graphics.drawImage(this.game.deathFrames[this.animFrame - 1], this.posX, this.posY, 33);
         } else if (this.animFrame > 4 && this.animFrame < 7) {
            // The dead figure slides 3 px left on frames 5 and 6, only while it stays inside the
            // box, so the branches above and the respawn still reach it.
            if (isInBounds(this.posX - 3, this.posY)) {
               this.posX -= 3;
            }
            graphics.drawImage(this.game.deathFrames[3], this.posX, this.posY, 33);
         }

         if (this.animFrame >= 7) {
            this.animFrame = 8;
         }
      }

      // A walking figure alternates two images, imageIndex on every third frame and imageIndex + 1
      // otherwise, flipped through DirectGraphics when mirrored.
      if (!this.waiting && this.alive) {
         if (!this.mirrored) {
            if (this.frameCounter % 3 == 0) {
               graphics.drawImage(this.game.frameImages[this.imageIndex], this.posX, this.posY, 33);
            } else {
               graphics.drawImage(this.game.frameImages[this.imageIndex + 1], this.posX, this.posY, 33);
            }
         } else {
            if (this.frameCounter % 3 == 0) {
               directGraphics.drawImage(this.game.frameImages[this.imageIndex], this.posX, this.posY, 33, DirectGraphics.FLIP_HORIZONTAL);
            } else {
               directGraphics.drawImage(this.game.frameImages[this.imageIndex + 1], this.posX, this.posY, 33, DirectGraphics.FLIP_HORIZONTAL);
            }

            this.mirrored = false;
         }
      }

      // Below 7 life, a red (0xFF0000) ring and a green ring 5 px smaller are drawn 18 px above
      // posY. Both shrink by 3 px on even frames while either size is at least 25, so from 50 they
      // stop at 23 and 18.
      if (this.life < 7 && this.alive) {
         graphics.setColor(16711680);
         if (this.frameCounter % 2 == 0 && (this.ringWidth >= 25 || this.ringHeight >= 25)) {
            this.ringWidth -= 3;
            this.ringHeight -= 3;
         }

         ShootTheTerrorists_N240_320.drawRing(graphics, this.posX + 3, this.posY - 18, this.ringWidth, this.ringHeight, 0, 360);
         graphics.setColor(65280);
         ShootTheTerrorists_N240_320.drawRing(graphics, this.posX + 3, this.posY - 18, this.ringWidth - 5, this.ringHeight - 5, 0, 360);
      }

      // Leaves white and a small bold font set on the shared Graphics for whatever the caller
      // draws next.
      graphics.setColor(16777215);
      graphics.setFont(Font.getFont(0, 1, 8));
   }
}
