/*
 * Simulates the road as 25 one-pixel stripes filling the bottom rows of the screen. Each scroll
 * moves every stripe down by the speed. A stripe that reaches the bottom is moved back to the top,
 * so the array works as a ring. newestSegment is always the top stripe and oldestSegment the
 * bottom one. sceneType walks between 0 and 4 and sets both the curve added to each new stripe and
 * the length of the next period.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Landscape, road, background and other related information.
*/
public final class Road
{

	/** Road size. */
	private static final int MAX_INDEX = 24;

	/** Cached graphics. */
	private final Image terrainImage;

	/** Road stripe objects. */
	private final RoadSegment[] segments = new RoadSegment[MAX_INDEX + 1];
	public RoadSegment newestSegment, oldestSegment;
	public int topY;

	/** Road screen position. */
	private final int bottomY;

	/** Current background index. Top of a scene. */
	public int sceneType;

	/** Background image. */
	private final Image backgroundImage;
	private final int backgroundY, backgroundEnd, backgroundWidth, backgroundStart;
	private int backgroundX;

	/** Current turn and turn timers. */
	private int curve, timer, period;

	/** Current terrain position. */
	private int terrainY, terrainHeight;

	/** Initializes with screen size and number. */
	public Road( int screenWidth, int screenHeight, int backgroundNumber )
	{
		topY = screenHeight - segments.length;
		bottomY = screenHeight;
		// Gives half widths of 2*rowY - perspective. With screenHeight 100: topY 75, perspective
		// 140, the top row is 10 wide each side and the bottom row 58.
		RoadSegment.perspective = 2 * topY - 10;
		int x = screenWidth / 2;
		for ( int i = 0; i < segments.length; i++ )
			segments[i] = new RoadSegment( x, topY + i );
		newestSegment = segments[0];
		oldestSegment = segments[MAX_INDEX];
		timer = 0;
		curve = 0;
		period = 50;
		sceneType = Resources.randomInt( 5 );
		terrainY = topY - terrainHeight;
		terrainImage = createTerrain( screenWidth, segments.length );
		backgroundImage =
			Resources.loadImage( "bg" + backgroundNumber );
		backgroundWidth = backgroundImage.getWidth();
		backgroundStart = -backgroundWidth;
		backgroundEnd = screenWidth + backgroundWidth;
		backgroundY = topY - backgroundImage.getHeight();
		backgroundX = 0;
	}

	/** Called once for each frame. */
	public void scroll( int speed, int turnSpeed )
	{
		terrainY += speed;
		// The terrain image is one tile taller than the road, so stepping back by terrainHeight
		// keeps the tile pattern continuous.
		if ( terrainY > topY )
			terrainY = topY - terrainHeight;
		backgroundX += turnSpeed;
		if ( backgroundX < backgroundStart
			|| backgroundX > backgroundWidth )
			backgroundX = 0;
		int j = turnSpeed * 2;
		timer++;
		if ( timer == period )
		{
			timer = 0;
			// sceneType stays in 0 to 4, matching the five scene images, so curve is -2 to 2. For
			// example sceneType 3 gives curve 1 and a 10-frame period, while straight scene 2
			// lasts 30 frames.
			period = sceneType == 2 ? 30 : 10;
			curve = sceneType - 2;
			if ( sceneType == 0 )
				sceneType = 1;
			else if ( sceneType == 4 )
				sceneType = 3;
			else
				sceneType += Resources.randomInt( 3 ) - 1;
		}
		for ( int i = 0; i < segments.length; i++ )
			segments[i].centerX += j;
		for ( int k = 0; k < speed; k++ )
			for ( int i = 0; i < segments.length; i++ )
			{
				segments[i].rowY++;
				if ( segments[i].rowY == bottomY )
				{
					segments[i].rowY = topY;
					segments[i].centerX = newestSegment.centerX + curve;
					newestSegment = segments[i];
					// Stripes move in lockstep, so the entry before the recycled one in the array
					// is now the bottom row; index 0 wraps to 24.
					oldestSegment = segments[ i != 0 ? i -1 : MAX_INDEX ];
				}
			}
		for ( int i = 0; i < segments.length; i++ )
			segments[i].layout();
	}

	/** Draws the road, background and other player-related details. */
	public void drawRoad( Graphics g )
	{
		// draw terrain
		g.drawImage( terrainImage, 0, terrainY, RaceScreen.ANCHOR_TOP_LEFT );
		// draw road stripes
		for ( int i = 0; i < segments.length; i++ )
		{
			g.drawLine( segments[i].leftX, segments[i].rowY,
				segments[i].rightX, segments[i].rowY );
			// Dots are tied to array entries, not rows, so every seventh stripe carries a centre
			// mark that travels with the road.
			if ( i % 7 == 0 )
			{
				g.setGrayScale( 255 );
				g.drawLine( segments[i].centerX, segments[i].rowY,
					segments[i].centerX, segments[i].rowY );
				g.setGrayScale( 0 );
			}
		}
		// draw background
		for ( int i = backgroundX - backgroundWidth;
			i < backgroundEnd;
			i += backgroundWidth )
			g.drawImage( backgroundImage,
				i, backgroundY, RaceScreen.ANCHOR_TOP_CENTER );
	}

	/** Creates and returns a tiling background terrain image. */
	private Image createTerrain( int screenWidth, int roadHeight )
	{
		Image tileImage = Resources.loadImage( "terrain" );
		int tileWidth = tileImage.getWidth();
		terrainHeight = tileImage.getHeight();
		int width = screenWidth + tileWidth;
		int height = roadHeight + terrainHeight;
		Image image = Image.createImage( width, height );
		Graphics g = image.getGraphics();
		for ( int x = 0; x < width; x += tileWidth )
			for ( int y = 0; y < height; y += terrainHeight )
				g.drawImage( tileImage, x, y,
					RaceScreen.ANCHOR_TOP_LEFT );
		return image;
	}
}
