/*
 * Runs the MIDlet lifecycle and menu flow around one game canvas. startApp builds everything once:
 * random generator, icon, saved settings, then the race screen and the main menu form.
 * commandAction dispatches on the command label, so changing a label string also means changing
 * its branch. Rounds start through restart, which stops the canvas thread and makes the next run
 * reload the game. destroyApp stops the game and writes the settings back through SaveData.save.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
* General game MIDlet wrapper. Main program class.
*/
public abstract class GameMidlet
	extends MIDlet
	implements CommandListener
{

	/** UI components. */
	private Gauge speedGauge;
	private Gauge levelGauge;
	private Image iconImage;
	/**
	 * Stays null until startApp and becomes null again in destroyApp; startApp relies on that null
	 * check to run its setup only once.
	 */
	private GameCanvas game;

	/** Shows one of the visual components. */
	public final void show( Displayable d )
	{
		Display.getDisplay( this ).setCurrent( d );
		// Requests a collection after each screen switch so memory held only by the replaced
		// screen can be reclaimed.
		System.gc();
	}

	/** Initializes the game. Called once at program launch. */
	protected final void startApp() throws MIDletStateChangeException
	{
		// The platform calls startApp again when it resumes the MIDlet; the paused form stays.
		if ( game != null )
			return;
		System.gc();
		// Must come before any round starts, because Road's constructor and the rival contact code
		// both call Resources.randomInt.
		Resources.initRandom();
		iconImage = Resources.loadImage( getClass().getName() );
		// Loads speed, level and best score before the canvas and menu exist, so the Options
		// gauges and the first round see the stored values.
		SaveData.load( getClass().getName() );
		game = new RaceScreen( this );
		show( createMenu() );
	}

	/** Starts a new round. */
	public final void restart()
	{
		// pause clears running, so the old loop exits at its next check; resume clears loaded, so
		// the new thread calls startGame again with the current SaveData values.
		game.pause();
		game.resume();
	}

	/** Pauses the game and shows the confirm menu. */
	protected final void pauseApp()
	{
		game.pause();
		show( null );
		Form f = new Form( "Paused" );
		f.addCommand( new Command( "Continue", Command.OK, 1 ) );
		f.addCommand( new Command( "Menu", Command.CANCEL, 2 ) );
		f.append( new ImageItem( null, iconImage,
			ImageItem.LAYOUT_CENTER, "[icon]" ) );
		f.setCommandListener( this );
		show( f );
	}

	/** Destroys the game MIDlet, called by the OS. */
	protected final void destroyApp( boolean unconditional ) throws MIDletStateChangeException
	{
		// Guards destroyApp when no canvas exists, for example before startApp has run or after
		// game was already nulled.
		if ( game != null )
			game.pause();
		game = null;
		iconImage = null;
		levelGauge = null;
		speedGauge = null;
		show( null );
		SaveData.save();
		Resources.releaseRandom();
		System.gc();
		notifyDestroyed();
	}

	/** Creates and returns the main menu. */
	private final Form createMenu()
	{
		Form f = new Form( getClass().getName() );
		f.append( "by Alex Example" );
		f.append( new ImageItem( null, iconImage,
			ImageItem.LAYOUT_CENTER, "[icon]" ) );
		f.addCommand( new Command( "Start", Command.OK, 0 ) );
		f.addCommand( new Command( "Options", Command.ITEM, 1 ) );
		f.addCommand( new Command( "Best score", Command.ITEM, 2 ) );
		f.addCommand( new Command( "About", Command.ITEM, 3 ) );
		f.addCommand( new Command( "Exit", Command.ITEM, 4 ) );
		f.setCommandListener( this );
		return f;
	}

	/** Handles commands. */
	public final synchronized void commandAction( Command c, Displayable d )
	{
		// The canvas carries only the Pause command, so any command from it pauses instead of
		// being matched by label.
		if ( d == game )
		{
			pauseApp();
			return;
		}
		String cmd = c.getLabel();
		if ( cmd.equals( "Start" ) || cmd.equals( "New" ) )
			restart();
		else if ( cmd.equals( "Continue" ) )
		{
			// Starts a thread without resume, so loaded stays true and run skips startGame; the
			// paused round continues with its state.
			game.start();
			show( game );
		}
		else if ( cmd.equals( "Exit" ) )
			try
			{
				destroyApp( true );
			}
			catch ( Exception e )
			{
			}
		else if ( cmd.equals( "About" ) )
		{
			String s = getClass().getName() +	"\n" +
				"version: 1.0\n" +
				"author:\n" +
				"Alex Example\n" +
				"web:\n" +
				"www.author.example\n" +
				"wap:\n" +
				"web+/index.wml\n" +
				"mail:\n" +
				"alex@author.example\n" +
				"license: GNU-GPL\n" +
				"copyright (c) 2003";
			Alert a = new Alert( cmd, s, iconImage, null );
			a.setTimeout( Alert.FOREVER );
			// The alert waits for the user because of FOREVER, then returns to the form d that
			// raised the command.
			Display.getDisplay( this )
				.setCurrent( a, d );
		}
		else if ( cmd.equals( "Options" ) )
		{
			Form f = new Form( cmd );
			// Gauges are kept in fields so the OK branch can read them; level ranges 0 to 5 and
			// speed 0 to 10.
			f.append( levelGauge = new Gauge( "Level", true, 5, SaveData.level ) );
			f.append( speedGauge = new Gauge( "Speed", true, 10, SaveData.speed ) );
			f.addCommand( new Command( "OK", Command.BACK, 1 ) );
			f.setCommandListener( this );
			show( f );
		}
		else if ( cmd.equals( "Best score" ) )
		{
			String score = "score: " + SaveData.bestScore;
			Calendar cal = Calendar.getInstance();
			cal.setTime( new Date( SaveData.bestDate ) );
			// Calendar months count from zero, hence the +1; the date reads day.month.year.
			String date = "date: " + cal.get( Calendar.DAY_OF_MONTH ) + "." +
				( cal.get( Calendar.MONTH ) + 1 ) + "." + cal.get( Calendar.YEAR );
			Alert a = new Alert( cmd, score + "\n" + date, null, null );
			a.setTimeout( Alert.FOREVER );
			Display.getDisplay( this )
				.setCurrent( a, d );
		}
		else
		{
			// Reached by OK from Options and by Menu from the pause or game-over forms; only OK
			// copies gauge values, and every path rebuilds the menu.
			if ( cmd.equals( "OK" ) )
			{
				SaveData.speed = speedGauge.getValue();
				SaveData.level = levelGauge.getValue();
				levelGauge = null;
				speedGauge = null;
			}
			show( createMenu() );
		}
	}

}
