/*
 * Checks the rules of the bike, rival, road, scoring and saving on objects that the test builds
 * and calls directly on its own thread, while the MIDlet waits at its menu. A race screen comes
 * from round(), which needs the running GameMidlet from the bridge. Speed, lean and energy are
 * static on Bike, so the player and the rival share them, and tests set them before asserting.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
* The rules that the jobs rest on, checked on the game's own objects while the
* MIDlet waits at its menu.
*/
public class RulesTest
{

	@Before
	public void menu()
	{
		Phone.start();
	}

	/** A round of a race screen that the host does not show. */
	private static RaceScreen round()
	{
		RaceScreen race = new RaceScreen( (GameMidlet) MIDletBridge.getCurrentMIDlet() );
		race.startGame( 5, 0, 0 );
		return race;
	}

	@Test
	public void bikeSpeedAndLeanStayInBounds()
	{
		Bike bike = new Bike( 0, 0 );
		bike.steerRight();
		assertEquals( "no lean while standing", 0, Bike.lean );
		// Twelve presses stop at 10, the top speed.
		for ( int i = 0; i < 12; i++ )
			bike.accelerate();
		assertEquals( 10, Bike.speed );
		// Six left steers stop at a lean of -4.
		for ( int i = 0; i < 6; i++ )
			bike.steerLeft();
		assertEquals( -4, Bike.lean );
		bike.steerRight();
		assertEquals( "steering back straightens first", 0, Bike.lean );
		bike.steer( 3 );
		for ( int i = 0; i < 12; i++ )
			bike.brake();
		assertEquals( 0, Bike.speed );
		assertEquals( 1, bike.frame );
		// From a standstill one nudge sets speed 1, lean -2 and energy 1 together.
		bike.nudge( -2 );
		assertEquals( 1, Bike.speed );
		assertEquals( -2, Bike.lean );
		assertEquals( 1, Bike.energy );
	}

	@Test
	public void rivalHoldsClimbsDropsAndWraps()
	{
		Rival rival = new Rival( 0, 50, 40, 70, 3 );
		// steer reports a wrap: false while y holds at 50, true in the two wraps below.
		assertFalse( rival.steer( 3 ) );
		assertEquals( 50, rival.y );
		rival.steer( 5 );
		assertEquals( 51, rival.y );
		assertEquals( 2, rival.frame );
		rival.y = 42;
		rival.steer( 0 );
		assertEquals( 0, rival.frame );
		// From y 0 it wraps to 70, and from 70 steering with 5 wraps back to 0.
		rival.y = 0;
		assertTrue( rival.steer( 0 ) );
		assertEquals( 70, rival.y );
		assertTrue( rival.steer( 5 ) );
		assertEquals( 0, rival.y );
		assertEquals( -1, rival.frame );
	}

	@Test
	public void roadRecyclesBottomStripeAtTop()
	{
		Road road = new Road( 176, 200, 0 );
		assertEquals( 175, road.topY );
		assertEquals( 10, road.newestSegment.rightX - road.newestSegment.centerX );
		RoadSegment bottom = road.oldestSegment;
		// The bottom stripe moves to the top row and becomes the newest; the stripe above it
		// becomes the oldest, at row 199 with centre 92.
		road.scroll( 1, 2 );
		assertSame( bottom, road.newestSegment );
		assertEquals( road.topY, bottom.rowY );
		assertEquals( 199, road.oldestSegment.rowY );
		assertEquals( 92, road.oldestSegment.centerX );
	}

	@Test
	public void passingMovesScoreAndEnergy()
	{
		RaceScreen race = round();
		Bike player = (Bike) Phone.field( race, "player" );
		Bike rival = (Bike) Phone.field( race, "rival" );

		// With the rival one row above the player at speed 3, update counts a pass: score 1, and
		// energy falls from 3 to 0.
		Bike.energy = 3;
		Bike.speed = 3;
		rival.y = player.y - 1;
		race.update();
		assertEquals( "passing the rival", 1, Phone.field( race, "score" ) );
		assertEquals( 0, Bike.energy );

		Bike.speed = 0;
		race.update();
		assertEquals( "passed by the rival", 0, Phone.field( race, "score" ) );
		rival.y = player.y;
		race.update();
		assertEquals( "never below 0", 0, Phone.field( race, "score" ) );

		rival.y = 0;
		race.update();
		assertEquals( "a wrap is no pass", 0, Phone.field( race, "score" ) );
	}

	@Test
	public void gameOverKeepsOnlyAHigherRecord()
	{
		RaceScreen race = round();
		SaveData.bestScore = 3;
		// running is set before each gameOver, as a live round would have it.
		race.running = true;
		// 5 beats the record of 3, so it is stored with a date.
		race.gameOver( 5 );
		final Form f = Phone.waitForForm( "Game Over" );
		assertEquals( "NEW RECORD!", ( (StringItem) f.get( 1 ) ).getText() );
		assertEquals( 5, SaveData.bestScore );
		assertTrue( SaveData.bestDate > 0 );

		race.running = true;
		race.gameOver( 4 );
		// Both forms have the same title, so the wait is for a different form object.
		Phone.waitFor( "the second form", new Phone.Condition()
		{
			public boolean holds()
			{
				return Phone.current() != f;
			}
		} );
		assertEquals( "record: 5", ( (StringItem) ( (Form) Phone.current() ).get( 1 ) ).getText() );
		assertEquals( 5, SaveData.bestScore );
	}

	@Test
	public void arrowsAndKeypadDriveTheBike()
	{
		RaceScreen race = round();
		race.running = true;
		// Each arrow and keypad pair gives two steps: speed goes from 0 to 2 and lean from 0 to 2;
		// left then takes lean from 2 through 0 to -1, and down takes speed from 2 to 0.
		race.keyPressed( race.getKeyCode( Canvas.UP ) );
		race.keyPressed( Canvas.KEY_NUM2 );
		assertEquals( 2, Bike.speed );
		race.keyPressed( race.getKeyCode( Canvas.RIGHT ) );
		race.keyPressed( Canvas.KEY_NUM6 );
		assertEquals( 2, Bike.lean );
		race.keyPressed( race.getKeyCode( Canvas.LEFT ) );
		race.keyPressed( Canvas.KEY_NUM4 );
		assertEquals( -1, Bike.lean );
		race.keyPressed( race.getKeyCode( Canvas.DOWN ) );
		race.keyPressed( Canvas.KEY_NUM8 );
		assertEquals( 0, Bike.speed );
		race.pause();
	}

	@Test
	public void missingStoreKeepsDefaults()
	{
		SaveData.speed = 5;
		SaveData.bestScore = 2;
		// A store that does not exist leaves the values in memory as they were.
		SaveData.load( "NoSuchStore" );
		assertEquals( 5, SaveData.speed );
		assertEquals( 2, SaveData.bestScore );
	}

}
