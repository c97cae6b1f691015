import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Represents the player.
*/
public class Bike
{

	/** Cached image buffers. */
	private static final Image[] bikeImages;

	/** Static constructor. */
	static
	{
		bikeImages = Resources.loadImages( "Bike", 3 );
	}

	/** The player's coordinates. */
	public int x, y;

	/** The player's speed, lean and collision energy. */
	public static int speed, lean, energy;

	/** Nudged flag when touched road edge. */
	public static boolean nudged;

	/** Index of the frame to draw. */
	protected int frame;

	/** Initializes the object using the parameters. */
	public Bike( int x0, int y0 )
	{
		x = x0;
		y = y0;
		// These fields are static, so constructing any Bike, including a Rival, resets the shared
		// speed, lean, energy and nudged state.
		speed = 0;
		lean = 0;
		energy = 0;
		nudged = false;
		frame = 1;
	}

	/** Selects the frame matching the given lean. @return Always false. */
	public boolean steer( int direction )
	{
		if ( direction < 0 )
			frame = 0;
		else if ( direction == 0 )
			frame = 1;
		else
			frame = 2;
		return false;
	}

	/** Draws the player on the screen based on frame and position. */
	public void draw( Graphics g )
	{
		g.drawImage( bikeImages[frame], x, y,
			RaceScreen.ANCHOR_CENTER );
	}

	/** Used for implementation of the nudged flag. */
	public final void nudge( int direction )
	{
		nudged = true;
		// A nudge cuts speed to 1, sets the lean to direction and adds one energy point. The game
		// ends once energy passes 40.
		speed = 1;
		energy++;
		lean = direction;
	}

	/** Increases player speed, max 10. */
	public final void accelerate()
	{
		nudged = false;
		speed++;
		if ( speed > 10 )
			speed = 10;
	}

	/** Decreases player speed, min 0. */
	public final void brake()
	{
		nudged = false;
		speed--;
		// Stopping also straightens this bike's frame.
		if ( speed < 1 )
		{
			speed = 0;
			steer( 0 );
		}
	}

	/** Leans the bike left, down to -4. */
	public final void steerLeft()
	{
		nudged = false;
		// Steering against the current lean first returns it to 0 instead of reversing it.
		if ( lean > 0 )
		{
			lean = 0;
			return;
		}
		// The lean changes only while moving.
		if ( speed > 0 )
		{
			lean--;
			if ( lean < -4 )
				lean = -4;
		}
	}

	/** Leans the bike right, up to +4. */
	public final void steerRight()
	{
		nudged = false;
		if ( lean < 0 )
		{
			lean = 0;
			return;
		}
		if ( speed > 0 )
		{
			lean++;
			if ( lean > 4 )
				lean = 4;
		}
	}

}
