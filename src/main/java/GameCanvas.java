/*
 * Full-screen canvas that drives the game's screen flow from the shared `game` object, chiefly
 * `game.state`. `paint` draws whichever screen `state` selects, and some states also do work as
 * they draw: state 0 loads frame images one per paint, state 13 fills a timed bar, and state 27
 * reloads level art and then hands the display to `gameCanvas2`. `keyPressed` only records intent:
 * it sets `advance`, moves `menuIndex`, scrolls text, or reacts to the raw soft-key codes -6 and
 * -7. `update` bumps `tick`, applies one transition when `advance` is 1 and `paintPhase` is 5,
 * rewrites the menu labels and requests a repaint, so the three methods cooperate only through
 * fields on `game`.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas{
	/**
	 * Every value this canvas reads or changes lives on this object; the canvas holds no state of
	 * its own.
	 */
	private final ShootTheTerrorists_N240_320 game;

 public GameCanvas(ShootTheTerrorists_N240_320 game) {
   this.game = game;
 } 

 /**
  * Besides drawing, several cases advance counters or switch states, so repeated repaints are what
  * move loading forward; `update` requests one on each call.
  */
 public final void paint(Graphics g) {
		 // Fetched on every paint and used only for `drawArrow`, the rotated arrow glyphs.
		 DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		 
   switch(game.state) {
     case 0: // Load images
     
         g.setColor(0x000000);
         g.fillRect(0, 0, game.width, game.height);
         // Reset on every loading paint, so a fire press made during loading is discarded rather
         // than queued.
         game.advance = 0;
         g.drawImage(game.logo, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
             
         g.setColor(0xffffff);
         // White track 165 px wide at x 37; the blue fill grows 6 px per loaded frame, e.g.
         // loadIndex 10 gives a 60 px bar.
         g.fillRect(37, 250, 165, 4);
         g.setColor(0x0000ff);
         g.fillRect(37, 250, game.loadIndex * 6, 4);
         // Loads one figure frame per frame so the progress bar can repaint between loads; a failed
         // load leaves that slot null and loading still moves on.
         if (game.loadIndex < game.frameImages.length) {
             try {
                 game.frameImages[game.loadIndex] = Image.createImage(game.frameFileNames[game.loadIndex]);
             } catch (Exception e) 
             {}
         } else if (game.loadIndex >= game.frameImages.length) {
             game.clearSprites();
             game.freeImages();
             game.loadIndex = 0;
             game.state = 1; //load menu
			 game.paintPhase = 0;
             try {
                 game.iconLeft = Image.createImage("/ii.png");
                 game.iconRight = Image.createImage("/in.png");
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
         // Incremented on both branches, so it is 1 after the switch to state 1; nothing in this
         // class reads it outside state 0.
         game.loadIndex++;
         break;
        
     case 1:
			 	// Started on every paint of this screen; any exception from the player is ignored.
			 	try{game.music.start();}catch(Exception e){}
         g.setColor(0); //back ground for menu
         g.fillRect(0, 0, game.width, game.height);
         g.setColor(0xffffff);
         game.drawScene(g, game.backdrop);
         // The terrorist is created on the first paint and only updated and drawn from the next
         // one on; this class never sets it back to null, so later screens reuse it and their
         // constructor arguments apply only if it is still null.
         if (game.terrorist == null) {
             game.terrorist = new Terrorist(game, 120, 80, 7);
         } else
             game.terrorist.updateAndDraw(g);
             
         // Anchor 0x14 is TOP|LEFT and 0x21 is BOTTOM|HCENTER in MIDP `Graphics`.
         g.drawImage(game.iconLeft, 0, 0, 0x14);
         g.drawImage(game.iconRight, game.width / 2, game.height - 20, 0x21);
			 	
				// `update` performs no state transition until this value is 5, and in this class
				// only this screen sets it.
				game.paintPhase=5;
			 	
			 	g.setColor(0xffff00);
		     // Face 0, style 0 and size 8 are the system face, plain style and small size.
		     g.setFont(Font.getFont(0, 0, 8));
		     g.drawString("Press Joystick/5", game.width / 2, game.height - 20, Graphics.HCENTER | Graphics.TOP);
         break;
        
     case 2: // -------------------------- menu
			// Stopped on every menu paint, undoing the start made on the splash screen.
			try{game.music.stop();}catch(Exception e){}
         g.setColor(0); //back ground for menu
         g.fillRect(0, 0, game.width, game.height);
         g.setColor(0xffffff);
         game.drawScene(g, false);

         if (game.terrorist == null) {
             game.terrorist = new Terrorist(game, 120, 45, 15);
         } else
             game.terrorist.updateAndDraw(g);

         g.drawImage(game.iconLeft, 0, 0, 0x14);
         g.drawImage(game.iconRight, game.width / 2, game.height - 20, 0x21);
			
         // The arrows are hidden whenever `tick` is a multiple of 3, so they show on two frames
         // out of three and appear to blink.
         if (game.tick % 3 != 0) {
             game.drawArrow(dg, 20, game.height - 20, 6, 90);
             game.drawArrow(dg, game.width - 20, game.height - 20, 6, 270);
         } TextRenderer.drawTextItem(g, game.menuItems, game.width / 2, game.height - 22, game.menuIndex);
         break;
		 case 17: // more games
          g.setColor(0x000000);
          g.fillRect(0, 0, game.width, game.height);
          game.drawScene(g, false); //draw drop
					
          g.setColor(0xffff00);
          g.setFont(Font.getFont(0, 1, 0));
          g.drawString("More Games", game.width / 2 , game.titleY, Graphics.HCENTER | Graphics.TOP);
					
          g.setColor(0xffffff);
          g.setFont(Font.getFont(0, 1, 8));
          // The renderer's return value is stored in `selected` and read as a scroll flag: 1 hides
          // both arrows, 2 hides the up arrow, 8 hides the down arrow. `keyPressed` uses the same
          // values to block scrolling.
          game.selected = TextRenderer.drawWrappedText(g,game.moreGamesText, game.longTexts[2], game.itemGap, game.textX, game.textY, game.scrollOffset, game.scrollStep);
          // Restores a full-screen clip, so later drawing is not confined by any clip set while
          // the text was drawn.
          g.setClip(0, 0, game.width, game.height);
          if(game.selected!=1){
          if(game.selected!=2) game.drawArrow(dg, game.width / 2, game.titleY+game.itemGap+2, 6, 0);
          if(game.selected!=8) game.drawArrow(dg, game.width / 2, game.baseY+game.footerOffset+3, 6, 180);
          }
				

          break;
					
     case 3: // display story -------------------------------------
			
         g.setColor(0x000000);
         g.fillRect(0, 0, game.width, game.height);
         game.drawScene(g, false);
         g.setColor(0xffff00);
         g.setFont(Font.getFont(0, 1, 0));
         // For state 3 this is `menuItems[1]`; state 4 below uses `menuItems[2]` the same way.
         g.drawString(game.menuItems[game.state - 2], game.width / 2 , game.titleY-5, Graphics.HCENTER | Graphics.TOP);
         g.setColor(0xffffff);
         g.setFont(Font.getFont(0, 1, 8));
         game.selected = TextRenderer.drawWrappedText(g,game.playText, game.longTexts[0], game.itemGap, game.textX, game.textY+10, game.scrollOffset, game.scrollStep);
         g.setClip(0, 0, game.width, game.height);
         if(game.selected!=1){
         if(game.selected!=2) game.drawArrow(dg, game.width / 2, game.titleY+game.itemGap+2, 6, 0);
         if(game.selected!=8) game.drawArrow(dg, game.width / 2, game.baseY+game.footerOffset+3, 6, 180);
         }
         g.setColor(0xffff00);
         g.setFont(Font.getFont(0, 0, 8));
         g.drawString("Press Joystick/5", game.width / 2, game.height - 25, Graphics.HCENTER | Graphics.TOP);
         break;
        
     case 4: // OPTIONS -------------------------------------
         g.setColor(0x000000);
         g.fillRect(0, 0, game.width, game.height);
         g.setColor(0xffffff);
         game.drawScene(g, false);
         g.setColor(0xffff00);
         g.setFont(Font.getFont(0, 1, 0));
         g.drawString(game.menuItems[game.state - 2], game.width / 2 , game.titleY-5, Graphics.HCENTER | Graphics.TOP);
         g.setColor(0xffffff);
         g.setFont(Font.getFont(0, 1, 8));
				 game.selected = TextRenderer.drawWrappedText(g,game.optionsText, game.longTexts[1], game.itemGap, game.textX, game.textY+10, game.scrollOffset, game.scrollStep);
          g.setClip(0, 0, game.width, game.height);
          if(game.selected!=1){
          if(game.selected!=2) game.drawArrow(dg, game.width / 2, game.titleY+game.itemGap+2, 6, 0);
          if(game.selected!=8) game.drawArrow(dg, game.width / 2, game.baseY+game.footerOffset+3, 6, 180);
          }
         g.setColor(0xffff00);
         g.setFont(Font.getFont(0, 0, 8));
         g.drawString("Press Joystick/5", game.width / 2, game.height - 25, Graphics.HCENTER | Graphics.TOP);
         break;
				
     case 5: // HALL OF FAME --------------------------------
         g.setColor(0x000000);
         g.fillRect(0, 0, game.width, game.height);
         game.drawScene(g, false);
         g.setColor(0xffff00);
         g.setFont(Font.getFont(0, 1, 0));
         // State 5 minus 1 selects `menuItems[4]`, the same entry that menu case 5 opens.
         g.drawString(game.menuItems[game.state - 1], game.width / 2 , game.titleY+10, Graphics.HCENTER | Graphics.TOP);
         g.setFont(Font.getFont(0, 1, 8));
         // Column x positions are 0x37 (55) and 0xa0 (160); the header row sits at y 0x3c (60).
         g.drawString("Name", 0x37, 0x3c, Graphics.TOP | Graphics.LEFT);
         g.drawString("Score", 0xa0, 0x3c, Graphics.TOP | Graphics.LEFT);
         g.setColor(0xffffff);
         g.setFont(Font.getFont(0, 1, 8));
         // One row is drawn per score except the last slot, which `keyPressed` uses for the new
         // score. Rows start at y 0x3c+0x14 = 80 and step 16 (i << 4), so i = 2 is drawn at y 112.
         for (int i = 0; i < game.scores.length - 1; i++) {
             g.drawString(""+(i + 1), 25, (i << 4) + 0x3c + 0x14, Graphics.TOP | Graphics.LEFT);
             g.drawString(""+game.names[i], 0x37, (i << 4) + 0x3c + 0x14, Graphics.TOP | Graphics.LEFT);
             g.drawString(""+game.scores[i], 0xa0, (i << 4) + 0x3c + 0x14, Graphics.TOP | Graphics.LEFT);
         }
					
         g.setColor(0xffff00);
         g.setFont(Font.getFont(0, 0, 8));
         g.drawString("Press Joystick/5", game.width / 2, game.height - 25, Graphics.HCENTER | Graphics.TOP);
         break;
				 
     // "Continue" is drawn at the left and "Back" at the right; `keyPressed` maps key -6 here to
     // the hall of fame and -7 to the menu.
     case 6: // text with Back / Continue ---------------------------------------- 
			
          g.setColor(0x000000);
          g.fillRect(0, 0, game.width, game.height);
          g.setColor(0xffffff);
          g.setColor(0xffff00);
          g.setFont(Font.getFont(0,1, 0));
					
          // State 6 minus 1 selects `menuItems[5]`.
          g.drawString(game.menuItems[game.state-1], game.width / 2 , game.titleY, Graphics.HCENTER | Graphics.TOP);
          g.setColor(0xffffff);
          g.setFont(Font.getFont(0, 1, 8));
          game.selected = TextRenderer.drawWrappedText(g,game.backText, game.longTexts[4], game.itemGap, game.textX, game.textY+10, game.scrollOffset, game.scrollStep);
          g.setClip(0, 0, game.width, game.height);
          if(game.selected!=1){
          if(game.selected!=2) game.drawArrow(dg, game.width / 2, game.titleY+game.itemGap+2, 6, 0);
          if(game.selected!=8) game.drawArrow(dg, game.width / 2, game.baseY+game.footerOffset+3, 6, 180);
          }
				  
				 
          g.setFont(Font.getFont(0,1, 8));
				  g.drawString("Back", getWidth()-2, getHeight() - 20, Graphics.TOP|Graphics.RIGHT);
				  g.drawString("Continue", 2, getHeight() - 20, Graphics.TOP|Graphics.LEFT);
          break;					 
				 
		case 7:// About------------------------------------------------- 
		
			g.setColor(0x000000);
      g.fillRect(0, 0, game.width, game.height);
      g.setColor(0xffffff);
      g.setColor(0xff0000);
			g.setClip(0,0,game.width,game.height);
      g.setColor(0xffff00);
      g.setFont(Font.getFont(0, 1, 0));
      g.drawString("About", game.width / 2, game.titleY, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0xffffff);
      g.setFont(Font.getFont(0, 1, 8));
      game.selected = TextRenderer.drawWrappedText(g,game.aboutText, game.longTexts[5], game.itemGap, game.textX, game.textY+10, game.scrollOffset, game.scrollStep);
       g.setClip(0, 0, game.width, game.height);
       if(game.selected!=1){
       if(game.selected!=2) game.drawArrow(dg, game.width / 2, game.titleY+game.itemGap+2, 6, 0);
       if(game.selected!=8) game.drawArrow(dg, game.width / 2, game.baseY+game.footerOffset+3, 6, 180);
       }
				  
			g.setColor(0xffff00);
			g.setFont(Font.getFont(0, 0, 8));
			g.drawString("Press Joystick/5", game.width / 2, game.height - 25, Graphics.HCENTER | Graphics.TOP);
			break;
     // The menu's Exit entry in `update` already calls these two before setting state 8; a later
     // paint in this state calls them again.
     case 8: // exit
         game.destroyApp(false);
         (new VSERV_BCI_CLASS_000(game)).showAtEnd();
         break;
				
		
     // The pause screen shares `menuIndex` with the main menu but wraps it against `pauseItems`.
     case 9: //--------------------------------------- pause --------------------------
			    g.setClip(0, 0, game.width, game.height);
          g.setColor(0);
          g.fillRect(0, 0, game.width, game.height);
          game.drawScene(g, game.backdrop);

          if (game.terrorist == null) {
              game.terrorist = new Terrorist(game, 120, 45, 25);
          } else
              game.terrorist.updateAndDraw(g);

          g.drawImage(game.iconLeft, 0, 0, 0x14);
          g.drawImage(game.iconRight, game.width / 2, game.height - 20, 0x21);
			
          if (game.tick % 3 != 0) {
            game.drawArrow(dg, 20, game.height - 20, 6, 90);
            game.drawArrow(dg, game.width - 20, game.height - 20, 6, 270);
					} 

						TextRenderer.drawTextItem(g, game.pauseItems, game.width / 2, game.height - 22, game.menuIndex);
          break;
				
			case 11: // ----------------------------------------gameover --------
				// Clears the flag once the game-over screen is reached.
				if(game.roundLost){game.roundLost=false;}
				// Sprite slots are released on every paint of this screen; state 27 reloads them
				// when the next game starts.
				for (int i = 0; i < game.spriteImages.length; i++) {
              if (game.spriteImages[i] != null) {
                  game.spriteImages[i] = null;
              }
          }
          // Stays on screen until a press is recorded, after which `update` moves to the score
          // prompt, state 14.
          g.setColor(0x000000);
          g.fillRect(0, 0, game.width, game.height);
          game.drawScene(g, true);
          g.drawImage(game.breakImage, game.width / 2, game.height / 2, Graphics.VCENTER | Graphics.HCENTER);
          g.setFont(Font.getFont(0, 1, 0));
					g.setColor(0xff0000);
          g.drawString("GAME OVER", game.width / 2, game.height / 2 + 90, Graphics.HCENTER | Graphics.TOP);
          g.drawString("Score: " + game.score, game.width / 2, game.height / 2 + 110, Graphics.HCENTER | Graphics.TOP);
         break;
        
     case 12: // level complete ----------------------------------------
          g.setColor(0x000000);
          g.fillRect(0, 0, game.width, game.height);
          g.setColor(0xffffff);
          game.drawScene(g, false);
          g.drawImage(game.iconLeft, 0, 0, 0x14);
          g.drawImage(game.iconRight, game.width / 2, game.height - 20, 0x21);
          if (game.terrorist == null) {
              game.terrorist = new Terrorist(game, 120, 45, 15);
          } else
              game.terrorist.updateAndDraw(g);
          g.drawString("Level " + game.level + " Completed.", game.width / 2, game.height / 2 - 20, Graphics.HCENTER | Graphics.TOP);
          g.drawString("Score: " + game.score, game.width / 2, game.height / 2 + 10, Graphics.HCENTER | Graphics.TOP);
					 break;
				 
     // This screen also advances without a key press: `advance` is forced to 0 on each paint and
     // set to 1 only once `loadBar` passes 20.
     case 13: // loading level ------------------------------------------------------------------
          g.setColor(0x000000);
          g.fillRect(0, 0, game.width, game.height);
          game.drawScene(g, false);
          g.drawImage(game.iconLeft, 0, 0, 0x14);
          g.drawImage(game.iconRight, game.width / 2, game.height - 20, 0x21);
          if (game.terrorist == null) {
              game.terrorist = new Terrorist(game, 120, 46, 18);
          } else
              game.terrorist.updateAndDraw(g);
          g.setColor(0xffffff);
          g.drawString("Loading level " + (game.level + 1), game.width / 2, 40, Graphics.HCENTER | Graphics.TOP);
          game.advance = 0;
          // One step every third tick: from 0 it exceeds 20 after 21 steps, about 63 ticks, and
          // then `update` moves to state 10 and resets it.
          if (game.tick % 3 == 0) {
              game.loadBar++;
          }
          if (game.loadBar > 20) {
              game.advance = 1;
              for (int i = 0; i < game.spriteImages.length; i++) {
                  if (game.spriteImages[i] != null) {
                      game.spriteImages[i] = null;
                  }
              }
          }
          g.setColor(0xffcc00);
          g.drawRect(0x25, 0xc3, 101, 8);
          g.setColor(0xffffff);
          // Fill width is `loadBar` * 5, e.g. loadBar 10 fills 50 px inside the outline at x 0x25
          // (37), y 0xc3 (195).
          g.fillRect(0x26, 0xc4, game.loadBar * 5, 8);
          break;
				
      
         
     // Yes at the left pairs with key -6, which opens name entry online; No at the right pairs
     // with -7, which checks the score offline.
     case 14: // offer to submit the score
          g.setColor(0x000000);
          g.fillRect(0, 0, game.width, game.height);
          g.setColor(0xffffff);
          g.setFont(Font.getFont(0, 0, 8));
          g.drawString("Wanna compete with ", game.width / 2, 90, Graphics.HCENTER | Graphics.TOP);
          g.drawString("other gamers? Submit ", game.width / 2, 105, Graphics.HCENTER | Graphics.TOP);
          g.drawString("your score now...", game.width / 2, 120, Graphics.HCENTER | Graphics.TOP);
          
					g.drawString("(Note: This functionality is", game.width / 2, 135, Graphics.HCENTER | Graphics.TOP);
					g.drawString("available  only with", game.width / 2, 150, Graphics.HCENTER | Graphics.TOP);
					g.drawString("compatible handsets &", game.width / 2, 165, Graphics.HCENTER | Graphics.TOP);
					g.drawString("operator networks.)", game.width / 2, 180, Graphics.HCENTER | Graphics.TOP);
					
          // Both labels are placed at the fixed y 300 rather than from `game.height`.
          g.drawString("Yes", 11, 300, Graphics.TOP|Graphics.LEFT);
          g.drawString("No", game.width-11, 300, Graphics.TOP|Graphics.RIGHT);
          break;
	
	// Reached when a new run starts from the menu or from Play Again; it draws the same story text
	// as state 3 but with no title.
	case 25:  // STORY-----------------------------------
			
			 g.setColor(0x011700);
			 g.fillRect(0, 0, game.width, game.height);
    
			g.setColor(0xffffff);
      g.setColor(0xff0000);
			g.setClip(0,0,game.width,game.height);
			g.setColor(0xffffff);
      g.setFont(Font.getFont(0, 1, 8));
			game.selected = TextRenderer.drawWrappedText(g,game.playText, game.longTexts[0], game.itemGap, game.textX, game.textY-10, game.scrollOffset, game.scrollStep);
      g.setClip(0, 0, game.width, game.height);
        
      if(game.selected!=1){
      if(game.selected!=2) game.drawArrow(dg, game.width / 2, game.titleY+game.itemGap+2, 6, 0);
      if(game.selected!=8) game.drawArrow(dg, game.width / 2, game.baseY+game.footerOffset+3, 6, 180);
      }
				
			g.setColor(0xffff00);
      g.setFont(Font.getFont(0, 0, 8));
      g.drawString("Press Joystick/5", game.width / 2, game.height - 25, Graphics.HCENTER | Graphics.TOP);
				
        break;
			
	// The kill target is (level + 1) * 10, e.g. level 0 asks for 10 and level 2 for 30. The first
	// level gets a plain "TARGET :" heading, later levels a completion heading.
	case 26:  // level target screen --------------
		 

		 g.setColor(0x011700);
		 g.fillRect(0, 0, game.width, game.height);
		 g.setColor(0xffff00);
     g.setFont(Font.getFont(0, 1, 0));
		 if(game.level>0){
        g.drawString("LEVEL COMPLETED", game.width / 2, game.height / 2 - 40-4, Graphics.HCENTER | Graphics.TOP);
        g.drawString("TARGET FOR NEXT LEVEL", game.width / 2, game.height / 2 + 5, Graphics.HCENTER | Graphics.TOP);
     }
		 if(game.level==0){
        g.drawString("TARGET :", game.width / 2, game.height / 2 - 40, Graphics.HCENTER | Graphics.TOP);
     }
     // The kill count line sits 25 px below the first heading line.
     g.drawString("KILL " + ((game.level + 1) * 10)+" TERRORISTS", game.width / 2, game.height / 2 - 40 + 25, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xffff00);
     g.setFont(Font.getFont(0, 0, 8));
     g.drawString("Press Joystick/5", game.width / 2, game.height - 25, Graphics.HCENTER | Graphics.TOP);
	
	  break;
	
	// `loadProgress` grows by 5 per paint and also sets the bar width. After 37 paints it reaches
	// 185, which passes 180, so play starts in state 10 on `gameCanvas2` and the counter returns
	// to 0.
	case 27:  // loading------------------------------------------
		
		g.setColor(0x011700);
		g.fillRect(0, 0, game.width, game.height);       
	
		//loading..
    g.setColor(0xffff00);
    g.setFont(Font.getFont(0, 0, 8));
		g.drawString("Loading..", 0x1c, game.height-35-20, Graphics.TOP|Graphics.LEFT);
		g.fillRect(30,game.height-20-10,game.loadProgress, 3);
		game.loadProgress += 5;
       
		if(game.loadProgress > 180){
     	// Each field is set before the display changes, so the play canvas sees a fully prepared
     	// level from `initLevel`.
     	game.state=10;
    	game.advance=0;

    	game.backdrop=true;
     	game.advance=0;
			game.initLevel();
     	game.menuIndex=1;
     	game.loadProgress=0;
     	game.spawnIndex=0;
     	// Only clears a pending replay; `canContinue` is left as it was.
     	if(game.playAgain==1) game.playAgain=0;
     	game.display.setCurrent(game.gameCanvas2);
 		 }
				
		try{  //reload images and sprites in loading state
		// Level assets are reloaded at loadProgress 10 and figure frames at 20, spreading the work
		// across separate frames. Both checks come after the increment, so each runs exactly once
		// per load.
		if (game.loadProgress == 10){
		// Odd level numbers (counting from 1) use the root image set; even ones use the /ss set
		// and frameSmallFileNames for the figure frames.
		if(((game.level+1)%2)==1){
		// Clearing each field first leaves the old image unreferenced while the new ones are
		// created.
		game.waterImage=null;
		game.bg1Image=null;
		game.bg2Image=null;
		game.tree1Image =null;
		game.tree2Image =null;
		game.bushImage =null;
		game.stone1Image =null;
		game.stone2Image =null;
		game.breakImage= null;
		game.targetImage =null;
	
		// If any `createImage` here throws, the catch below ends this step, and the fields after
		// the failing one stay null for this load.
		game.waterImage=Image.createImage("/bgwater.png");
		game.bg1Image=Image.createImage("/bg1.png");
		game.bg2Image=Image.createImage("/bg2.png");
		game.tree1Image=Image.createImage("/bgtree1.png");
		game.tree2Image=Image.createImage("/bgtree2.png");
		game.bushImage=Image.createImage("/bush.png");
		game.stone1Image=Image.createImage("/stone1.png");
		game.stone2Image=Image.createImage("/stone2.png");
		game.breakImage=Image.createImage("/gbreak.png");
		game.targetImage=Image.createImage("/target.png");
		 	
			// Each sprite slot is cleared and refilled from the name at the same index.
			for (int i = 0; i < game.spriteImages.length; i++) {
          game.spriteImages[i] = null;
					// Loaded from spriteFileNames, so that array needs at least as many entries as
					// spriteImages.
					game.spriteImages[i] = Image.createImage (""+game.spriteFileNames[i]);
      }
		
	}
	
	else{
		
		game.waterImage=null;
		game.bg1Image=null;
		game.bg2Image=null;
		game.tree1Image =null;
		game.tree2Image =null;
		game.bushImage =null;
		game.stone1Image =null;
		game.stone2Image =null;
		game.breakImage= null;
		game.targetImage =null;
		
		game.waterImage=Image.createImage("/ss/bgwater_s.png");
		game.bg1Image=Image.createImage("/ss/bg1_s.png");
		game.bg2Image=Image.createImage("/ss/bg2_s.png");
		game.tree1Image =Image.createImage("/ss/bgtree1_s.png");
		game.tree2Image =Image.createImage("/ss/bgtree2_s.png");
		game.bushImage =Image.createImage("/ss/bush_s.png");
		game.stone1Image =Image.createImage("/ss/stone1_s.png");
		game.stone2Image =Image.createImage("/ss/stone1_s.png");
		// The break and target images come from the same root files in both branches.
		game.breakImage=Image.createImage("/gbreak.png");
		game.targetImage =Image.createImage("/target.png");
		
		for (int i = 0; i < game.spriteImages.length; i++) {
        game.spriteImages[i] = null;
				game.spriteImages[i] = Image.createImage (""+game.spriteSmallFileNames[i]);
    }
	
	}
		
	}
	
	else if(game.loadProgress == 20){
		// Same parity rule as above: odd levels counting from 1 use the full-size frame names.
		if(((game.level+1)%2)==1){
		// Each frame slot is cleared and then reloaded from `frameFileNames` at the same index.
		for (int i = 0; i < game.frameImages.length; i++) {
        game.frameImages[i] = null;
				game.frameImages[i] = Image.createImage (game.frameFileNames[i]);
    }
		
		}
			else{for (int i = 0; i < game.frameImages.length; i++) {
        game.frameImages[i] = null;
				// frameSmallFileNames has to be at least as long as frameImages, or the loop throws and
				// the rest of the frames stay null.
				game.frameImages[i] = Image.createImage (game.frameSmallFileNames[i]);
    }
	}
		
}
	
	}
		catch (Exception e) {
			// The error is only printed; `loadProgress` keeps rising, so the failed step is not
			// retried during this load.
			System.out.println("Exception  "+e);
		}

//---------end reload images and sprites-----------------

	break;
			
			
    default:
        break;

        //End of paint()
    }
}
	
	

	/**
	 * Called once per frame. It bumps `tick`, applies at most one transition when a press is
	 * pending, rewrites the menu labels and requests a repaint.
	 */
	public final void update() {
		game.tick++;
		// Wraps after 1000 (1001 becomes 0), which keeps the `tick` % 3 blink and bar timing
		// running indefinitely.
		if(game.tick > 1000) game.tick = 0;
		// `advance` comes from `keyPressed` or from the state 13 paint; `paintPhase` 5 blocks
		// every transition until the splash screen has painted.
		if(game.advance == 1 && game.paintPhase==5) {
			switch(game.state) {
				case 1:
					game.state = 2; 
					game.advance = 0; 
					break;
         
				case 2: //menu
					// Leaving the menu clears cheat mode and the scroll state, so any text screen
					// opens at its top.
					game.cheat=false;
					game.scrollOffset = 0;
					game.selected = 0;
					// `menuIndex` counts from 1; case 4 is the sound entry stored in
					// `menuItems[3]`, whose label is rewritten at the end of this method.
					switch(game.menuIndex) {
						case 1: // start or continue
							// Starts a fresh run through the story when replaying or when nothing
							// can be continued; otherwise it resumes play, through the loading
							// screen when play was left for a menu.
							if(game.playAgain==1||game.canContinue!=1){
								game.state = 25; // story
								game.advance = 0;
								game.score=0;
							}
							else{
								// Without `inMenu`, play resumes at once on `gameCanvas2` with
								// level 0; with it, state 50 is entered and the loading canvas
								// takes over.
								if(!game.inMenu){
									game.state = 10;
									game.advance = 0;
									game.menuIndex = 1;
									game.level = 0;
									game.display.setCurrent(game.gameCanvas2);
								}
								else{
									game.state = 50; // loading screen
									game.advance = 0;
									game.inMenu = false;
									game.display.setCurrent(game.loadingCanvas);
								}
							}
							// Each text screen opened from the menu starts with its text at
							// `baseY`, i.e. unscrolled.
							game.textY = game.baseY;
							break;
						
            case 2: //story state
              game.state = 3;
              game.advance = 0;
							game.textY = game.baseY;
              break;
				 case 3: //OPTIONS
					 		game.state = 4;
              game.advance = 0;
							game.textY = game.baseY;
							break;
					 case 4: //"Sound (on)"
							// Toggles `soundOn` between 0 and 1 while staying on the menu.
							if(game.soundOn==0){
                game.soundOn=1;
                game.advance = 0;
								 break;
          		 }
							else if(game.soundOn==1){
								 game.soundOn=0;
                game.advance = 0;
							}
              break;
             
						case 5: //Hall of Fame
							 	game.state = 5;
              game.advance = 0;
							game.textY = game.baseY;
              break;
							
						case 6:
							game.state = 6;
							game.advance = 0;
							game.textY = game.baseY;
              break;
							
						case 7: //more games
							game.state = 17;
							game.advance = 0;
							game.textY = game.baseY;
							break;							
							
						case 8: //about
              game.state = 7;
							game.advance = 0;
							game.textY = game.baseY;
              break;
							
						// Returns before the label refresh and `repaint` below, so no further
						// frame is requested from here.
						case 9: //Exit
							game.state = 8;
							game.destroyApp(false);
							(new VSERV_BCI_CLASS_000(game)).showAtEnd();
							return;
             
						}
					break;
					 
				 // Pause choices: 1 resumes through the loading canvas, 2 restarts from the story,
				 // 3 returns to the main menu with Continue available.
				 case 9: //pause.............
				    switch(game.menuIndex){
						case 1:
              game.advance = 0;
						  game.menuIndex = 1;
						  game.canContinue=1;
							game.playAgain=0;
							game.state=50;
							game.inMenu=false;
							game.display.setCurrent(game.loadingCanvas);
							break;
							
            case 2: //Play Again
							game.state=25; // story
							game.advance=0;
							game.canContinue=0;
							game.playAgain=1;
							game.level=0;
							game.score=0;
							// The level is reset and prepared before the story screens; state 27
							// calls `initLevel` again once loading ends.
							game.clearSprites();
							game.initLevel();
							break;
		        case 3: //back to menu
							game.state=2;
							game.advance=0;
							game.menuIndex=1;
							game.canContinue=1;
							game.playAgain=0;
            // Case 3 falls through to here, which only leaves the switch.
            default:
            break;
						}
					 break;
             
        case 11: // Game Over
					// Game over always leads to the online-submission prompt.
					game.state=14; // score submission prompt
					game.advance=0;
					game.textY = game.baseY;
          break;
         
        case 12:  // Level Complete ---- next level reached
					game.state=13;
  				game.advance=0;
					game.menuIndex=1;
          break;
         
        case 13: // Loading level state
            // `advance` only becomes 1 here after `loadBar` passes 20, so this test holds on the
            // first pending press; it then zeroes `loadBar` for the next level.
            if (game.loadBar >= 20) {
                game.state = 10;
                game.advance = 0;
                game.menuIndex = 1;
                game.loadBar = 0;
            }
         break;
				 
				case 25: // story
					game.state = 26;
          game.advance = 0;
					game.textY = game.baseY;
         break;
					 
			case 26: // level target screen
				game.state = 27;
       	game.advance = 0;
				game.textY = game.baseY;
        break;
					 
				default:
					// Catches pending presses on every other screen, such as the text screens 3 to
					// 7 and 17, returning them to the menu at `baseY`.
					game.state = 2; //default go to menu
          game.advance = 0;
					game.textY = game.baseY;
          break;
      }
    }
     
       
     // Both labels are recomputed every frame from `soundOn`, `playAgain` and `canContinue`, so
     // any other text written to these two slots lasts only until the next update.
     if(game.soundOn==0) game.menuItems[3] = "Sound (on)";
		 else game.menuItems[3] = "Sound (off)";
     if(game.playAgain==1) game.menuItems[0] = "Play again";
     else{
		 if(game.canContinue==1) game.menuItems[0] = "Continue";
     else game.menuItems[0] = "StartGame";
		 }
    repaint();
  }
  
 /**
  * Game actions come from `getGameAction`; the soft keys (-6, -7) and key 0 have no game action
  * and are matched on raw codes in the default branch.
  */
 public final void keyPressed(int keyCode) {
    switch(getGameAction(keyCode)) {
        case Canvas.UP: // Up - scroll text back
            // Scrolling works only on text screens (states 3 to 7 and 17) while `selected` is not
            // 1; up is refused at flag 2 and down at flag 8, matching the hidden arrows.
            if(((game.state>2&&game.state<8&&game.selected!=1)||(game.state==17&&game.selected!=1))&&game.selected!=2)game.scroll(2, -1*game.scrollStep);
            return;

        case Canvas.DOWN: // Down - scroll text forward
            if(((game.state>2&&game.state<8&&game.selected!=1)||(game.state==17&&game.selected!=1))&&game.selected!=8)game.scroll(2, game.scrollStep);
            return;

        case Canvas.LEFT: // Left - if menu screen navigate
            // Resets the text renderer's counter on every left or right press.
            TextRenderer.dashCount = 0;
            if (game.state == 2) {
                game.menuIndex--;
								// Positions 2 and 7 are skipped: left from 3 lands on 1 and from 8
								// on 6, and going below 1 wraps to the last item, e.g. 9 with nine
								// items.
								if(game.menuIndex == 2) game.menuIndex = 1;
								if(game.menuIndex == 7) game.menuIndex = 6;
                if (game.menuIndex <= 0) game.menuIndex = (byte) game.menuItems.length;
                return;
            } else if (game.state == 9) {
                game.menuIndex--;
                if (game.menuIndex <= 0) game.menuIndex = (byte) game.pauseItems.length;
                return;
            }
            break;

        case Canvas.RIGHT: // Right - if menu screen navigate
            TextRenderer.dashCount = 0;
            if (game.state == 2) {
                game.menuIndex++;
								// The same skip going right: 1 jumps to 3 and 6 to 8, and passing
								// the last item wraps to 1.
								if(game.menuIndex == 2) game.menuIndex = 3;
								if(game.menuIndex == 7) game.menuIndex = 8;
                if (game.menuIndex > game.menuItems.length) game.menuIndex = 1;
                return;
            } else if (game.state == 9) {
                game.menuIndex++;
                if (game.menuIndex > game.pauseItems.length) game.menuIndex = 1;
                return;
            }
            break;

        case Canvas.FIRE: //center btn
            // Only one press is queued at a time, and none on the state 27 loading screen;
            // `update` consumes it.
            if (game.advance == 0 && game.state!=27 ) {
                game.advance = 1;
                return;
            }
            break;

        default: 
				// Left soft key: on state 6 it opens the hall of fame with `loadState` 1 and parks
				// this canvas in state 16; on state 14 it opens online name entry. Otherwise it
				// acts like fire, except on states 25 to 27.
				if(keyCode == -6){
					if(game.state==6){
						game.hallOfFame=new HallOfFame(game);
						game.hallOfFame.loadState=1;
						game.display.setCurrent(game.hallOfFame);
						game.state=16;
						return;
					}
					if(game.state==14){ // score submission prompt
						game.nameEntry = new NameEntryForm(game);  //add new high
           	game.display.setCurrent(game.nameEntry);
            game.online = true;	
						return;
					}
					if (game.advance == 0 && game.state != 25 && game.state!=26 && game.state!=27) {
                game.advance = 1;
                return;
            }
					
				}
				else if(keyCode == -7){
					if(game.state==6){
						game.state = 2;
            game.advance = 0;
						return;
					}
					if (game.state==14){ // score submission prompt
						game.online=false;
						// The new score goes into slot 5, the slot the hall of fame loop leaves
						// out when `scores` has six entries.
						game.scores[5] = game.score;
						// A new name is only asked for if the score beats at least one of the top
						// five; otherwise the game goes back through the loading screen.
						if(game.score > game.scores[0]|| game.score > game.scores[1]|| game.score > game.scores[2]|| game.score > game.scores[3] || game.score > game.scores[4]){
						game.nameEntry = new NameEntryForm(game);  //add new high score
            game.display.setCurrent(game.nameEntry);
						}
						else{
							// With `canContinue` 0 and `inMenu` true, the next menu start begins a
							// fresh story rather than resuming.
							game.state = 50;
							game.canContinue=0;
							game.mode=0;
							game.inMenu=true;
							game.display.setCurrent(game.loadingCanvas);
						}
						return;
					}
				}
				else if (keyCode == Canvas.KEY_NUM0) { // 0 toggles cheat mode
                if(game.cheat) game.cheat=false;
								else game.cheat = true;
           }
            break;
    }
}
}
