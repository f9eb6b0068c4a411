/*
 * Shows one template label as a Swing label, built from a LabelComponent and refreshed by calls to
 * updateGatesValues with the current gate list. The constructor copies geometry, colours, font,
 * border, cursor and alignment, and keeps the raw label text as a printf-style pattern. Each
 * update does the following: it formats the linked gate's value into that pattern, or shows a
 * no-communication icon instead. It may then wrap the text into HTML lines that fit the label
 * width. Last, it reapplies the show and enable conditions. The enable flag set there decides
 * whether mouseClicked may switch the client to another template through AppClientCore.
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
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.template.LabelComponent;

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

public class SielcoWebClientJLabel extends JLabel implements MouseListener {

	private static final long serialVersionUID = -5132063059419145261L;
	/**
	 * Kept only to be returned by getParentJComponent.
	 */
	protected JComponent parent;// i have the parent that instantiate me
	protected int gateIndex;
	/**
	 * Raw template text, reused as the format pattern on every update; the displayed text is
	 * rebuilt from it each time.
	 */
	private String formatLabel = null;

	private ArrayList<OnClickCommand> clickCommands;// command on click
	private ArrayList<ShowCondition> showList;// list of show condition
	private ArrayList<EnableCondition> enableList;// list of enable condition
	private int access;

	protected boolean multiline;
	private String htmlStyles;
	
	/**
	 * Set after the first bad pattern is logged and never reset, so each label logs its format
	 * error at most once.
	 */
	private boolean isUnkownFormatShown=false;
	/**
	 * Gate for mouseClicked, recomputed on each updateGatesValues call.
	 */
	private boolean enable;

	public SielcoWebClientJLabel() {
	}

	public SielcoWebClientJLabel(LabelComponent tc, JComponent parent) {

		this.parent = parent;
		super.setName(tc.getName());

		super.setSize(new Dimension(tc.getWidth(), tc.getHeight()));
		super.setLocation(new Point(tc.getLeft(), tc.getTop()));
		super.setText(tc.getLabel());
		super.setBackground(tc.getBkColor());

		// a fully transparent background keeps the label non-opaque
		if (!tc.getBkColor().equals(new Color(0, 0, 0, 0)))
			super.setOpaque(true);

		super.setForeground(tc.getTxtColor());

		if (!tc.getDescr().isEmpty())
			super.setToolTipText(tc.getDescr());

		super.setFont(tc.getFont());

		super.setBorder(readBorder(tc.getFrame(), tc.getBkColor()));

		if (tc.getCursor() != 0)
			super.setCursor(Utils.getCursor(tc.getCursor()));

		// Until the first update, the label shows this pattern unformatted.
		formatLabel = tc.getLabel();

		gateIndex = tc.getGateIndex();

		setHValign(tc.getHAlign(), tc.getVAlign());

		multiline = tc.getMultiline();

		clickCommands = tc.getClickCommands();

		showList = tc.getShowList();

		enableList = tc.getEnableList();

		access = tc.getAccess();

		// A label with show conditions starts hidden and appears only once updateGatesValues
		// evaluates them.
		if (showList.size() > 0)
			super.setVisible(false);
		else
			super.setVisible(true);

		// With enable conditions or a non-zero access level, clicks are ignored until
		// updateGatesValues computes the flag.
		if (enableList.size() > 0 || access != 0)
			// enable= true if there isn't any enablecondition ad access is
			// granted
			enable = false;
		else
			enable = true;
	}

	/**
	 * Maps template alignment to Swing constants and also records the matching CSS text-align,
	 * used later when the multiline text is wrapped in HTML; unknown horizontal values fall back
	 * to left and vertical ones to top.
	 */
	protected void setHValign(HAlignStyle hStyle, VAlignStyle vStyle) {
		int ha, va;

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
		}
		;

		switch (vStyle) {
		case Center:
			va = SwingConstants.CENTER;
			break;
		case Bottom:
			va = SwingConstants.BOTTOM;
			break;
		default:
			va = SwingConstants.TOP;
		}
		;

		setHorizontalAlignment(ha);
		setVerticalAlignment(va);

	}

	/**
	 * Piatto and any unmatched style give no border; every other style is a raised bevel with
	 * fixed grey tones, and the two thin styles take two of their four colours from the label
	 * background.
	 */
	protected Border readBorder(FrameStyle style, Color bk) {
		switch (style) {
		case Piatto:
			return null;
		case RilievoSottile:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(227, 227, 227), bk,
					new Color(105, 105, 105), bk);
		case BassorilievoSottile:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(160, 160, 160), bk,
					new Color(255, 255, 255), bk);
		case CorniceRialzata:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(227, 227, 227),
					new Color(105, 105, 105), new Color(105, 105, 105), new Color(227, 227, 227));
		case CorniceScavata:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(160, 160, 160),
					new Color(255, 255, 255), new Color(255, 255, 255), new Color(160, 160, 160));
		case RilievoMedio:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 255, 255),
					new Color(227, 227, 227), new Color(105, 105, 105), new Color(160, 160, 160));
		case BassorilievoMedio:
			return BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(105, 105, 105),
					new Color(160, 160, 160), new Color(255, 255, 255), new Color(227, 227, 227));
		}
		;

		return null;
	}

	public void updateGatesValues(ArrayList<TemplateGate> templateGates) {

		String text = formatLabel;

		// NOGATE marks a label without a gate
		if (this.getGateIndex() != XMLNames.NOGATE) {

			// gateIndex is a direct position in templateGates, so it must be within the list's
			// range.
			TemplateGate curGate = templateGates.get(gateIndex);

			// Both failure cases return early, so the text, visibility and enable flag keep their
			// previous values while communication is down.
			if (curGate.getDeviceStatus() == false) {
				this.setIcon(Utils.winlogNoCom);
				this.setText("");
				return;
			}

			if (curGate.getReadResult() == false) {
				this.setIcon(Utils.webClientNoCom);
				this.setText("");
				return;
			}

			this.setIcon(null);

			// Booleans from DigitGate and EventGate are passed as 1 or 0, and numeric and
			// composite patterns are first passed through PrintfWrapper.parseStringNum. Formatting
			// uses Locale.US, so decimals use a dot.
			try {
				if (curGate instanceof StringGate) {					
					text = String.format(Locale.US, formatLabel, ((StringGate) curGate).getValue());
				} else if (curGate instanceof NumericGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringNum(formatLabel),
							((NumericGate) curGate).getValue());
				} else if (curGate instanceof CompositeGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringNum(formatLabel),
							((CompositeGate) curGate).getValue());
				} else if (curGate instanceof DigitGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringDig(formatLabel),
							((DigitGate) curGate).getValue() ? 1 : 0);
				} else if (curGate instanceof EventGate) {
					text = String.format(Locale.US, PrintfWrapper.parseStringDig(formatLabel),
							((EventGate) curGate).getValue() ? 1 : 0);
				}
			} catch (Exception e) {
				// se a video non appare nessuna label significa che la
				// stringa di formattazione è mal scritta.
				if (!isUnkownFormatShown) {
					isUnkownFormatShown = true;
					AppClientCore.getInstance().getLogger().error("Unknown label format string: " + formatLabel);
				}
			}
			
		}

		// Builds HTML by hand, splitting on CRLF and then greedily packing space-separated words
		// up to the label's current width.
		if (multiline) {

			FontMetrics fm = getFontMetrics(getFont());

			if (fm == null) {// nel caos sia nullo affida al jlabel la
								// formattazione
				setText(text);
				return;
			}

			int i = 0;// start of the current line
			String htmlText = "";
			int p;

			// Each pass handles one CRLF-delimited line; the loop ends after the line that has no
			// CRLF after it.
			do {
				p = text.indexOf("\r\n", i);
				String line;

				if (p == -1)
					line = text.substring(i);
				else
					line = text.substring(i, p);

				String[] words = line.split(" ");

				int lineWidth = 0;

				for (int w = 0; w < words.length; w++) {

					// The first word on a line is always placed, even if wider than the label.
					// Example: width 50, "Hello" 30 px, " world" 34 px; 30+34=64 > 50, so the text
					// becomes Hello<br>world.
					if (lineWidth == 0 || (lineWidth + fm.stringWidth(" " + words[w])) <= this.getWidth()) {

						if (lineWidth != 0) {
							// Spaces are written as &nbsp; so the HTML renderer does not wrap
							// again at its own breaks.
							htmlText += "&nbsp;";
							// Width is measured on the raw word and space, while the HTML-encoded
							// form is what gets appended.
							lineWidth += fm.stringWidth(" ");
						}
					} else {
						htmlText += "<br>";
						lineWidth = 0;
					}

					htmlText += PrintfWrapper.htmlEncode(words[w]);
					lineWidth += fm.stringWidth(words[w]);

				}

				if (p == -1) {
					break;
				} else if (text.length() >= p && text.charAt(p) != text.charAt(p + 1)) {
					p++;
				}

				htmlText += "<br>";

				if (text.length() >= p)
					i = p + 1;
				else
					break;

			} while (true);

			// If the font has neither attribute, the property is left with an empty value.
			String styles = htmlStyles + "text-decoration: ";

			if (getFont().getAttributes().containsKey(TextAttribute.UNDERLINE))
				styles = styles + " underline";
			if (getFont().getAttributes().containsKey(TextAttribute.STRIKETHROUGH))
				styles = styles + " line-through";

			text = "<html>" + "<p style=\"" + styles + "\">" + htmlText + "</p>" + "</html>";

			setText(text);

		} else {
			setText(text);
		}

		repaint();

		// Visibility and the enable flag are refreshed only on this path, after the text is set.
		super.setVisible(Utils.showObj(templateGates, showList));

		// If the control is visible/enabled.
		enable = Utils.enableObj(templateGates, enableList, access);

	}

	public int getGateIndex() {
		return gateIndex;
	}

	public void setGateIndex(int gateIndex) {
		this.gateIndex = gateIndex;
	}

	public boolean getMultiline() {
		return multiline;
	}

	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}

	public ArrayList<OnClickCommand> getClickCommands() {
		return clickCommands;
	}

	/**
	 * Walks the list and returns the n-th command, or null when n is negative or past the end.
	 */
	protected OnClickCommand searchCommandAction(int n) {

		Iterator<OnClickCommand> commandIter = clickCommands.iterator();

		int i = 0;

		while (commandIter.hasNext()) {
			OnClickCommand curCommand;

			curCommand = commandIter.next();

			if (i == n) {
				return curCommand;
			}

			i++;
		}

		return null;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		
		// Only the first command is used, and only when the label is enabled.
		if(clickCommands.size()==0 || !enable)
			return;
		
		String templateToBeOpen;
		OnClickCommand requestedCommand=searchCommandAction(0);//get the first command
		
		// Only OpenTemplate is acted on; an empty parameter does nothing, otherwise the current
		// template is closed before the new one is opened.
		if (requestedCommand.getCommandAction() == ButtonCommands.OpenTemplate) {

			templateToBeOpen = requestedCommand.getCommandParam();
			if (templateToBeOpen.length() > 0) {
				// ask the core to switch to the requested template
				AppClientCore.getInstance().closeCurrentTemplate();
				AppClientCore.getInstance().openNewTemplate(templateToBeOpen);
			}
		}
		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {

	}

	@Override
	public void mouseReleased(MouseEvent arg0) {

	}

	/**
	 * Receives messages but does nothing with them.
	 */
	public void getMessage(MessageType message, JComponent sender) {

	}

	public JComponent getParentJComponent() {
		return parent;
	}

}
