/*
 * Holds the settings of a chart read from a template XML element. The parent constructor handles
 * the shared part. This constructor then reads panel, plot, grid and scale colors, page type, set
 * name, line width, time range, Y-axis division and a set of on/off flags, each from its own tag.
 * Every read sits in its own try block, so a NullStringException gives only that field its
 * fallback while the others still load. Integer tags become flags by comparing them with 1.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.awt.Color;
import java.util.ArrayList;

import org.jdom.Element;

public class ChartComponent extends TemplateComponent
{
	private static final long serialVersionUID = 372616170098400141L;

	protected Color		panelBackgroundColor;
	protected Color		plotBackgroundColor;
	protected Color		gridColor;
	protected Color		ticColor;
	protected Color		timeTicColor;
	protected Color		dateTicColor;

	protected int		pageType;
	protected int		lineWidth;

	protected int		timeRange;
	protected boolean	mouseRightButtonEnabled;
	protected boolean	zoomEnabled;
	protected boolean	gridEnabled;

	protected String	crtFile;

	protected int		yAxisDivision;
	protected boolean	rightYAxisEnabled;
	protected boolean	showYLabel;
	protected boolean	scaleSwitchingEnabled;
	protected boolean	showTimeButtons;
	protected boolean	showOnlyTime;
	protected boolean	showOnlineButton;

	protected ArrayList<TemplateGate>	aGates;

	/**
	 * Used without XML: only the parent receives the name "chart", so every chart field keeps its
	 * Java default (null colors and set name, zero numbers, false flags).
	 */
	public ChartComponent()
	{
		super("chart");
	}

	public ChartComponent(String name)
	{
		super(name);
	}

	public ChartComponent(Element xmlElement) throws TCException, NullStringException, InvalidStyleStringException
	{
		super(xmlElement);
		try
		{
			// Each color tag is parsed by readColorFromXML. A NullStringException puts in a fixed
			// fallback color instead, so a missing color tag doesn't abort construction.
			this.panelBackgroundColor = this.readColorFromXML(xte.getGenericStringTag("ChartsWndBkgndColor"));
		}
		catch (NullStringException e)
		{
			this.panelBackgroundColor = new Color(128, 128, 128);
		}

		try
		{
			this.plotBackgroundColor = this.readColorFromXML(xte.getGenericStringTag("GrWndBkgndColor"));
		}
		catch (NullStringException e)
		{
			this.plotBackgroundColor = new Color(255, 255, 255);
		}

		try
		{
			this.gridColor = this.readColorFromXML(xte.getGenericStringTag("GridLineColor"));
		}
		catch (NullStringException e)
		{
			this.gridColor = new Color(0, 0, 0);
		}

		try
		{
			this.ticColor = this.readColorFromXML(xte.getGenericStringTag("ScaleColor"));
		}
		catch (NullStringException e)
		{
			this.ticColor = new Color(0, 0, 0);
		}

		try
		{
			this.timeTicColor = this.readColorFromXML(xte.getGenericStringTag("TimeScaleColor"));
		}
		catch (NullStringException e)
		{
			this.timeTicColor = new Color(0, 0, 0);
		}

		try
		{
			this.dateTicColor = this.readColorFromXML(xte.getGenericStringTag("DateScaleColor"));
		}
		catch (NullStringException e)
		{
			this.dateTicColor = new Color(0, 0, 0);
		}

		try
		{
			// PageType falls back to 1, and LineWidth below also falls back to 1. Neither value is
			// range-checked, so a zero or negative value from the XML is stored as is.
			this.pageType = xte.getGenericIntTag("PageType");
		}
		catch (NullStringException e)
		{
			this.pageType = 1;
		}

		try
		{
			// SetName has no fallback string: when it is missing, crtFile stays null, so callers
			// of getCrtFile must allow null.
			this.crtFile = xte.getGenericStringTag("SetName");
		}
		catch (NullStringException e)
		{
			this.crtFile = null;
		}

		try
		{
			this.lineWidth = xte.getGenericIntTag("LineWidth");
		}
		catch (NullStringException e)
		{
			this.lineWidth = 1;
		}

		try
		{
			// A flag is true only for the integer 1; 0, 2 or any other value gives false.
			this.mouseRightButtonEnabled = (xte.getGenericIntTag("MouseRightButtonEnabled") == 1);
		}
		catch (NullStringException e)
		{
			this.mouseRightButtonEnabled = false;
		}
		try
		{
			this.zoomEnabled = (xte.getGenericIntTag("ZoomEnabled") == 1);

		}
		catch (NullStringException e)
		{
			this.zoomEnabled = false;
		}

		try
		{
			this.gridEnabled = (xte.getGenericIntTag("EnableGrid") == 1);
		}
		catch (NullStringException e)
		{
			this.gridEnabled = false;
		}

		try
		{
			// TimeRange and YGridDivision are stored without checks, with 3600 and 10 as
			// fallbacks.
			this.timeRange = xte.getGenericIntTag("TimeRange");
		}
		catch (NullStringException e)
		{
			this.timeRange = 3600;
		}

		try
		{
			this.yAxisDivision = xte.getGenericIntTag("YGridDivision");
		}
		catch (NullStringException e)
		{
			this.yAxisDivision = 10;
		}

		try
		{
			// Tag and field names differ here: ShowRxAxis fills rightYAxisEnabled, and
			// ShowSelGraphLegend below fills showYLabel.
			this.rightYAxisEnabled = (xte.getGenericIntTag("ShowRxAxis") == 1);
		}
		catch (NullStringException e)
		{
			this.rightYAxisEnabled = false;
		}

		try
		{
			this.showYLabel = (xte.getGenericIntTag("ShowSelGraphLegend") == 1);
		}
		catch (NullStringException e)
		{
			this.showYLabel = false;
		}

		try
		{
			// Unlike the other flags, this one and the ShowTimeCursorButton and ShowOnlineButton
			// flags below default to true when their tag is missing, so a template lacking them
			// turns these on.
			this.scaleSwitchingEnabled = (xte.getGenericIntTag("ScaleSwitchingEnabled") == 1);
		}
		catch (NullStringException e)
		{
			this.scaleSwitchingEnabled = true;
		}

		try
		{
			this.showTimeButtons = (xte.getGenericIntTag("ShowTimeCursorButton") == 1);
		}
		catch (NullStringException e)
		{
			this.showTimeButtons = true;
		}

		try
		{
			this.showOnlyTime = (xte.getGenericIntTag("ShowOnlyTime") == 1);
		}
		catch (NullStringException e)
		{
			this.showOnlyTime = false;
		}

		try
		{
			this.showOnlineButton = (xte.getGenericIntTag("ShowOnlineButton") == 1);
		}
		catch (NullStringException e)
		{
			this.showOnlineButton = true;
		}
	}

	/**
	 * In this class only the color settings have setters; every other setting is fixed once the
	 * XML constructor has run.
	 */
	public Color getGridColor()
	{
		return this.gridColor;
	}

	public void setGridColor(Color gridColor)
	{
		this.gridColor = gridColor;
	}

	public Color getPanelBackgroundColor()
	{
		return this.panelBackgroundColor;
	}

	public void setPanelBackgroundColor(Color panelBackgroundColor)
	{
		this.panelBackgroundColor = panelBackgroundColor;
	}

	public Color getPlotBackgroundColor()
	{
		return this.plotBackgroundColor;
	}

	public void setPlotBackgroundColor(Color plotBackgroundColor)
	{
		this.plotBackgroundColor = plotBackgroundColor;
	}

	public Color getTicColor()
	{
		return this.ticColor;
	}

	public void setTicColor(Color ticColor)
	{
		this.ticColor = ticColor;
	}

	public Color getTimeTicColor()
	{
		return this.timeTicColor;
	}

	public void setTimeTicColor(Color timeTicColor)
	{
		this.timeTicColor = timeTicColor;
	}

	public Color getDateTicColor()
	{
		return this.dateTicColor;
	}

	public void setDateTicColor(Color dateTicColor)
	{
		this.dateTicColor = dateTicColor;
	}

	public int getPageType()
	{
		return this.pageType;
	}

	public String getCrtFile()
	{
		return this.crtFile;
	}

	public int getLineWidth()
	{
		return this.lineWidth;
	}

	public boolean isMouseRightButtonEnabled()
	{
		return this.mouseRightButtonEnabled;
	}

	public boolean isZoomEnabled()
	{
		return this.zoomEnabled;
	}

	public boolean isGridEnabled()
	{
		return this.gridEnabled;
	}

	public int getTimeRange()
	{
		return this.timeRange;
	}

	public int getYAxisDivision()
	{
		return this.yAxisDivision;
	}

	public boolean isRightYAxisEnabled()
	{
		return this.rightYAxisEnabled;
	}

	public boolean isShowYLabel()
	{
		return this.showYLabel;
	}

	public boolean isScaleSwitchingEnabled()
	{
		return this.scaleSwitchingEnabled;
	}

	/**
	 * Reports the flag read from the ShowTimeCursorButton tag.
	 */
	public boolean isTimeButtonsEnabled()
	{
		return this.showTimeButtons;
	}

	public boolean isShowOnlyTime()
	{
		return this.showOnlyTime;
	}

	public boolean isOnlineButtonEnabled()
	{
		return this.showOnlineButton;
	}
}
