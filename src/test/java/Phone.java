import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
* Test driver: starts BikeRacer once in MicroEmulator's headless host and
* works it as a player does, through commands and keys.
*/
public final class Phone
{

	private static boolean started;

	/** Starts the MIDlet the first time it is called, and waits for its menu. */
	public static synchronized void start()
	{
		if ( !started )
		{
			started = true;
			Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "BikeRacer" } );
		}
		toMenu();
	}

	/** The host's access to the running MIDlet's display. */
	public static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The screen shown now. */
	public static Displayable current()
	{
		return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
	}

	/** The title of the form shown now, or null. */
	public static String title()
	{
		Displayable d = current();
		return d instanceof Form ? ( (Form) d ).getTitle() : null;
	}

	/** Selects the soft-key command with the given label on the screen shown now. */
	public static void command( String label )
	{
		display().commandAction( new Command( label, Command.SCREEN, 1 ), current() );
	}

	/** Presses a key once. */
	public static void key( int code )
	{
		display().keyPressed( code );
		display().keyReleased( code );
	}

	/** Waits up to ten seconds for the condition; fails when it does not come. */
	public static void waitFor( String what, Condition c )
	{
		long end = System.currentTimeMillis() + 10000;
		while ( !c.holds() )
		{
			if ( System.currentTimeMillis() > end )
				throw new AssertionError( "timed out waiting for " + what + ", showing " + current() );
			try
			{
				Thread.sleep( 20 );
			}
			catch ( InterruptedException e )
			{
				throw new AssertionError( e );
			}
		}
	}

	/** Waits for a form with the given title. */
	public static Form waitForForm( final String title )
	{
		waitFor( "form " + title, new Condition()
		{
			public boolean holds()
			{
				return title.equals( title() );
			}
		} );
		return (Form) current();
	}

	/** Waits for the race screen, running. */
	public static RaceScreen waitForRace()
	{
		waitFor( "the race", new Condition()
		{
			public boolean holds()
			{
				return current() instanceof RaceScreen && ( (RaceScreen) current() ).running;
			}
		} );
		return (RaceScreen) current();
	}

	/** Brings the game back to its main menu from wherever it is. */
	public static Form toMenu()
	{
		waitFor( "a screen", new Condition()
		{
			public boolean holds()
			{
				return current() != null && !"Please Wait!".equals( title() );
			}
		} );
		if ( current() instanceof RaceScreen )
		{
			command( "Pause" );
			waitForForm( "Paused" );
			// The loop thread may still finish the frame it is in before it sees the pause.
			try
			{
				Thread.sleep( 200 );
			}
			catch ( InterruptedException e )
			{
			}
		}
		if ( !"BikeRacer".equals( title() ) )
			command( "Menu" );
		return waitForForm( "BikeRacer" );
	}

	/** Reads a private field of the game, as a debugger would. */
	public static Object field( Object o, String name )
	{
		try
		{
			java.lang.reflect.Field f = o.getClass().getDeclaredField( name );
			f.setAccessible( true );
			return f.get( o );
		}
		catch ( Exception e )
		{
			throw new AssertionError( e );
		}
	}

	/** The labels of the commands on a screen, which the host keeps to itself. */
	public static java.util.List commandLabels( Displayable d )
	{
		try
		{
			java.lang.reflect.Method m = Displayable.class.getDeclaredMethod( "getCommands" );
			m.setAccessible( true );
			java.util.List labels = new java.util.ArrayList();
			for ( Object c : (java.util.Vector) m.invoke( d ) )
				labels.add( ( (Command) c ).getLabel() );
			return labels;
		}
		catch ( Exception e )
		{
			throw new AssertionError( e );
		}
	}

	/** A condition to wait for. */
	public interface Condition
	{
		boolean holds();
	}

}
