/*
 * String constants naming template object kinds; the values are the texts to match, and several
 * differ from their constant names, for example IMAGE is "Bitmap", RADIOBUTTON is "RadioBtn" and
 * STATUBAR is "St_Bar".
 */
package it.wellator.sielco.winlog.webclient.constants;

public final class XMLObjectTypes
{
//---------------------------- Class Attributes
	
	public static final String BUTTON="Button";
	public static final String LABEL="Label";
	public static final String EDIT="Edit";
	public static final String IMAGE="Bitmap";
	public static final String FRAME="Frame";
	public static final String CHECKBOX="CheckBox";
	public static final String COMBOBOX="ComboBox";
	public static final String GROUPBOX="GroupBox";
	public static final String RADIOBUTTON="RadioBtn";
	public static final String SWITCH="Switch";
	public static final String CHART="Chart";
	public static final String GAUGE="Gauge";
	public static final String STATUBAR="St_Bar";
	public static final String LED="Led";
	public static final String HISTVIEW="HistView";
	public static final String UPDOWN="UpDown";
}
