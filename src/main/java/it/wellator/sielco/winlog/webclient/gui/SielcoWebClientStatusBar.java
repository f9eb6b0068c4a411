/*
 * Renders a configured status-bar label whose text, colors and border switch between listed
 * statuses according to gate values, and which can open another template when clicked. The
 * constructor copies layout, colors, font, border and condition lists from a StatusbarComponent.
 * updateStatus then sets visibility and enablement and calls checkStatus, which applies the first
 * status whose condition holds and then formats the label. The chosen status leaves its format
 * text and gate index in formatLabel and gateIndex, which updateGatesValues reads on every update.
 * Multiline labels are word-wrapped to the label width as HTML.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.PrintfWrapper;
import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.constants.XMLNames;
import it.wellator.sielco.winlog.webclient.enumerations.ButtonCommands;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;
import it.wellator.sielco.winlog.webclient.enumerations.HAlignStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.enumerations.VAlignStyle;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.OnClickCommand;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.StatusbarStatus;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.StatusbarComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class SielcoWebClientStatusBar extends JLabel implements MouseListener {
	
	private static final long serialVersionUID = 5044772329243148795L;
	
	protected JComponent parent;
	
	protected ArrayList<StatusbarStatus> status;
	/**
	 * NOGATE means the label text is shown without formatting any gate value; displayStatus
	 * replaces it with the chosen status's show gate.
	 */
	protected int gateIndex = XMLNames.NOGATE;
	/**
	 * Format template for the displayed text; starts as the component label and is replaced by
	 * each displayed status's text.
	 */
	private String formatLabel = null;
	
	private ArrayList<OnClickCommand> clickCommands;
	private ArrayList<ShowCondition> showList;
	private ArrayList<EnableCondition> enableList;
	/**
	 * A nonzero access level starts the label disabled until updateStatus recomputes enable.
	 */
	private int access;
	
	protected boolean multiline;
	
	/**
	 * Text-align CSS set by setHValign, used as the start of the paragraph style when the text is
	 * wrapped as HTML.
	 */
	private String htmlStyles;

	private FrameStyle style;
	/**
	 * Set after the first format failure so the error is logged only once per label; nothing
	 * clears it.
	 */
	private boolean isUnkownFormatShown = false;
	/**
	 * Checked by queryOpenTemplateCommand and recomputed on each updateStatus.
	 */
	private boolean enable;
	
	public SielcoWebClientStatusBar(StatusbarComponent tc, JComponent parent) {
		this.parent = parent;
		super.setName(tc.getName());
		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		super.setText(tc.getLabel());
		super.setOpaque(true);
		super.setBackground(tc.getBkColor());
		super.setForeground(tc.getTxtColor());
		// An empty description gives a null tooltip instead of an empty one.
		super.setToolTipText(tc.getDescr().isEmpty()?null:tc.getDescr());
		super.setFont(tc.getFont());
		super.setBorder(readBorder(tc.getFrame(), tc.getBkColor()));
		// A cursor code of 0 keeps the default cursor.
		if (tc.getCursor() != 0) {
			super.setCursor(Utils.getCursor(tc.getCursor()));
		}
		
		formatLabel = tc.getLabel();
		
		setHValign(tc.getHAlign(), tc.getVAlign());
		
		style = tc.getFrame();
		
		multiline = tc.getMultiline();
		
		status = tc.getStatusList();

		clickCommands = tc.getClickCommands();
		
		showList = tc.getShowList();
		enableList = tc.getEnableList();
		access = tc.getAccess();
		
		// Labels with show conditions stay hidden until the first updateStatus evaluates them.
		if (showList.size() > 0) {
			super.setVisible(false);
		} else {
			super.setVisible(true);
		}
		
		// Any enable condition or a nonzero access level disables clicks until updateStatus runs.
		if (enableList.size() > 0 || access != 0) {
			enable = false;
		} else {
			enable = true;
		}
	}

	protected int checkStatus(ArrayList<TemplateGate> guiGates) {
		
		// Before the first read completes, gate values are not evaluated and the label keeps its
		// current text; the result is 0 on every path.
		if (!AppClientCore.getInstance().isFirstReadDone()) {
			return 0;			
		}
		
		Iterator<StatusbarStatus> iter = status.iterator();
		StatusbarStatus curStatus;
		
		// Statuses are checked in list order, each against its own gate, and only the first that
		// holds is displayed; if none holds, the previous formatLabel and gateIndex stay in effect
		// for the formatting below.
		while (iter.hasNext()) {
			curStatus = iter.next();
			TemplateGate statusGate = guiGates.get(curStatus.getStatusGate());
			if (curStatus.isCondition(statusGate)) {				
				displayStatus(curStatus);
				break;
			}
		}
		
		updateGatesValues(guiGates);
		
		return 0;
	}

	protected void displayStatus(StatusbarStatus shownStatus) {
		formatLabel = shownStatus.getText();
		setBackground(shownStatus.getBackground());
		setForeground(shownStatus.getForeground());
		// The border is rebuilt because several frame styles paint inner edges in the background
		// color, which the status may have changed.
		setBorder(readBorder(style, shownStatus.getBackground()));
		gateIndex = shownStatus.getShowGate();
	}

	protected void updateGatesValues(ArrayList<TemplateGate> guiGates) {
		
		String text = formatLabel;
		
		// Only a gateIndex other than NOGATE selects a gate to format; with that value
		// formatLabel is shown as it is.
		if (gateIndex != XMLNames.NOGATE) {
			
			TemplateGate curGate = guiGates.get(gateIndex);

			// Numeric and composite values use the template as converted by parseStringNum; digit
			// and event values use parseStringDig and pass 1 or 0 for true or false; any other
			// gate type leaves the template text unchanged.
			try {
				if (curGate instanceof StringGate) {
					text = String.format(Locale.US, formatLabel, ((StringGate)curGate).getValue());
				}
				else if (curGate instanceof NumericGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringNum(formatLabel), ((NumericGate)curGate).getValue());
				}
				else if (curGate instanceof CompositeGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringNum(formatLabel), ((CompositeGate)curGate).getValue());
				}
				else if (curGate instanceof DigitGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringDig(formatLabel), ((DigitGate)curGate).getValue() ? 1 : 0);
				}
				else if (curGate instanceof EventGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringDig(formatLabel), ((EventGate)curGate).getValue() ? 1 : 0);
				}
			}
			catch (Exception e) {
				if (!isUnkownFormatShown) {
					isUnkownFormatShown = true;
					AppClientCore.getInstance().getLogger().error("Unknown label format string: " + formatLabel);						
				}
			}
		}
		
		if (multiline) {
			FontMetrics fm = getFontMetrics(getFont());
			// Without font metrics no width can be measured, so the text is set unwrapped.
			if (fm == null) {
				setText(text);
				return;
			}
	
			int i, p;
			String line;
			String[] words;
			String htmlText = "";
			i = 0;
			
			// Each pass takes the text up to the next CRLF as one line, wraps its words and emits
			// a break before the next line.
			while (true) {
				p = text.indexOf("\r\n", i);
				if (p == -1) {
					line = text.substring(i);
				} else {
					line = text.substring(i,p);
				}			
					
				words = line.split(" ");
				int lineWidth = 0;
								
				// Greedy wrapping: a later word stays on the current line, joined by a
				// non-breaking space, only if the line width plus the width of space and word fits
				// the label width; otherwise a break starts a new line. With width 100 and a space
				// of 5, words of 40 and 50 fit as 95, and a next word of 10 would need 110 and
				// wraps. The first word of a line is always placed, even if wider than the label.
				for (int w = 0; w < words.length; w++) {
					
					if (lineWidth != 0 && lineWidth + fm.stringWidth(" "+words[w]) > this.getWidth()) {
						htmlText += "<br>";
						lineWidth =0;
					} else if (lineWidth != 0) {
						htmlText += "&nbsp;";
						lineWidth += fm.stringWidth(" ");
					}
					
					htmlText += PrintfWrapper.htmlEncode(words[w]);
					lineWidth += fm.stringWidth(words[w]);
					
				}
				
				// For a CRLF, p points at the CR, so it is advanced to the LF and the next line
				// starts just after it.
				if (p == -1) {
					break;
				} else if (text.length() >= p && text.charAt(p) != text.charAt(p+1)) {
					p++;
				}
				htmlText += "<br>";
				if (text.length() >= p) {
					i = p + 1;
				} else {
					break;
				}
			}
			
			// The font's underline and strike-through attributes are carried into the paragraph as
			// text-decoration values; only the presence of each attribute key is checked.
			String styles = htmlStyles + "text-decoration: ";
				
			if (getFont().getAttributes().containsKey(TextAttribute.UNDERLINE)) {
				styles += " underline";
			}			
			if (getFont().getAttributes().containsKey(TextAttribute.STRIKETHROUGH)) {
				styles += " line-through";
			}

			setText("<html><p style=\""+styles+"\">"+htmlText+"</p></html>");
		}
		else {
			setText(text);
		}
	}

	/**
	 * Called with the current gate values: visibility and enablement are recomputed first, then
	 * the status and text; returns checkStatus's result, which is 0.
	 */
	public int updateStatus(ArrayList<TemplateGate> templateGates) {
		
		super.setVisible(Utils.showObj(templateGates, showList));
		enable = Utils.enableObj(templateGates, enableList, access);		
		return checkStatus(templateGates);
	}
	
	/**
	 * Both the Swing alignments and the matching CSS text-align are set, because wrapped HTML
	 * lines are aligned by the paragraph style; unlisted values fall back to left and top.
	 */
	protected void setHValign(HAlignStyle hStyle, VAlignStyle vStyle) {
		int ha;
		int va;

		switch (hStyle) {
		case Center:
			ha = SwingConstants.CENTER;
			htmlStyles = "text-align: center;";
			break;
		case Right:
			ha = SwingConstants.RIGHT;
			htmlStyles = "text-align: right;";
			break;				
		default:
			ha = SwingConstants.LEFT;
			htmlStyles = "text-align: left;";
			break;				
		}
		
		switch (vStyle) {
		case Center:
			va = SwingConstants.CENTER;
			break;
		case Bottom:
			va = SwingConstants.BOTTOM;
			break;				
		default:
			va = SwingConstants.TOP;
			break;				
		}
			
		this.setHorizontalAlignment(ha);
		this.setVerticalAlignment(va);	
	}
	
	
	/**
	 * Maps a frame style to a raised bevel border with fixed highlight and shadow colors, some
	 * styles using bk for the inner edges; Piatto and any unlisted style give no border.
	 */
	protected Border readBorder(FrameStyle style, Color bk) {
		switch (style) {
			default:
			case Piatto:
				return null;
			
			case RilievoSottile:
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(227,227,227), bk, new Color(105,105,105), bk);
			
			case BassorilievoSottile:
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(160,160,160), bk, new Color(255,255,255), bk);

			case CorniceRialzata:
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(227,227,227), new Color(105,105,105), new Color(105,105,105), new Color(227,227,227));

			case CorniceScavata:
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(160,160,160), new Color(255,255,255), new Color(255,255,255), new Color(160,160,160));
		
			case RilievoMedio:
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255,255,255), new Color(227,227,227), new Color(105,105,105), new Color(160,160,160));			
			
			case BassorilievoMedio:
				return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(105,105,105), new Color(160,160,160), new Color(255,255,255), new Color(227,227,227));			
		}
	}
	
	public ArrayList<OnClickCommand> getClickCommands() {
		return this.clickCommands;
	}

	
	/**
	 * Returns the parameter of the first OpenTemplate command, or null when the label has no
	 * commands, is disabled, or has no such command.
	 */
	public String queryOpenTemplateCommand() {
		if (this.clickCommands.size() == 0 || !enable) {
			return null;
		}
		OnClickCommand requestedCommand = searchCommandAction(ButtonCommands.OpenTemplate);
		
		if (requestedCommand != null) {
			return requestedCommand.getCommandParam();
		} else {
			return null;
		}				
	}
	
	/**
	 * Linear search returning the first command with the given action, or null if none matches.
	 */
	protected OnClickCommand searchCommandAction(ButtonCommands requestedCommandAction) {
		for (Iterator<OnClickCommand> commandIter = clickCommands.iterator(); commandIter.hasNext(); ) {
			OnClickCommand curCommand = commandIter.next();
			if (curCommand.getCommandAction() == requestedCommandAction) {
				return curCommand;
			}
		}
		return null;
	}


	/**
	 * A click on an enabled label with an OpenTemplate command closes the current template before
	 * opening the named one.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		String templateToBeOpen = queryOpenTemplateCommand();
		if (templateToBeOpen != null) {
			AppClientCore.getInstance().closeCurrentTemplate();			
			AppClientCore.getInstance().openNewTemplate(templateToBeOpen);
		}			
	}


	@Override
	public void mousePressed(MouseEvent e) {
		// Not used			
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Not used			
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Not used		
	}


	@Override
	public void mouseExited(MouseEvent e) {
		// Not used		
	}

	public void getMessage(MessageType message, JComponent sender) {
		// Not used
	}

	/**
	 * Returns the container passed to the constructor.
	 */
	public JComponent getParentJComponent() {
		return parent;
	}
}
