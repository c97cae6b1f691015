/**
* Main MIDlet class.
*/
public final class BikeRacer
	extends GameMidlet
{

}
