import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
* The base class for all game screens. Responsible for the most basic
* actions defined by the game engine.
*/
public class GameCanvas
	extends Canvas
	implements Runnable
{

	/** Related MIDlet object. */
	private final GameMidlet midlet;

	/** Screen size. */
	protected final int width, height;

	/** Current game loop information. */
	protected boolean running;
	private boolean loaded;
	private Thread thread;
	private long frameStart;
	protected int frameDelay = 1000;

	/** General screen information. */
	public static boolean colorDisplay;

	/** Constructor needs a reference of the parent MIDlet. */
	public GameCanvas( GameMidlet parentMidlet )
	{
		midlet = parentMidlet;
		// This field is static, so the last canvas constructed sets it.
		colorDisplay = Display.getDisplay( parentMidlet )
			.isColor();
		addCommand( new Command( "Pause", Command.BACK, 0 ) );
		setCommandListener( parentMidlet );
		width = getWidth();
		height = getHeight();
	}

	/** Starts a fresh round, reloading the game state. */
	public final void resume()
	{
		loaded = false;
		start();
	}

	/** Defines what happens when you hold a key. */
	protected final void keyRepeated( int keyCode )
	{
		keyPressed( keyCode );
	}

	/** Defines what happens when you press a key. */
	protected final synchronized void keyPressed( int code )
	{
		// Keys are ignored while the loop is stopped, including during loading and on other
		// screens.
		if ( !running )
			return;
		// Standard game actions are tried first; number keys and raw codes are the fallback.
		switch ( getGameAction( code ) )
		{
		case Canvas.FIRE:
			fire();
			return;
		case Canvas.UP:
			accelerate();
			return;
		case Canvas.DOWN:
			brake();
			return;
		case Canvas.LEFT:
			steerLeft();
			return;
		case Canvas.RIGHT:
			steerRight();
			return;
		default:
			break;
		}
		// negative codes are device-specific navigation keys
		switch ( code )
		{
		case Canvas.KEY_NUM5:
		case -5:
			fire();
			return;
		case Canvas.KEY_NUM1:
			onKey1();
			return;
		case Canvas.KEY_NUM2:
		case -1:
			accelerate();
			return;
		case Canvas.KEY_NUM3:
			onKey3();
			return;
		case Canvas.KEY_NUM4:
		case -3:
			steerLeft();
			return;
		case Canvas.KEY_NUM6:
		case -4:
			steerRight();
			return;
		case Canvas.KEY_NUM7:
			onKey7();
			return;
		case Canvas.KEY_NUM8:
		case -2:
			brake();
			return;
		case Canvas.KEY_NUM9:
			onKey9();
			return;
		default:
			return;
		}
	}

	/** Defines default behavior for key events. */
	protected void accelerate() {}
	protected void brake() {}
	protected void steerLeft() {}
	protected void steerRight() {}
	protected void fire() {}
	protected void onKey1() {}
	protected void onKey3() {}
	protected void onKey7() {}
	protected void onKey9() {}

	/** Defines start-game-related actions. Must override. */
	protected void startGame( int speed, int level, int record ) {}

	/** Defines game-related updates. Must override. */
	protected void update() {}

	/** Defines game-related graphics. Must override. */
	protected void paint( Graphics g ) {}

	/** Starts the game thread. */
	public final synchronized void start()
	{
		// Each call creates a new thread. pause() only clears running, so the old thread leaves
		// its loop at the next check.
		thread = new Thread( this );
		thread.start();
	}

	/** Game loop. */
	public final void run()
	{
		// loaded is false only on the first run and after resume(). Continue therefore skips
		// startGame.
		if ( !loaded )
		{
			loaded = true;
			Form f = new Form( "Please Wait!" );
			f.append( "loading...\n" );
			midlet.show( f );
			startGame( SaveData.speed, SaveData.level, SaveData.bestScore );
			// One update before showing the canvas gives the first painted frame a computed state.
			update();
			midlet.show( this );
		}
		running = true;
		while ( running )
		{
			frameStart = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			update();
			// frameStart is reused for the remaining sleep time. If the frame overran, this is
			// negative and the sleep is clamped to 0.
			frameStart = frameDelay - ( System.currentTimeMillis() - frameStart );
			try
			{
				Thread.sleep( frameStart < 0 ? 0 : frameStart );
			}
			catch ( InterruptedException ie )
			{
				// Score -1 never beats bestScore, which starts at 0 and only grows.
				gameOver( -1 );
				return;
			}
		}
	}

	/** Stops the game and displays the score dialog. */
	public final synchronized void gameOver( int score )
	{
		// Only the first gameOver while the loop is running shows the form.
		if ( !running )
			return;
		pause();
		Form f = new Form( "Game Over" );
		f.addCommand( new Command( "New", Command.OK, 1 ) );
		f.addCommand( new Command( "Menu", Command.CANCEL, 2 ) );
		f.append( "score: " + score + "\n" );
		if ( score > SaveData.bestScore )
		{
			f.append( "NEW RECORD!" );
			SaveData.bestScore = score;
			SaveData.bestDate = System.currentTimeMillis();
		}
		else
			f.append( "record: " + SaveData.bestScore );
		f.setCommandListener( midlet );
		midlet.show( f );
	}

	/** Safely stops the game loop. */
	public final synchronized void pause()
	{
		running = false;
		thread = null;
	}

}
