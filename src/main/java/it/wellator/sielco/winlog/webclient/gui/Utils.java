/*
 * Static helpers that the web client's widgets use to decide whether to show or enable themselves,
 * build custom cursors, find an OpenTemplate click command, and relay MessageType notifications
 * through the widget tree. showObj and enableObj run the same loop, which ORs a list of
 * conditions, each checked against a gate picked by index. enableObj first tests the user's
 * permission bitmask from AppClientCore's login manager. sendMessageToParent climbs the tree
 * through getParent, which asks each known widget type for its getParentJComponent. It walks down
 * with Swing's getComponents, and two flags decide whether it recurses up, down or not at all.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.enumerations.ButtonCommands;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class Utils
{
	/**
	 * Both icons are loaded once, when the class initialises, from resources in MainStatusBar's
	 * package, so the image files must sit next to that class.
	 */
	public static ImageIcon	winlogNoCom	= new ImageIcon(MainStatusBar.class.getResource("WebServerKo.png"));
	public static ImageIcon	webClientNoCom	= new ImageIcon(MainStatusBar.class.getResource("WinlogKo.png"));

	/**
	 * Returns true when no conditions are given. Otherwise it returns true only if at least one
	 * condition holds, so the list acts as an OR and stops at the first match.
	 */
	public static boolean showObj(ArrayList<TemplateGate> guiGates, ArrayList<ShowCondition> showList)
	{
		ShowCondition curCondition;
		TemplateGate showGate;
		boolean                condition;

		// An empty list means the object has no visibility rule and is always shown.
		if (showList.isEmpty())
			return true;

		Iterator<ShowCondition> showIterator = showList.iterator();
		condition = false;

		while (showIterator.hasNext() && !condition)
		{
			curCondition = showIterator.next();

			// getStatusGate is used as an index into guiGates, so it must lie inside the list
			// whenever the list is non-empty. With no gates, each condition is evaluated against
			// null.
			if (guiGates.size() > 0)
				showGate = guiGates.get(curCondition.getStatusGate());
			else
				showGate = null;

			if (curCondition.isCondition(showGate))
			{
				condition = true;
				break;
			}

		}	

		return condition;
	}
		
	
	/**
	 * access is a bitmask of required permissions, and 0 means none. When it is non-zero, the user
	 * must hold every required bit, and then at least one enable condition must hold, or the list
	 * must be empty.
	 */
	public static boolean enableObj(ArrayList<TemplateGate> guiGates, ArrayList<EnableCondition> enableList, int access)
	{
		boolean userAccessEnabled;
		int userAccess =  AppClientCore.getInstance().getLoginManager().getPermission();
		EnableCondition curCondition;
		TemplateGate enabledGate;
		boolean                condition;
		userAccessEnabled = false;
		
		// With no required access, the result is true at once, and enableList is not evaluated at
		// all.
		if(access==0)
			return true;
		
		// A user with permission 0 is refused every object that requires any access, and so is one
		// whose login (-1) or logout (-2) is still pending.
		if(userAccess<=0)
			return false;
			
		// Every required bit must be present in the user's mask. For example, access 5 with
		// permission 7 gives 5 & 7 = 5, so it is enabled, while permission 6 gives 5 & 6 = 4, so
		// it is refused.
		if( (access & userAccess) == access)
			userAccessEnabled = true;
		
		else
			return false;
		
		// The permission check has already passed here, so an empty condition list enables the
		// object.
		if(enableList.isEmpty())
			return userAccessEnabled;

		Iterator<EnableCondition> enabledIterator = enableList.iterator();
		condition = false;

		while (enabledIterator.hasNext() && !condition)
		{
			curCondition = enabledIterator.next();

			if (guiGates.size() > 0)
				enabledGate = guiGates.get(curCondition.getStatusGate());
			else
				enabledGate = null;

			if (curCondition.isCondition(enabledGate))
			{
				condition = true;
				break;
			}

			
		}	
		
		// userAccessEnabled is always true at this point, so the result depends on whether any
		// condition matched.
		if(condition && userAccessEnabled)
			return true;
		
		else
			return false;
	}
	
	/**
	 * Maps the cursor codes 100 to 104 to PNG images found next to Utils and wraps the image in an
	 * AWT custom cursor.
	 */
	public static Cursor getCursor(int cursor)
	{
		String fileName    = "";
				
		switch(cursor)
		{
			case 100:
				fileName = "Cursor_White.png";
				break;
				
			case 101:
				fileName = "Cursor_Red.png";
				break;
				
			case 102:
				fileName = "Cursor_Yellow.png";
				break;
				
			case 103:
				fileName = "Cursor_Click.png";
				break;
				
			case 104:
				fileName = "Cursor_DoubleClick.png";
				break;
		}

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image cursorImage = toolkit.getImage(Utils.class.getResource(fileName));
		// The hot spot is the image's top-left pixel, so the click point is that corner of the
		// drawn cursor.
		Point cursorHotSpot = new Point(0, 0);
		return toolkit.createCustomCursor(cursorImage, cursorHotSpot, "Cursor");
	}
	
	/**
	 * Returns the parameter of the first OpenTemplate command, or null when the list is empty, the
	 * widget is disabled, or no such command exists.
	 */
	public static String queryOpenTemplateCommand(ArrayList<OnClickCommand> clickCommands, boolean enabled)
	{
		if(clickCommands.size()==0 || !enabled)
			return null;
		else
		{
			OnClickCommand requestedCommand;
			requestedCommand = searchCommandAction(clickCommands, ButtonCommands.OpenTemplate);
			
				// The else below pairs with this if, so a missing OpenTemplate command yields
				// null.
				if(requestedCommand!=null)
					return requestedCommand.getCommandParam();
				
			else
				return null;
		}		
	}

	
	/**
	 * Scans in list order and returns the first command whose action matches. Later duplicates are
	 * ignored, and null is returned when nothing matches.
	 */
	public static OnClickCommand searchCommandAction(ArrayList<OnClickCommand> clickCommands,  ButtonCommands requestedCommandAction)
	{
		Iterator<OnClickCommand> commandIter = clickCommands.iterator();
		OnClickCommand           curCommand;

		while (commandIter.hasNext())
		{
			curCommand = commandIter.next();
			
			// Identity comparison is enough because ButtonCommands values are enum constants.
			if(curCommand.getCommandAction() == requestedCommandAction)
				return curCommand;
		}	
		
		return null;
	}
	
	/**
	 * With sendToFather set, the message goes to the sender's parent. With sendToChild set, it
	 * goes to the children of the current component and, recursively, to their subtrees. With both
	 * flags false, only the sender's direct children are visited. An upward-only call repeats at
	 * each ancestor until getParent returns null, and each time it also notifies that ancestor's
	 * direct children.
	 */
	public static void sendMessageToParent(MessageType message, JComponent sender, boolean sendToFather, 
				                          boolean sendToChild)
	{
		JComponent curComp, child;
		
		if(sendToFather)
		{
			// A null parent means the top of the known widget tree, so propagation stops here and
			// no children are visited.
			curComp = getParent(sender);
			if(curComp==null)
				return;
			
			// Focus moves to the parent before it handles LostFocus, so its handler already sees
			// the new focus owner.
			if (message==MessageType.LostFocus) 
				curComp.requestFocus();
				
			// The parent receives itself, not the original sender, as the second argument.
			if(curComp instanceof SielcoWebClientJFrame)
				((SielcoWebClientJFrame)curComp).getMessage(message, curComp);
			
			else
				if(curComp instanceof SielcoWebClientJGroupbox)
					((SielcoWebClientJGroupbox)curComp).getMessage(message, curComp);
				
				else
					if(curComp instanceof SielcoWebClientJButton)
						((SielcoWebClientJButton)curComp).getMessage(message, curComp);
					
					else
						if(curComp instanceof SielcoWebClientJEdit)
							((SielcoWebClientJEdit)curComp).getMessage(message, curComp);
						
						else
							if(curComp instanceof SielcoWebClientJLabel)
								((SielcoWebClientJLabel)curComp).getMessage(message, curComp);
						
							else
								if(curComp instanceof SielcoWebClientStatusBar)
									((SielcoWebClientStatusBar)curComp).getMessage(message, curComp);
								else
									if(curComp instanceof SielcoWebClientJImage)
										((SielcoWebClientJImage)curComp).getMessage(message, curComp);
									
										else
											if(curComp instanceof SielcoWebClientJFreeChart)
												((SielcoWebClientJFreeChart)curComp).getMessage(message, curComp);
						
												else
													if(curComp instanceof SielcoWebClientJHistView)
														((SielcoWebClientJHistView)curComp).getMessage(message, curComp);
									
														else
															if(curComp instanceof SielcoWebClientJTristateCheckbox)
																((SielcoWebClientJTristateCheckbox)curComp).getMessage(message, curComp);
															
																else
																	if(curComp instanceof SielcoWebClientJToggleButton)
																		((SielcoWebClientJToggleButton)curComp).getMessage(message, curComp);
																
																		else
																			if(curComp instanceof SielcoWebClientJGauge)
																				((SielcoWebClientJGauge)curComp).getMessage(message, curComp);
				                          
																				else
																					if(curComp instanceof SielcoWebClientJCombo)
																						((SielcoWebClientJCombo)curComp).getMessage(message, curComp);
																					
																						else
																							if(curComp instanceof SielcoWebClientJRadioButton)
																								((SielcoWebClientJRadioButton)curComp).getMessage(message, curComp);
																								
																								else
																									if(curComp instanceof SielcoWebClientJSwitch)
																										((SielcoWebClientJSwitch)curComp).getMessage(message, curComp);
																								
																									else
																										if(curComp instanceof SielcoWebClientJPanel)
																											((SielcoWebClientJPanel)curComp).getMessage(message, curComp);
								                       
								                     
									
		}
		else
			curComp = sender;
		
		// Once the message travels down, upward propagation is turned off, both for the rest of
		// this call and for the recursive calls below. This keeps a subtree walk from climbing
		// again.
		if(sendToChild)
			sendToFather = false;
					
		Component[] childs = curComp.getComponents();
		Component component;
 
	    int compCount = curComp.getComponentCount();
	    for (int i=0; i < compCount; i++) 
	    {
	    	// Any exception from the cast or from a child's handler is swallowed, so one failing
	    	// child does not stop the rest. A child that is not a JComponent is skipped, and the
	    	// walk does not recurse into it.
	    	try
	    	{
		      component = childs[i];
		      child = (JComponent)component;
		      
		      // Only frames, buttons, edits, combos, tri-state check boxes, radio buttons and
		      // switches receive the message here. The other types are still recursed into when sendToChild is set.
		      if(child instanceof SielcoWebClientJFrame)
		    	  ((SielcoWebClientJFrame)child).getMessage(message, sender);
				
				else
					if(child instanceof SielcoWebClientJGroupbox)
						; // not forwarded to this component type
					
					else
						if(child instanceof SielcoWebClientJButton)
							((SielcoWebClientJButton)child).getMessage(message, sender);
						
						else
							if(child instanceof SielcoWebClientJEdit)
								((SielcoWebClientJEdit)child).getMessage(message, sender);
							
							else
								if(child instanceof SielcoWebClientJLabel)
									; // not forwarded to this component type
								
								else
									if(child instanceof SielcoWebClientStatusBar)
										; // not forwarded to this component type
									
									else
									if(child instanceof SielcoWebClientJImage)
										; // not forwarded to this component type
									
									else
									if(child instanceof SielcoWebClientJFreeChart)
										; // not forwarded to this component type
									
									else
									if(child instanceof SielcoWebClientJHistView)
										; // not forwarded to this component type
									
									else
									if(child instanceof SielcoWebClientJTristateCheckbox)
										((SielcoWebClientJTristateCheckbox)child).getMessage(message, sender);
									
									else
									if(child instanceof SielcoWebClientJToggleButton)
										; // not forwarded to this component type
									
									else
									if(child instanceof SielcoWebClientJGauge)
										; // not forwarded to this component type
									
									else
										if(child instanceof SielcoWebClientJCombo)
											((SielcoWebClientJCombo)child).getMessage(message, sender);
										else
											if(child instanceof SielcoWebClientJRadioButton)
												((SielcoWebClientJRadioButton)child).getMessage(message, sender);
											else
												if(child instanceof SielcoWebClientJSwitch)
													((SielcoWebClientJSwitch)child).getMessage(message, sender);
		    	
		      // The child becomes the sender in the recursive call, so deeper descendants receive
		      // their immediate container as the sender.
		      if(sendToChild) 
		    	  sendMessageToParent(message, child, sendToFather, sendToChild);
		      
	    	}
	    	catch(Exception e)
	    	{}
	    }	
	    
	    // This is reached only when sendToChild is false. The call repeats one level up with the
	    // current parent as the new sender.
	    if(sendToFather)
	    	sendMessageToParent(message, curComp, sendToFather, sendToChild);
	}
	
	/**
	 * Returns the widget's own recorded parent for the known widget types. It returns null for any
	 * other type or for a null child, and that null ends the upward walk in sendMessageToParent.
	 */
	public static JComponent getParent(JComponent child)
	{
		JComponent parent = null;
		if(child instanceof SielcoWebClientJFrame)
			parent = ((SielcoWebClientJFrame)child).getParentJComponent();
		
		else 
			if(child instanceof SielcoWebClientJGroupbox)
				parent = ((SielcoWebClientJGroupbox)child).getParentJComponent();
			
			else
				if(child instanceof SielcoWebClientJButton)
					parent = ((SielcoWebClientJButton)child).getParentJComponent();

				else
					if(child instanceof SielcoWebClientJEdit)
						parent = ((SielcoWebClientJEdit)child).getParentJComponent();

					else
						if(child instanceof SielcoWebClientJLabel)
							parent = ((SielcoWebClientJLabel)child).getParentJComponent();
	
						else
							if(child instanceof SielcoWebClientStatusBar)
								parent = ((SielcoWebClientStatusBar)child).getParentJComponent();
							
							else
							if(child instanceof SielcoWebClientJImage)
								parent = ((SielcoWebClientJImage)child).getParentJComponent();
							else
							if(child instanceof SielcoWebClientJFreeChart)
								parent = ((SielcoWebClientJFreeChart)child).getParentJComponent();
							else
							if(child instanceof SielcoWebClientJHistView)
								parent = ((SielcoWebClientJHistView)child).getParentJComponent();
							
							else
							if(child instanceof SielcoWebClientJTristateCheckbox)
								parent = ((SielcoWebClientJTristateCheckbox)child).getParentJComponent();
							
							else
							if(child instanceof SielcoWebClientJToggleButton)
								parent = ((SielcoWebClientJToggleButton)child).getParentJComponent();
							
							else
							if(child instanceof SielcoWebClientJGauge)
								parent = ((SielcoWebClientJGauge)child).getParentJComponent();
							
							else
								if(child instanceof SielcoWebClientJCombo)
									parent = ((SielcoWebClientJCombo)child).getParentJComponent();
								else
									if(child instanceof SielcoWebClientJRadioButton)
										parent = ((SielcoWebClientJRadioButton)child).getParentJComponent();
									else
										if(child instanceof SielcoWebClientJSwitch)
											parent = ((SielcoWebClientJSwitch)child).getParentJComponent();
										else
											if(child instanceof SielcoWebClientJPanel)
												parent = ((SielcoWebClientJPanel)child).getParentJComponent();
		
		return parent;
		
	}
 }
