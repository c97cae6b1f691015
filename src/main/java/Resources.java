import java.util.Random;

import javax.microedition.lcdui.Image;

/**
* Image loading and random number helpers used by the entire MIDlet.
*/
public final class Resources
{

	/** Random number generator, used by the entire MIDlet. */
	private static Random random;

	/** Initializes random number. */
	public static void initRandom()
	{
		random = new Random();
	}

	/** Nulls out the number generator for the garbage collector. */
	public static void releaseRandom()
	{
		random = null;
	}

	/** Generates a random number between [0..bound). */
	public static int randomInt( int bound )
	{
		// bound must be positive, and initRandom must have run first.
		return Math.abs( random.nextInt() % bound );
	}

	/** Loads a single image by the given id. */
	public static Image loadImage( String id )
	{
		try
		{
			// Ids map to root resources named "/<id>.png". Any failure, including out of memory,
			// returns null instead of throwing.
			return Image.createImage( "/" + id + ".png" );
		}
		catch ( Exception e )
		{
			return null;
		}
		catch ( OutOfMemoryError oomer )
		{
			return null;
		}
	}

	/** Creates and returns a cached set of images. Id is used the same way,
	  * [id][0..size-1]. */
	public static final Image[] loadImages( String id, int size )
	{
		// For example, loadImages("Bike", 3) loads Bike0, Bike1 and Bike2.
		Image[] images = new Image[size];
		for ( int i = 0; i < images.length; i++ )
			images[i] = loadImage( id + i );
		return images;
	}

}
