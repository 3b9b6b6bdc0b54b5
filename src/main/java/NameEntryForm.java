/*
 * Asks for a player name on a form that holds one text field and an OK command, then hands control
 * back to the game canvas. The form listens to its own commands. On OK, readName copies the field
 * into playerName, the canvas opens its menu, and the canvas becomes the current display. getName
 * returns whatever readName last stored, or "Player" before the first OK.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameEntryForm extends Form implements CommandListener
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	//////////////////////////////////////////////////////////////////////////////////////
	
	// Pointer to display
	private Display display;
	private BalloonCanvas gameCanvas;

	// Name input field
	private TextField nameField;

	// Commands
	private Command okCommand;

	// Player name
	private String playerName;

	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////
	
	// Constructor
	public NameEntryForm(Display d, BalloonCanvas w)
	{
		super(GameStrings.getText(GameStrings.GST_HIGH_SCORES));

		// Set display
		display = d;
		gameCanvas = w;

		// Take events from screen
		setCommandListener(this);

		// Initialize name
		playerName = "Player";
		
		// The field accepts any characters, at most 11 of them. Its label is the prompt text with
		// a colon added.
		nameField = new TextField(GameStrings.getText(GameStrings.GST_LABEL_ENTER_YOUR_NAME) + ":", "", 11, TextField.ANY);
		append(nameField);

		clearField();

		// Prepare commands
		okCommand = new Command(GameStrings.getText(GameStrings.GST_LABEL_OK), Command.OK, 1);

		// Add commands to this screen
		addCommand(okCommand);
	}

	// Called when player press softkeys
	public final void commandAction(Command c, Displayable d)
	{
		if(c == okCommand)
		{
			// The name is stored before control goes back to the canvas.
			readName();

			gameCanvas.openMenu();

			display.setCurrent(gameCanvas);			
		}
	}

	// Clear name field
	private void clearField()
	{
		nameField.setString("");
	}

	private void readName()
	{
		playerName = nameField.getString();

		// An empty entry falls back to "Player", so a name read here is never empty. Text made
		// only of spaces is kept as typed.
		if(playerName.length() == 0)
			playerName = "Player";	
	}

	public final String getName()
	{
		return playerName;
	}
}
