/**
* Represents a road stripe.
*/
public class RoadSegment
{

	/** Road perspective. */
	public static int perspective;

	/** Coordinates. */
	public int leftX;
	public int rightX;
	public int centerX;
	public int rowY;

	/** Initializes the object with a center-coordinate. */
	public RoadSegment( int centerX, int rowY )
	{
		this.centerX = centerX;
		this.rowY = rowY;
		layout();
	}

	/** Calculate the stripe's apparent shape on the screen. */
	public void layout()
	{
		// The half-width grows 2 px per row down. With perspective 150 and rowY 80, the half-width
		// is 10.
		int x = 2 * rowY - perspective;
		leftX = centerX - x;
		rightX = centerX + x;
	}

}
