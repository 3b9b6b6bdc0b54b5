import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// This class provides the functionality to play MIDI files in the game

public final class MidiPlayer
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	//////////////////////////////////////////////////////////////////////////////////////

	// Player object to control media file
	private Player player = null;

	// Name of resource currently loaded
	private String resourceName = "xxx";

	// Is the sound playing already or it needs to start?
	private boolean playing;

	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////

	// Constructor
	public MidiPlayer()
	{
		player = null;
		resourceName = "xxx";
		playing = false;
	}

	// Methods

	/**
	**		Load a MIDI resource, unless it is already the current one
	**/
	public final boolean load(String midiFileName)
	{
		// An equal name means this resource is already loaded, so the current player and its
		// playing state are kept.
		if(resourceName.compareTo(midiFileName) == 0)
			return true;

		resourceName = midiFileName;

		try
		{
			// The old player is stopped and released before the new one is created. close() also
			// clears the playing flag, so play() is not blocked for the new player.
			stop();
			close();

			player = Manager.createPlayer(getClass().getResourceAsStream(midiFileName), "audio/midi");

			if(player != null)
			{
				player.realize();

				VolumeControl vc;

				// The level is on the 0–100 scale. Prefetch only runs when the player offers a
				// VolumeControl.
				if((vc =(VolumeControl)player.getControl("VolumeControl")) != null)
				{
					vc.setLevel(60);

					player.prefetch();
				}
			}

			return true;
		}
		catch(Exception e)
		{
			// On failure the player is released and nulled, so stop(), play() and close() do
			// nothing until a later load succeeds. The name is forgotten, so loading the same
			// file again tries again.
			if(player != null)
				player.close();

			player = null;
			resourceName = "xxx";
		}

		return false;
	}

	public final void close()
	{
		if(player != null)
		{
			// Cleared here so that the next play() is not skipped.
			playing = false;

			player.close();

			player = null;
		}
	}

	/**
	**		Stop MIDI sequence
	**/
	public final void stop()
	{
		try
		{
			if(player != null)
			{
				player.stop();

				playing = false;
			}
		}
		catch(MediaException me)
		{
		}
	}

	/**
	**		Play MIDI file
	**/
	public final void play(boolean looping)
	{
		// Repeated calls while playing do nothing. Loop mode can only change after stop() or
		// close().
		if(playing)
			return;

		try
		{
			if(player != null)
			{
				// A count of -1 repeats until stopped; 1 plays once.
				player.setLoopCount(looping ? -1 : 1);

				player.start();

				playing = true;
			}
		}
		catch(MediaException me)
		{
		}
	}
}
