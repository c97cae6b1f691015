import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* The game's main screen. Responsible for game logic and display.
*/
public final class RaceScreen
	extends GameCanvas
{

	/** Anchor point constants. */
	public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public static final int ANCHOR_CENTER = Graphics.HCENTER | Graphics.VCENTER;
	public static final int ANCHOR_TOP_CENTER = Graphics.TOP | Graphics.HCENTER;

	/** Energy gauge height. */
	private static final int GAUGE_HEIGHT = 40;

	/** Anchor point constant. */
	private static final int ANCHOR_TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;

	/** Cached images. */
	private static final Image[] sceneImages;
	private static final Image clockImage;

	/** Static constructor. */
	static
	{
		sceneImages = Resources.loadImages( "d", 5 );
		clockImage = Resources.loadImage( "clock" );
	}

	/** Current game state. */
	private Road road;
	private Bike player;
	private Rival rival;
	private Image scoreImage;
	private int gaugeLeftX;
	private int gaugeRightX;
	private int clockY;
	private int centerX;
	private int score;
	private boolean blink;

	/** Initializes the object, needs a reference of the parent MIDlet. */
	public RaceScreen( GameMidlet parentMidlet )
	{
		super( parentMidlet );
	}

	/** Starts a new round. */
	protected void startGame( int speed, int level, int record )
	{
		// Speed 5 gives 50 ms per frame and speed 10 gives 0 ms, so at top speed the loop never
		// sleeps.
		frameDelay = ( 10 - speed ) * 10;
		centerX = width / 2;
		int w = clockImage.getWidth();
		// The needle runs from the clock's left edge, shifted right by the current speed, to the
		// clock's bottom-centre point.
		gaugeLeftX = width - w;
		clockY = height - clockImage.getHeight();
		gaugeRightX = width - w / 2;
		road = new Road( width, height, level );
		player = new Bike( centerX + 10, height - 10 );
		// The rival's track runs from the top of the road to 10 px below the screen. It holds its
		// position only when the player's speed equals level + 2.
		rival = new Rival( centerX, height - 10, road.topY,
			height + 10, level + 2 );
		blink = false;
		setScore( 0 );
	}

	/** Updates the score. */
	private void setScore( int value )
	{
		score = value;
		// The score image is rebuilt on every change. It is sized to the text width plus 4 px of
		// padding.
		String s = "" + score;
		int w = Font.getDefaultFont().stringWidth( s ) + 4;
		int h = Font.getDefaultFont().getHeight() - 2;
		scoreImage = Image.createImage( w, h + 1 );
		Graphics g = scoreImage.getGraphics();
		g.drawRect( 0, 0, w - 2, h );
		g.drawString( s, 2, 0, Graphics.LEFT | Graphics.TOP );
	}

	/** Called once per frame. */
	protected void update()
	{
		// check who's doing better and steer
		boolean wasAhead = rival.y < player.y;
		// wasAhead records whether the rival was ahead before this frame's moves. It is compared
		// with isAhead below to detect a pass in either direction.
		boolean wrapped =  rival.steer( Bike.speed );

		if ( Bike.speed > 0 )
		{
			// scroll road
			road.scroll( Bike.speed, -Bike.lean );

			// move rival to track
			rival.x = Math.min( road.oldestSegment.centerX, road.newestSegment.centerX ) +
				( Math.abs( road.oldestSegment.centerX - road.newestSegment.centerX ) / 2 );

			// keep player on track
			if (player.x < road.oldestSegment.leftX)
				player.nudge( +2 );
			else if (player.x > road.oldestSegment.rightX)
				player.nudge( -2 );

			// help straightening up if nudged
			if ( Bike.nudged && Math.abs( player.x - road.oldestSegment.centerX ) < 3 )
				Bike.lean = 0;
			player.steer( Bike.lean );
		}

		if ( Math.abs( player.x - rival.x ) < 3 &&
			Math.abs( player.y - rival.y ) < 3 )
			player.nudge( Resources.randomInt( 5 ) - 2 );

		// Energy rises by one per nudge and falls by 5 per overtake. Going past the gauge height
		// ends the round.
		if ( Bike.energy > GAUGE_HEIGHT )
		{
			gameOver( score );
			return;
		}

		// A wrap teleports the rival, which would flip the ahead/behind test and count a pass that
		// never happened.
		if ( wrapped )
			// rival wrapped around the road, no score change this time
			return;

		// update score
		{
			boolean isAhead = rival.y < player.y;
			if ( wasAhead && !isAhead )
			{
				setScore( score + 1 );
				Bike.energy -= 5;
				if ( Bike.energy < 0 )
					Bike.energy = 0;
			}
			else if ( !wasAhead && isAhead )
			{
				score--;
				if ( score < 0 )
					score = 0;
				setScore( score );
			}
		}
	}

	/** Draws everything to the screen. */
	public void paint( Graphics g )
	{
		// clear screen
		g.setGrayScale( 255 );
		g.fillRect( 0, 0, width, height );
		g.setGrayScale( 0 );

		// draw road and background
		road.drawRoad( g );
		g.drawImage( sceneImages[road.sceneType], centerX, 0,
			ANCHOR_TOP_CENTER );

		// draw scoreboard
		g.drawImage( scoreImage, width, 0, ANCHOR_TOP_RIGHT );
		g.setGrayScale( 255 );
		g.fillRect( 0, 0, 5, GAUGE_HEIGHT );
		// Because of the short-circuit, blink only toggles while energy is above 30. So the gauge
		// border flashes only near the limit.
		g.setGrayScale( Bike.energy > 30 && ( blink = !blink ) ? 255 : 0 );
		g.drawRect( 0, 0, 4, GAUGE_HEIGHT );
		g.setGrayScale( 0 );
		// The filled bar's height equals the energy, growing downward from the top.
		g.fillRect( 1, 0, 3, Bike.energy );

		// draw actors
		if (rival.y < road.topY
			|| rival.y > height )
			player.draw( g );
		else
			if ( rival.y > player.y )
			{
				// In this branch the rival is lower on screen, so drawing it last puts it in
				// front. When the rival is off the road rows, only the player is drawn.
				player.draw( g );
				rival.draw( g );
			}
			else
			{
				rival.draw( g );
				player.draw( g );
			}

		// draw speedometer
		g.drawImage( clockImage, width, height, Graphics.BOTTOM | Graphics.RIGHT );
		g.setGrayScale( 0 );
		g.drawLine( gaugeLeftX + Bike.speed, clockY, gaugeRightX, height );
	}

	/** Accelerates the player. */
	protected void accelerate()
	{
		player.accelerate();
	}

	/** Brakes the player. */
	protected void brake()
	{
		player.brake();
	}

	/** Steers left. */
	protected void steerLeft()
	{
		player.steerLeft();
	}

	/** Steers right. */
	protected void steerRight()
	{
		player.steerRight();
	}

}
