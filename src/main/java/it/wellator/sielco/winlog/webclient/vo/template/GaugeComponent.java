/*
 * Holds a progress-bar gauge read from a template XML element: its value range, style, optional
 * image, segment layout, direction, fill color and image offsets. The range text is split into two
 * numbers. After every tag is read, a range given high-to-low is swapped into ascending order and
 * the reverse flag is set. computeNormalizingFactor then maps the range onto the fixed 0 to 10000
 * scale. The image styles take the single image the XML supplies and force a Piatto frame.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;
import it.wellator.sielco.winlog.webclient.enumerations.GaugeStyle;
import it.wellator.sielco.winlog.webclient.vo.AbstractImage;

import java.awt.Color;
import java.util.ArrayList;

import org.jdom.Element;

public class GaugeComponent extends TemplateComponent
{
	private static final long serialVersionUID = -4918591627466805995L;

	protected final int			NORMALIZED_MINIMUM	= 0;
	protected final int			NORMALIZED_MAXIMUM	= 10000;
	protected double			rangeLow			= 0.0;
	protected double			rangeHigh			= 0.0;
	protected int				numberOfSegments	= 1;
	protected int				segmentSpaces		= 0;
	protected int				direction			= 1;
	protected GaugeStyle		pbStyle				= GaugeStyle.Standard;
	protected Color				fillColor			= new Color(0, 0, 0);
	protected String			imagePath			= null;
	protected int				bmpMinOffset		= 0;
	protected int				bmpMaxOffset		= 0;
	protected boolean			reverse				= false;

	public GaugeComponent(Element xmlElement) throws TCException, NullStringException, InvalidStyleStringException
	{
		super(xmlElement);

		try
		{
			// A missing Range tag gives 0 to 100. A tag that is present but malformed throws from
			// readProgressbarRange, and that exception is not caught here.
			this.readProgressbarRange(xte.getGenericStringTag("Range"));
		}
		catch (NullStringException e1)
		{
			this.rangeLow = 0;
			this.rangeHigh = 100;
		}

		try
		{
			this.pbStyle = this.readProgressbarStyle(xte.getGenericStringTag("Style"));
		}
		catch (NullStringException e1)
		{
			this.pbStyle = GaugeStyle.Standard;
		}

		if (pbStyle == GaugeStyle.Bitmap || pbStyle == GaugeStyle.Clip || pbStyle == GaugeStyle.Stretch)
		{
			try
			{
				// The path is taken only when exactly one image is present, and that entry is then
				// removed from the returned list. With zero or several images, imagePath stays
				// null.
				ArrayList<AbstractImage> imgs = xte.getImages();

				if (imgs.size() == 1)
				{
					this.imagePath = imgs.get(0).getImageFilePath();
					imgs.remove(0);
				}
			}
			catch (NullStringException e)
			{
				imagePath = null;
			}
			// The Bitmap, Clip and Stretch styles always get the Piatto frame, replacing any frame
			// set earlier.
			frame = FrameStyle.Piatto;
		}

		try
		{
			this.numberOfSegments = xte.getGenericIntTag("Segs");
			// A segment count below 1, including 0 or a negative number, is raised to 1. Spaces,
			// Dir and the bitmap offsets are stored without checks.
			if (this.numberOfSegments < 1)
			{
				this.numberOfSegments = 1;
			}
		}
		catch (NullStringException e1)
		{
			this.numberOfSegments = 1;
		}

		try
		{
			this.segmentSpaces = xte.getGenericIntTag("Spaces");
		}
		catch (NullStringException e1)
		{
			this.segmentSpaces = 0;
		}

		try
		{
			this.direction = xte.getGenericIntTag("Dir");
		}
		catch (NullStringException e1)
		{
			// A missing Dir gives 0, even though the field is initialised to 1 before the read.
			this.direction = 0;
		}

		try
		{
			this.fillColor = this.readColorFromXML(xte.getGenericStringTag("Color"));
		}
		catch (NullStringException e)
		{
			this.fillColor = new Color(0, 0, 0);
		}

		try
		{
			this.bmpMinOffset = xte.getGenericIntTag("BmpMinOffset");
		}
		catch (NullStringException e)
		{
			this.bmpMinOffset = 0;
		}

		try
		{
			this.bmpMaxOffset = xte.getGenericIntTag("BmpMaxOffset");
		}
		catch (NullStringException e)
		{
			this.bmpMaxOffset = 0;
		}

		// Done last so it sees the final range. For example, "100, 0" becomes low 0, high 100 and
		// reverse true, which keeps rangeHigh - rangeLow from being negative.
		if (this.rangeLow > this.rangeHigh)
		{
			this.reverse = true;
			double temp = this.rangeLow;
			this.rangeLow = this.rangeHigh;
			this.rangeHigh = temp;
		}
	}

	protected void readProgressbarRange(String code)
	{
		String[] ranges = null;
		// Expects "low,high"; "0, 250" gives 0.0 and 250.0 after trimming. Text without a comma
		// throws ArrayIndexOutOfBoundsException, non-numbers throw NumberFormatException, and any
		// parts after the second are ignored.
		ranges = code.split(",");
		this.rangeLow = Double.parseDouble(ranges[0].trim());
		this.rangeHigh = Double.parseDouble(ranges[1].trim());
	}

	protected GaugeStyle readProgressbarStyle(String code)
	{
		String optionStandard = "Standard";
		String optionBitmap = "Bitmap";
		String optionClip = "Clip";
		String optionStretch = "Stretch";
		// Compares the trimmed text exactly and case-sensitively, so any other text, such as
		// "bitmap", gives Standard.
		if (optionStandard.equals(code.trim()))
		{
			return GaugeStyle.Standard;
		}
		if (optionBitmap.equals(code.trim()))
		{
			return GaugeStyle.Bitmap;
		}
		if (optionClip.equals(code.trim()))
		{
			return GaugeStyle.Clip;
		}
		if (optionStretch.equals(code.trim()))
		{
			return GaugeStyle.Stretch;
		}
		return GaugeStyle.Standard;
	}

	protected int readDirection(int value)
	{
		if (value == 0)
		{
			return 0;
		}
		if (value == 1)
		{
			return 1;
		}
		return 0;
	}

	public double computeNormalizingFactor()
	{
		// The int is divided by a double difference: a range of 0 to 100 gives 10000 / 100 = 100.
		// Equal low and high values give Infinity rather than an exception.
		return NORMALIZED_MAXIMUM / (rangeHigh - rangeLow);
	}

	public double getRangeLow()
	{
		return rangeLow;
	}

	public int getDirection()
	{
		return direction;
	}

	public int getNumberOfSegments()
	{
		return numberOfSegments;
	}

	public GaugeStyle getPbStyle()
	{
		return pbStyle;
	}

	public double getRangeHigh()
	{
		return rangeHigh;
	}

	public int getSegmentSpaces()
	{
		return segmentSpaces;
	}

	public int getNORMALIZED_MAXIMUM()
	{
		return NORMALIZED_MAXIMUM;
	}

	public int getNORMALIZED_MINIMUM()
	{
		return NORMALIZED_MINIMUM;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath()
	{
		return imagePath;
	}

	/**
	 * @return the fillColor
	 */
	public Color getFillColor()
	{
		return fillColor;
	}

	/**
	 * @return the bmpMaxOffset
	 */
	public int getBmpMaxOffset()
	{
		return bmpMaxOffset;
	}

	/**
	 * @return the bmpMinOffset
	 */
	public int getBmpMinOffset()
	{
		return bmpMinOffset;
	}

	/**
	 * @return the reverse
	 */
	public boolean isReverse()
	{
		return reverse;
	}

}
