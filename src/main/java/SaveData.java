import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
* The game's vital statistics. Used for storing data between program
* runs.
*/
public final class SaveData
{

	/** Private constructor, only static access allowed. */
	private SaveData()
	{
	}

	/** Store instance, name and cached data. */
	private static String storeName = null;
	private static RecordStore store;

	/** Values. Used by game methods. */
	public static int bestScore = 0, speed = 5, level = 0;
	public static long bestDate = 0;

	/** Opens the store. */
	private static void open()
	{
		try
		{
			// Passing true creates the store when it is missing. A failure leaves the store field
			// unchanged.
			store = RecordStore.openRecordStore( storeName, true );
		}
		catch ( Exception e )
		{
		}
	}

	/** Closes the store. */
	private static void close()
	{
		try
		{
			store.closeRecordStore();
		}
		catch ( Exception e )
		{
		}
	}

	/** Loads the data from store. Must call at program launch. */
	public static void load( String name )
	{
		storeName = name;
		open();
		try
		{
			// Record 1 is the first record added to a fresh store. If it is missing or short, the
			// fields not yet read keep their current values.
			byte[] record = store.getRecord( 1 );
			DataInputStream dis = new DataInputStream(
				new ByteArrayInputStream( record ) );
			// The read order must match the write order in save().
			speed = dis.readInt();
			level = dis.readInt();
			bestScore = dis.readInt();
			bestDate = dis.readLong();
			dis.close();
		}
		catch ( Exception e )
		{
		}
		close();
	}

	/** Saves the data to store. Must call before exit. */
	public static void save()
	{
		close();
		try
		{
			// Deleting and recreating the store makes addRecord produce record 1 again, which is
			// what load() reads.
			RecordStore.deleteRecordStore( storeName );
		}
		catch ( Exception e )
		{
		}
		open();
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			dos.writeInt( speed );
			dos.writeInt( level );
			dos.writeInt( bestScore );
			dos.writeLong( bestDate );
			byte[] record = baos.toByteArray();
			store.addRecord( record, 0, record.length );
		}
		catch ( Exception e )
		{
		}
		close();
	}

}
