/*
 * Maps a "Action,param" string to a ButtonCommands value. Only "Template" reads the second token,
 * as the parameter, and throws if that token is missing. Unknown actions leave commandAction null,
 * and commandParam stays null for every action except Template.
 */
package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.webclient.enumerations.ButtonCommands;

public class OnClickCommand {

	protected ButtonCommands commandAction;
	protected String commandParam;
	
	public OnClickCommand( String szCommand )
	{
		String[]aszValues = szCommand.split(",");
		
		if ( aszValues[0].trim().equals("Template"))
		{
			commandAction = ButtonCommands.OpenTemplate;
			commandParam = aszValues[1].trim();
		}
		else if ( aszValues[0].trim().equals("Close"))
			commandAction = ButtonCommands.CloseTemplate;
		else if ( aszValues[0].trim().equals("Apply"))
			commandAction = ButtonCommands.Apply;
		else if ( aszValues[0].trim().equals("Restore"))
			commandAction = ButtonCommands.Restore;	
	}
	
	public ButtonCommands getCommandAction() {
		return commandAction;
	}

	public String getCommandParam() {
		return commandParam;
	}
	
}
