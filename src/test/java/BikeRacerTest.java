/*
 * Plays the game end to end in the emulator through the Phone helper. Each test starts at the main
 * menu, selects soft-key commands or presses keys, then polls with Phone.waitFor until the display
 * or the game's static state shows the result. Settings and records sit in static fields of
 * SaveData and Bike that persist from test to test, so each test sets the values it relies on
 * before acting. Private fields such as road, score and rival are read by reflection through
 * Phone.field.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
* The player's jobs, each played through the running MIDlet in MicroEmulator.
*/
public class BikeRacerTest
{

	@Before
	public void menu()
	{
		// Launches the host only on the first call, then returns to the menu from any screen,
		// pausing a running race first, so a test that ended elsewhere does not affect the next.
		Phone.start();
	}

	/** Starts a race from the menu and waits for it to run. */
	private static RaceScreen startRace()
	{
		Phone.command( "Start" );
		return Phone.waitForRace();
	}

	/** Waits for an alert over the menu. */
	private static Alert waitForAlert()
	{
		// Commands are handled on the emulator's threads, so the alert is polled for rather than
		// read at once.
		Phone.waitFor( "an alert", new Phone.Condition()
		{
			public boolean holds()
			{
				return Phone.current() instanceof Alert;
			}
		} );
		return (Alert) Phone.current();
	}

	@Test
	public void launchShowsMenu()
	{
		Form f = Phone.toMenu();
		assertEquals( "by Alex Example", ( (StringItem) f.get( 0 ) ).getText() );
		assertNotNull( ( (ImageItem) f.get( 1 ) ).getImage() );
		assertEquals( Arrays.asList( "Start", "Options", "Best score", "About", "Exit" ),
			Phone.commandLabels( f ) );
	}

	@Test
	public void startRunsRaceAtChosenSpeed()
	{
		SaveData.speed = 7;
		RaceScreen race = startRace();
		// The frame delay follows SaveData.speed: 7 gives 30 here, and 8 gives 20 in the options
		// test.
		assertEquals( 30, race.frameDelay );
		assertEquals( 0, Bike.speed );
		assertNotNull( Phone.field( race, "road" ) );
	}

	@Test
	public void rideAcceleratesLeansScrollsAndBrakes()
	{
		final RaceScreen race = startRace();
		// The key goes through the host display, so its effect is waited for instead of asserted
		// at once.
		Phone.key( Canvas.KEY_NUM2 );
		Phone.waitFor( "speed", new Phone.Condition()
		{
			public boolean holds()
			{
				return Bike.speed > 0;
			}
		} );
		final Road road = (Road) Phone.field( race, "road" );
		// Scrolling makes a recycled stripe the newest, so a changed reference shows that the road
		// moved.
		final RoadSegment newest = road.newestSegment;
		Phone.waitFor( "the road to scroll", new Phone.Condition()
		{
			public boolean holds()
			{
				return road.newestSegment != newest;
			}
		} );
		// The lean comes after accelerating because a standing bike does not lean.
		Phone.key( Canvas.KEY_NUM6 );
		Phone.waitFor( "a lean", new Phone.Condition()
		{
			public boolean holds()
			{
				return Bike.lean != 0;
			}
		} );
		Phone.waitFor( "a stop", new Phone.Condition()
		{
			public boolean holds()
			{
				// One press lowers the speed by one step, so the brake key is pressed on every
				// poll until the bike stops.
				Phone.key( Canvas.KEY_NUM8 );
				return Bike.speed == 0;
			}
		} );
	}

	@Test
	public void leavingTheRoadEndsTheRound()
	{
		final RaceScreen race = startRace();
		Phone.waitFor( "game over", new Phone.Condition()
		{
			public boolean holds()
			{
				// Throttle and a right lean on every poll drive the bike off the road.
				Phone.key( Canvas.KEY_NUM2 );
				Phone.key( Canvas.KEY_NUM6 );
				return "Game Over".equals( Phone.title() );
			}
		} );
		Form f = (Form) Phone.current();
		int score = ( (Integer) Phone.field( race, "score" ) ).intValue();
		assertEquals( "score: " + score + "\n", ( (StringItem) f.get( 0 ) ).getText() );
		String verdict = ( (StringItem) f.get( 1 ) ).getText();
		// The score comes from an uncontrolled ride, so either a new record or the stored record
		// line is accepted.
		if ( !verdict.equals( "NEW RECORD!" ) )
			assertEquals( "record: " + SaveData.bestScore, verdict );
		assertEquals( Arrays.asList( "New", "Menu" ), Phone.commandLabels( f ) );

		Phone.command( "New" );
		Phone.waitForRace();
		assertEquals( 0, Bike.energy );
		// The score is read from the earlier race object, so this checks that New resets the round
		// on that same screen.
		assertEquals( 0, ( (Integer) Phone.field( race, "score" ) ).intValue() );
		Phone.toMenu();
	}

	@Test
	public void pauseKeepsRoundAndIgnoresKeys() throws Exception
	{
		RaceScreen race = startRace();
		Road road = (Road) Phone.field( race, "road" );
		Phone.command( "Pause" );
		Form f = Phone.waitForForm( "Paused" );
		assertEquals( Arrays.asList( "Continue", "Menu" ), Phone.commandLabels( f ) );
		// While paused the loop is not running, and a key press leaves the speed as it was.
		assertFalse( race.running );
		int speed = Bike.speed;
		race.keyPressed( Canvas.KEY_NUM2 );
		assertEquals( speed, Bike.speed );

		Phone.command( "Continue" );
		assertSame( race, Phone.waitForRace() );
		assertSame( road, Phone.field( race, "road" ) );

		// The phone pauses and resumes the MIDlet: the round and the unsaved best score stay.
		SaveData.save();
		// Raised after saving, so the value in memory differs from the stored one and would fall
		// back if resuming reloaded the store.
		int best = ++SaveData.bestScore;
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals( best, SaveData.bestScore );
		// A resumed MIDlet shows the pause form, not the race.
		Phone.waitForForm( "Paused" );
		Phone.command( "Continue" );
		assertSame( race, Phone.waitForRace() );
	}

	@Test
	public void optionsAreStoredAndUsedByNextRace()
	{
		// Known values, so the gauges' starting values show that the form reads SaveData.
		SaveData.level = 1;
		SaveData.speed = 4;
		Phone.command( "Options" );
		Form f = Phone.waitForForm( "Options" );
		Gauge level = (Gauge) f.get( 0 );
		Gauge speed = (Gauge) f.get( 1 );
		assertEquals( 1, level.getValue() );
		assertEquals( 4, speed.getValue() );
		level.setValue( 3 );
		speed.setValue( 8 );
		Phone.command( "OK" );
		Phone.waitForForm( "BikeRacer" );
		assertEquals( 3, SaveData.level );
		assertEquals( 8, SaveData.speed );

		RaceScreen race = startRace();
		assertEquals( 20, race.frameDelay );
		// Level 3 gives the rival a target speed of 5.
		assertEquals( 5, ( (Integer) Phone.field( Phone.field( race, "rival" ), "targetSpeed" ) ).intValue() );
	}

	@Test
	public void bestScoreShowsScoreAndDate()
	{
		SaveData.bestScore = 7;
		// Noon UTC on 15 November 2023: the same day in the zones from UTC-11 to UTC+11.
		SaveData.bestDate = 1700049600000L;
		Phone.command( "Best score" );
		Alert a = waitForAlert();
		assertEquals( "score: 7\ndate: 15.11.2023", a.getString() );
		Phone.display().commandAction( Alert.DISMISS_COMMAND, a );
		Phone.waitForForm( "BikeRacer" );
	}

	@Test
	public void aboutShowsAuthorAndLicence()
	{
		Phone.command( "About" );
		Alert a = waitForAlert();
		assertNotNull( a.getImage() );
		String s = a.getString();
		String[] parts = { "BikeRacer", "version: 1.0", "Alex Example", "www.author.example",
			"alex@author.example", "license: GNU-GPL" };
		// Substring checks, so the order of the parts and the text around them do not matter.
		for ( int i = 0; i < parts.length; i++ )
			assertTrue( parts[i], s.indexOf( parts[i] ) >= 0 );
		Phone.display().commandAction( Alert.DISMISS_COMMAND, a );
		Phone.waitForForm( "BikeRacer" );
	}

	@Test
	public void exitSavesAndNextLaunchLoads()
	{
		SaveData.speed = 6;
		SaveData.level = 2;
		SaveData.bestScore = 9;
		SaveData.bestDate = 123456789L;
		Phone.command( "Exit" );
		Phone.waitFor( "the launcher", new Phone.Condition()
		{
			public boolean holds()
			{
				return Phone.current() instanceof List;
			}
		} );
		// Cleared so that the values asserted below can only come from the record stores.
		SaveData.speed = SaveData.level = SaveData.bestScore = 0;
		SaveData.bestDate = 0;

		// The host launches the MIDlet again as Headless did at first, with the same record stores.
		( (Common) MIDletBridge.getMicroEmulator() ).initMIDlet( true );
		Phone.waitForForm( "BikeRacer" );
		assertEquals( 6, SaveData.speed );
		assertEquals( 2, SaveData.level );
		assertEquals( 9, SaveData.bestScore );
		assertEquals( 123456789L, SaveData.bestDate );
	}

}
