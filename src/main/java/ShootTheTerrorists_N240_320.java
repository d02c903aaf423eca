import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: holds the game's state, screens, images, texts and map for the 240x320 layout, and
 * starts the timer that drives the screens through GameTimerTask.
 */
public class ShootTheTerrorists_N240_320 extends MIDlet {

    // -------------------------------------------------------------- screens
    Display display;
    GameCanvas gameCanvas;
    GameCanvas2 gameCanvas2;
    LoadingCanvas loadingCanvas;
    HallOfFame hallOfFame;
    ScoreForm scoreForm;
    NameEntryForm nameEntry;
    TextField nameField;
    private Timer timer;

    // ---------------------------------------------------------------- state
    /** Screen and step of the game; GameTimerTask and the canvases dispatch on it. */
    int state;
    /** 1 once fire or a soft key confirmed a choice that update() has not handled yet. */
    int advance;
    int paintPhase;
    int tick;
    int tickCount;
    int loadIndex;
    int loadBar;
    int loadProgress;
    int progress;
    int ready;
    int readyState;
    /**
     * Runs from 1 to 9 on the main menu, where LEFT and RIGHT skip 2 and 7 and wrap between 9 and
     * 1. The pause menu opens on 1, Continue.
     */
    byte menuIndex = 1;
    byte selected;
    boolean cheat;
    int canContinue;
    int playAgain;
    /** True on the way from play to a menu, false on the way back to play. */
    boolean inMenu;
    /** 1 while playing, so leaving play lands on the pause menu. */
    int mode;
    /** True when the score is to be submitted online after the name is entered. */
    boolean online;
    /** 0 while sound is on. */
    int soundOn;
    boolean backdrop;
    boolean fullScreen;
    boolean paused;
    /** Set when a figure's life ran out: the round is lost. */
    boolean roundLost;

    // ----------------------------------------------------------------- play
    int level;
    int score;
    int kills;
    int firing;
    int animPhase;
    int loopIndex;
    int levelEndTimer;
    int spawnTimer;
    int spawnIndex;
    /**
     * The middle of the 240x320 screen; initLevel puts the crosshair back here.
     */
    int crosshairX = 120;
    int crosshairY = 160;
    int movingUp;
    int movingDown;
    int movingLeft;
    int movingRight;
    Terrorist terrorist;
    /**
     * Five slots. A killed figure's slot gets a new figure, and the tests take a filled slot 4 as
     * the sign that play has begun.
     */
    Terrorist[] terrorists = new Terrorist[5];
    /** Starting life of the figures on each level; later levels give less time to shoot. */
    int[] startingLife = {30, 28, 26, 24, 22, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 10, 10, 10, 10};
    private final Random random = new Random();

    // ----------------------------------------------------------- the screen
    int width = 240;
    int height = 320;
    int screenWidth;
    int screenHeight;

    // ------------------------------------------------------------- top list
    /** The six saved entries, best first; the sixth takes the score being placed. */
    int[] scores = new int[6];
    /**
     * Placeholders, kept when readScores gets null.
     */
    String[] names = {"A", "B", "C", "D", "E", "F"};
    String playerName;
    String scoreData;
    int tempScore;
    String tempName;
    int swapped;
    int saveCount;
    int scoreSaved;

    // --------------------------------------------------------------- images
    Image logo;
    Image iconLeft;
    Image iconRight;
    Image waterImage;
    Image bg1Image;
    Image bg2Image;
    Image tree1Image;
    Image tree2Image;
    Image bushImage;
    Image stone1Image;
    Image stone2Image;
    Image breakImage;
    Image targetImage;
    /** Figure frames: 0..9 walking, 10..23 walking in the water, 24..27 standing. */
    Image[] frameImages = new Image[28];
    /** Shot-impact frames: 0..2 on ground, 3..5 in water, 6..8 over a figure hit in the water. */
    Image[] spriteImages = new Image[9];
    /**
     * Four frames, read once in startApp from /die0.png to /die3.png.
     */
    Image[] deathFrames = new Image[4];
    /**
     * The set for even levels, level 0 first; frameSmallFileNames serves odd levels, as PlayTest
     * sees by each set's colour. Both lists need 28 names, one per frameImages slot.
     */
    String[] frameFileNames = {
            "/t0.png", "/t1.png", "/t2.png", "/t3.png", "/t4.png", "/t5.png", "/t6.png",
            "/t7.png", "/t8.png", "/t9.png", "/t10.png", "/t11.png", "/t12.png", "/t13.png",
            "/t14.png", "/t15.png", "/t16.png", "/t17.png", "/t18.png", "/t19.png", "/t20.png",
            "/t21.png", "/t22.png", "/t23.png", "/t24.png", "/t25.png", "/t26.png", "/t27.png"};
    String[] frameSmallFileNames = {
            "/ss/t0_s.png", "/ss/t1_s.png", "/ss/t2_s.png", "/ss/t3_s.png", "/ss/t4_s.png",
            "/ss/t5_s.png", "/ss/t6_s.png", "/ss/t7_s.png", "/ss/t8_s.png", "/ss/t9_s.png",
            "/ss/t10_s.png", "/ss/t11_s.png", "/ss/t12_s.png", "/ss/t13_s.png", "/ss/t14_s.png",
            "/ss/t15_s.png", "/ss/t16_s.png", "/ss/t17_s.png", "/ss/t18_s.png", "/ss/t19_s.png",
            "/ss/t20_s.png", "/ss/t21_s.png", "/ss/t22_s.png", "/ss/t23_s.png", "/ss/t24_s.png",
            "/ss/t25_s.png", "/ss/t26_s.png", "/ss/t27_s.png"};
    /**
     * Nine names, one per spriteImages slot and in the same order.
     */
    String[] spriteFileNames = {
            "/hit0.png", "/hit1.png", "/hit2.png", "/hit3.png", "/hit4.png", "/hit5.png",
            "/hit6.png", "/hit7.png", "/hit8.png"};
    String[] spriteSmallFileNames = {
            "/ss/hit0_s.png", "/ss/hit1_s.png", "/ss/hit2_s.png", "/ss/hit3_s.png", "/ss/hit4_s.png",
            "/ss/hit5_s.png", "/ss/hit6_s.png", "/ss/hit7_s.png", "/ss/hit8_s.png"};

    // --------------------------------------------------------------- sounds
    Player music;
    Player fireSound;
    /** The sound played when a figure's life runs out. */
    Player breakSound;

    // ---------------------------------------------------------------- texts
    /** Main menu, indexed by menuIndex - 1; the start and sound labels follow the flags. */
    String[] menuItems = {"StartGame", "Story", "Options", "Sound (on)", "Hall of Fame",
            "Online Top 10", "More Games", "About", "Exit"};
    /**
     * Opens on Continue. RIGHT moves to Play Again, and LEFT from Continue wraps to Main Menu.
     */
    String[] pauseItems = {"Continue", "Play Again", "Main Menu"};
    /**
     * The long texts: 0 story, 1 options, 2 more games, 4 online top 10, 5 about. The story
     * keeps to scrollStep lines, since its screen before a new game does not scroll.
     */
    String[] longTexts = {
            "Terrorists have seized the valley by the river and hold the villagers of the old "
            + "bridge as hostages. You are the only marksman within range. From your hidden post "
            + "on the hill you see every path they take. A terrorist who stands his ground finds "
            + "your post: watch the red and green ring over his head and take him down before it "
            + "closes, because a single shot from them ends your mission. Reach the target and "
            + "command sends you on to the next mission, where the enemy is quicker. Bring the "
            + "hostages home alive.",
            "Move the crosshair with the joystick or with the keys 2, 4, 6 and 8. Press the "
            + "joystick or the key 5 to shoot. Every terrorist you shoot scores 50 points and "
            + "counts towards the target of the mission. The right soft key pauses the game and "
            + "resumes it. The left soft key leaves the game for the pause menu, where you can "
            + "continue the same game, play again from the start or go back to the main menu. "
            + "In the main menu, move between the items with left and right and choose one with "
            + "the joystick. The Sound item turns the sound of the shots on and off. When the "
            + "game is over you can enter your name for the Hall of Fame on this phone, which "
            + "keeps the five best scores, and submit your score to the online top ten.",
            "Look for more games in the games section of your operator's portal.",
            "",
            "See the ten best scores of the players who submitted them online. Loading the list "
            + "needs a data connection, which your operator may charge for. Press Continue to "
            + "load the list or Back to return to the menu.",
            "A shooting game for MIDP 2.0 phones with a 240x320 screen. Version 1.0."};
    /**
     * Line-end offsets made by wrap in startApp. backText holds longTexts[4], the online top 10
     * text.
     */
    Vector playText;
    Vector optionsText;
    Vector moreGamesText;
    Vector backText;
    Vector aboutText;

    // --------------------------------------------------------------- layout
    int titleY = 15;
    /** Height of one text line. */
    byte itemGap = 15;
    /**
     * Left margin. wrap keeps the same margin on the right, so a line is at most 240 - 2 * 10 =
     * 220 px wide.
     */
    int textX = 10;
    int baseY = 45;
    int textY = 45;
    int footerOffset = 225;
    /** First text line shown. */
    int scrollOffset;
    /** Text lines on one screen; UP and DOWN move by this many. */
    int scrollStep = 14;

    // ------------------------------------------------------------------ map
    /**
     * One 10-px cell per entry, [y / 10][x / 10]: 0 ground, 1 water, 2 the shore (figures turn),
     * 3 deep water (figures turn sideways), 4 and 5 trees and bush (figures pick a new way).
     */
    byte[][] grid = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 0, 0},
            {0, 0, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 0, 0},
            {0, 0, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 0, 0},
            {0, 0, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 0, 0},
            {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    // Directions as Terrorist codes them: 0 down, 1 left, 2 right, 3 down-left, 4 down-right,
    // 5 up, 6 up-left, 7 up-right.
    /** Reaching the shore from the ground. */
    byte[] turnOptionsA = {1, 2, 5, 6, 7};
    /** Reaching the shore from the water. */
    byte[] turnOptionsB = {0, 1, 2, 3, 4};
    /**
     * Down, right and down-right. idleOptionsB is its mirror, with left.
     */
    byte[] idleOptionsA = {0, 2, 4};
    byte[] idleOptionsB = {0, 1, 3};
    /** After a step out of the box in direction N, backOptionsN holds the ways back. */
    byte[] backOptions0 = {1, 2, 5, 6, 7};
    byte[] backOptions1 = {0, 2, 4, 5, 7};
    byte[] backOptions2 = {0, 1, 3, 5, 6};
    byte[] backOptions3 = {2, 5, 7};
    byte[] backOptions4 = {1, 5, 6};
    byte[] backOptions5 = {0, 1, 2, 3, 4};
    byte[] backOptions6 = {0, 2, 4};
    byte[] backOptions7 = {0, 1, 3};

    /**
     * Sets everything up before the timer starts, so the first tick finds the canvases, texts and
     * saved scores in place.
     */
    public void startApp() {
        // startApp runs again after pauseApp; the game is already set up then.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);
        gameCanvas2 = new GameCanvas2(this);
        loadingCanvas = new LoadingCanvas(this);
        // An IOException stops this loading at the failing file: the logo or the death frames
        // after it stay null.
        try {
            logo = Image.createImage("/logo.png");
            for (int i = 0; i < deathFrames.length; i++) {
                deathFrames[i] = Image.createImage("/die" + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any of these may be null; see createPlayer.
        music = createPlayer("/music.wav");
        fireSound = createPlayer("/shot.wav");
        breakSound = createPlayer("/break.wav");
        playText = wrap(longTexts[0]);
        optionsText = wrap(longTexts[1]);
        moreGamesText = wrap(longTexts[2]);
        backText = wrap(longTexts[4]);
        aboutText = wrap(longTexts[5]);
        // loadData's result goes straight to readScores, which keeps the default list on null.
        readScores(HighScoreStore.loadData());
        // The title screen. The tests wait for state 1 with this canvas shown before the first
        // FIRE.
        display.setCurrent(gameCanvas);
        timer = new Timer();
        // A tick every 50 ms, 20 a second, with the first at once. destroyApp cancels it.
        timer.schedule(new GameTimerTask(this), 0, 50);
    }

    /**
     * Nothing is released here, and the timer keeps running. On resume, startApp's guard keeps the
     * game as it was.
     */
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Null only when startApp never ran.
        if (timer != null) {
            timer.cancel();
        }
    }

    /** A player for a WAV resource, or null where none can be made. */
    private Player createPlayer(String path) {
        // A missing resource and a format the device cannot play both end in null, so each use has
        // to allow for a null player.
        try {
            return Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits a text into lines that fit the screen; each element is the end offset of a line.
     * The Vector is trimmed, since TextRenderer takes its capacity as the line count.
     */
    private Vector wrap(String text) {
        // System face, plain, small. The widths hold only for lines drawn in this font.
        Font font = Font.getFont(0, 0, 8);
        Vector lineEnds = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.length();
            // Each pass goes back to the space before the last one kept. For "ab cd ef" that is
            // too wide, end goes 8, 6, 3, giving "ab cd " and then "ab ", so a line keeps its
            // trailing space.
            while (font.substringWidth(text, start, end - start) > width - 2 * textX) {
                end = text.lastIndexOf(' ', end - 2) + 1;
            }
            lineEnds.addElement(new Integer(end));
            start = end;
        }
        lineEnds.trimToSize();
        return lineEnds;
    }

    /**
     * Reads the saved top list in the layout NameEntryForm writes: name and score pairs joined
     * by the separators below, in this order. Null, as on a first run, keeps the default list.
     */
    void readScores(String data) {
        if (data == null) {
            return;
        }
        // Separator i ends field i, and field 11, the last score, runs to the end.
        // "A@10/B*20~C^30(D)40!E#50%F&60" gives names A to F with scores 10 to 60.
        String separators = "@/*~^()!#%&";
        int start = 0;
        for (int i = 0; i < 12; i++) {
            // A missing separator makes end -1, and substring then throws out of readScores with
            // the fields before it already replaced. A score that is not a number throws too.
            int end = i < 11 ? data.indexOf(separators.charAt(i), start) : data.length();
            // Even fields are names and odd fields are scores: field 5 is scores[2].
            if (i % 2 == 0) {
                names[i / 2] = data.substring(start, end);
            } else {
                scores[i / 2] = Integer.parseInt(data.substring(start, end));
            }
            start = end + 1;
        }
    }

    /** A random number from lo to hi, both included. */
    int randomBetween(int lo, int hi) {
        // randomBetween(3, 5) is 3 + nextInt(3), so 3, 4 or 5. hi below lo throws, as nextInt
        // takes only positive bounds.
        return lo + random.nextInt(hi - lo + 1);
    }

    /** A random number from 0 to n - 1. */
    int randomBelow(int n) {
        return random.nextInt(n);
    }

    /** An arc of the given size centred on x, y. */
    static void drawRing(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        // The box starts half a size up and left: a 20x10 ring on (100, 50) is drawn in the box
        // from (90, 45).
        g.drawArc(x - width / 2, y - height / 2, width, height, startAngle, arcAngle);
    }

    /**
     * A triangle centred on x, y that points up at angle 0, left at 90, down at 180 and right at
     * 270.
     */
    void drawArrow(DirectGraphics dg, int x, int y, int size, int angle) {
        // Size 5 at angle 0 gives the corners (x, y - 5), (x - 5, y + 5) and (x + 5, y + 5). Any
        // other angle leaves dx and dy at 0, with all three corners on x, y.
        int dx = angle == 90 ? -size : angle == 270 ? size : 0;
        int dy = angle == 0 ? -size : angle == 180 ? size : 0;
        // The colour is ARGB: opaque yellow.
        dg.fillTriangle(x + dx, y + dy, x - dx + dy, y - dy + dx, x - dx - dy, y - dy - dx, 0xFFFFFF00);
    }

    /**
     * Draws the level's scenery when scenery is true; the menus pass false, as they are shown
     * before any level image is loaded.
     */
    void drawScene(Graphics g, boolean scenery) {
        if (scenery) {
            // Backgrounds go first, so the trees and the bush are drawn over them.
            g.drawImage(bg1Image, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Grid rows 15 to 19, y 150 to 199, are the water cells, and the shore rows 14 and 20
            // lie just above and below.
            g.drawImage(waterImage, 0, 150, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bg2Image, 0, 200, Graphics.TOP | Graphics.LEFT);
            // Each image sits on blocking grid cells: tree1 on rows 10..13, columns 2..4; tree2 on
            // rows 10..13, columns 19..21; the bush on rows 24..25, columns 10..13. Moving an
            // image means moving its cells too.
            g.drawImage(tree1Image, 20, 100, Graphics.TOP | Graphics.LEFT);
            g.drawImage(tree2Image, 190, 100, Graphics.TOP | Graphics.LEFT);
            g.drawImage(bushImage, 100, 240, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Drops the shot-impact frames; the level's loading reads them again. */
    void clearSprites() {
        for (int i = 0; i < spriteImages.length; i++) {
            spriteImages[i] = null;
        }
    }

    /** Drops the logo once the start-up loading no longer shows it. */
    void freeImages() {
        logo = null;
    }

    /**
     * Readies a level to be played: no figures, no kills, no lost round, no pause, the
     * crosshair in the middle and still.
     */
    void initLevel() {
        for (int i = 0; i < terrorists.length; i++) {
            terrorists[i] = null;
        }
        // Level and score stay as they are, so the score carries over from level to level.
        kills = 0;
        roundLost = false;
        levelEndTimer = 0;
        paused = false;
        readyState = 0;
        firing = 0;
        movingUp = movingDown = movingLeft = movingRight = 0;
        crosshairX = 120;
        crosshairY = 160;
    }

    /** Moves the text view by lines; the callers pass 2 as the speed, and a page moves at once. */
    void scroll(int speed, int lines) {
        // Bounds are the callers' to keep. MenuTest sees UP at the top and DOWN on the last page
        // leave the offset as it was.
        scrollOffset += lines;
    }
}
