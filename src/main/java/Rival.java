import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Represents a rival who makes the game funny.
*/
public final class Rival
	extends Bike
{

	/** Cached bot images. */
	private static final Image[] botImages;

	/** Static constructor. */
	static
	{
		botImages = Resources.loadImages( "Bot", 3 );
	}

	/** Bot-related variables. */
	private final int roadTop, roadBottom, targetSpeed;

	/** Initializes the object. Set the track for the bot. */
	public Rival( int x0, int y0, int roadTop, int roadBottom, int targetSpeed )
	{
		super( x0, y0 );
		this.roadTop = roadTop;
		this.roadBottom = roadBottom;
		this.targetSpeed = targetSpeed;
		frame = 2;
	}

	/** Moves the bot relative to the given speed and picks its frame.
	  * @return True when the bot wrapped around the road. */
	public boolean steer( int speed )
	{
		// A slower player makes the rival climb (y falls), and a faster one makes it drop back.
		if ( speed == targetSpeed )
			return false;
		y += speed < targetSpeed ? -1 : 1;
		boolean wrapped = false;
		// Leaving either end of 0..roadBottom wraps the rival to the other end and reports it, so
		// no score change is counted.
		if ( y < 0 )
		{
			y = roadBottom;
			wrapped = true;
		}
		else if ( y > roadBottom )
		{
			y = 0;
			wrapped = true;
		}
		// The frame depends on depth below the road top: above the road it is hidden (-1), and the
		// smallest frame is used for the first 3 rows.
		int row = y - roadTop;
		if ( row < 0 )
			frame = -1;
		else if ( row < 3 )
			frame = 0;
		else if ( row < 10 )
			frame = 1;
		else
			frame = 2;
		return wrapped;
	}

	/** Draws the bot when visible. */
	public void draw( Graphics g )
	{
		if ( frame < 0 )
			return;
		g.drawImage( botImages[frame], x, y,
			Graphics.HCENTER | Graphics.VCENTER );
	}

}
