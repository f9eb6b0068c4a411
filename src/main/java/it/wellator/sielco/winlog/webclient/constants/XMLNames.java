/*
 * Collects the XML element names that template readers such as XMLTemplateElement look up, plus a
 * few non-tag values. The first group are tags common to every object and the second are tags for
 * particular object kinds. Several constants share one text: SUBST_COLOR and BKCOLOR are both
 * "BkColor", and REMOVE_COLOR and LED_TRANSP_COLOR are both "BmpBkC". Changing one of those values
 * therefore makes the two constants match different tags.
 */
package it.wellator.sielco.winlog.webclient.constants;

public final class XMLNames
{
//---------------------------- Class Attributes
	
	public static final String ROOT="Template";

	
	//Main Tags in a Common Template

	public static final String OBJECT="sObj";
	/**
	 * Read by getAccess, where a missing tag yields 0.
	 */
	public static final String ACCESS="Access";
	/**
	 * Text is "left,top" and is split on commas by getLeft and getTop. A missing tag makes both
	 * throw NullStringException.
	 */
	public static final String POSITION="Pos";
	/**
	 * Text is "width,height". When the tag is missing, getWidth returns 800 and getHeight returns
	 * 600.
	 */
	public static final String SIZE="Size";
	public static final String OBJECTTYPE="Object";
	public static final String ALIGN="Align";
	public static final String FRAME="Frame";
	public static final String TXTCOLOR="TxtColor";
	public static final String VALIDATOR="Validator";
	/**
	 * Read by getTemplateGates. Each child except Gates becomes one gate.
	 */
	public static final String SGATES="sGates";
	/**
	 * Parsed as a plain int by getGateIndex, which throws when the tag is missing.
	 */
	public static final String GATE="Gate";
	/**
	 * Every Show child becomes one ShowCondition in getShowStatus, and every Enabled child becomes
	 * one EnableCondition in getEnableStatus.
	 */
	public static final String SHOW="Show";
	public static final String ENABLED="Enabled";
	public static final String CURSOR="Cursor";
	public static final String ANIMATION_X="AnimationX";
	public static final String ANIMATION_Y="AnimationY";
	/**
	 * getSingleOnCondition reads this tag first and falls back to ON_BIT only when it is absent.
	 */
	public static final String ON_MASK="OnMask";
	public static final String NEED_APPLY="NeedApply";
	public static final String TAB_NUM="TabOrder";
	public static final String BKCOLOR="BkColor";
	public static final String STYLE="Style";
	public static final String VERSION="Version";
	public static final String ID="ID";
	public static final String DESCRIZIONE="Descr";

	
	//Specific Object tags
	
	public static final String LABEL="Label";
	public static final String FONT="Font";
	public static final String FUNCTIONKEY="FunctionKey";
	/**
	 * getOnClickCommands returns all OnClick commands before all NewOnClick commands.
	 */
	public static final String ONCLICK="OnClick";
	public static final String TRISTATE="_3State";
	public static final String OFFLABEL="OffLabel";
	public static final String XLABEL="XLabel";
	/**
	 * Each Status child becomes one entry in getStatus and in getImageStatus; only getImageStatus
	 * adds a default when there are none.
	 */
	public static final String STATUS="Status";
	/**
	 * WBmpFile children become WinlogImage objects and PBmpFile children become ProjectImage
	 * objects in getImages.
	 */
	public static final String WBMPFILE="WBmpFile";
	public static final String PBMPFILE="PBmpFile";
	/**
	 * getBkImages appends ",P" to PBkBmp texts and ",W" to WBkBmp texts.
	 */
	public static final String PBKBMP="PBkBmp";
	public static final String WBKBMP="WBkBmp";
	public static final String TRANSP_COLOR="TranspC";
	public static final String REMOVE_COLOR="BmpBkC";
	public static final String SUBST_COLOR="BkColor";
	public static final String NEWONCLICK="NewOnClick";
	/**
	 * When absent, getCycleTime returns a single "0,0" entry.
	 */
	public static final String CYCLE_TIME="CycleTime";
	/**
	 * getComboItems keeps only children named Item or MaskItem.
	 */
	public static final String ITEM="Item";
	public static final String MASKITEM="MaskItem";
	/**
	 * getTemplateGates skips children with this name inside sGates.
	 */
	public static final String GATES="Gates";
	public static final String NUM="NUM";
	public static final String DIG="DIG";
	public static final String STR="STR";
	public static final String CMP="CMP";
	public static final String EVN="EVN";
	public static final int NOGATE=0x0fffffff;
	public static final String PANEL_BKCOLOR="ChartsWndBkgndColor";
	public static final String PLOT_BKCOLOR="GrWndBkgndColor";
	public static final String GRID_COLOR="GridLineColor";
	public static final String TIC_COLOR="ScaleColor";
	public static final String TIME_TIC_COLOR="TimeScaleColor";
	public static final String DATE_TIC_COLOR="DateScaleColor";
	public static final String PAGE_TYPE="PageType";
	public static final String SET_NAME="SetName";
	public static final String LINE_WIDTH="LineWidth";
	public static final String RIGHT_MOUSE="MouseRightButtonEnabled";
	public static final String ZOOM_ENABLED="ZoomEnabled";
	public static final String GRID_ENABLED="EnableGrid";
	public static final String TIME_RANGE="TimeRange";
	public static final String Y_DIVISIONS="YGridDivision";
	public static final String SHOW_RX_AXIS="ShowRxAxis";
	public static final String SHOW_Y_LABEL="ShowSelGraphLegend";
	public static final String SCALE_SWITCHING_ENABLED="ScaleSwitchingEnabled";
	public static final String SHOW_TIME_BUTTONS="ShowTimeCursorButton";
	public static final String SHOW_ONLY_TIME="ShowOnlyTime";
	public static final String SHOW_ONLINE_BUTTON="ShowOnlineButton";
	public static final String CLASS_1="Class1";
	public static final String CLASS_2="Class2";
	public static final String CLASS_3="Class3";
	public static final String CLASS_4="Class4";
	public static final String CLASS_5="Class5";
	public static final String CLASS_6="Class6";
	public static final String CLASS_7="Class7";
	public static final String SHOW_CGF_BUTTON="ShowCfgButton";
	public static final String SHOW_FILTER_BUTTON="ShowFilterButton";
	public static final String WND_BKGND_COLOR="WndBkgndColor";
	/**
	 * When absent, getColumns returns a single " , ,0" entry.
	 */
	public static final String COLUMN="Column";
	public static final int NO_NUM_FILTER=-1;
	public static final String NO_STR_FILTER="";
	public static final String ON_BMPRES="OnBmpRes";
	public static final String ON_WBMPFILE="OnWBmpFile";
	public static final String ON_PBMPFILE="OnPBmpFile";
	public static final String OFF_BMPRES="OffBmpRes";
	public static final String OFF_WBMPFILE="OffWBmpFile";
	public static final String OFF_PBMPFILE="OffPBmpFile";
	/**
	 * When absent, getOnCondition returns a single "0,0,0,0" entry.
	 */
	public static final String ON_CONDITION="On";
	public static final String LED_TRANSP_COLOR="BmpBkC";
	public static final String FLASHING="Flashing";
	public static final String RANGE="Range";
	public static final String SEGS="Segs";
	public static final String SPACES="Spaces";
	public static final String DIR="Dir";
	public static final String COLOR="Color";
	public static final String BMP_MAX_OFFSET="BmpMaxOffset";
	public static final String BMP_MIN_OFFSET="BmpMinOffset";
	public static final String TRASPARENT_COLOR="TransparentColor";
	public static final String BMP_RES="BmpRes";
	public static final String MODE="Mode";
	/**
	 * Read by getSingleOnCondition only when OnMask is missing.
	 */
	public static final String ON_BIT="OnBit";
	public static final String PASSWORD_TYPE="PasswordType";
	public static final String LOWER_LIMIT="Lower";
	public static final String UPPER_LIMIT="Upper";
	public static final String STEP="Step";
	
	
	
//---------------------------- Public Methods
	public static String getCOLOR() 
		{
		return COLOR;
		}
}
