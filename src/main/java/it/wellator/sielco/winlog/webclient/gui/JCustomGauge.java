/*
 * Draws a JProgressBar as a gauge in one of several styles. It can be a plain solid or segmented
 * bar in the foreground colour, or an image that slides (Bitmap), is partly revealed (Clip) or is
 * stretched (Stretch) as the value grows. Setters store the style, orientation, direction,
 * segmentation, border and image in fields, and paintComponent reads them all on each repaint.
 * Fill length comes from JProgressBar's percent complete, except in the Bitmap style, which places
 * its image by realValue and computeStep. realValue is also the number formatted into the optional
 * label of a solid Standard gauge.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.PrintfWrapper;
import it.wellator.sielco.winlog.webclient.enumerations.GaugeStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;

public class JCustomGauge extends JProgressBar {

    private static final long serialVersionUID = 5431100392369549045L;
    protected GaugeStyle type = GaugeStyle.Standard;	// The Gauge drawing type
    protected boolean isSolid = false;		// Solid or segmented filling gauge
    /**
     * Set through setNumberOfSegments, which also sets isSolid: a count of one means a solid bar.
     */
    protected int numberOfSegments = 1;		// Number of segments for a segmented gauge
    protected int segmentSpace = 0;		// Space between segments
    protected ImageIcon backgroundIcon = null;	// Image used by the Bitmap, Clip and Stretch styles
    // It is the entire size of the background image
    protected Rectangle backgroundIconRect = new Rectangle();
    // It is the part of the background image to show
    protected Rectangle clipRect = new Rectangle();
    protected int border3D = 0;			// Bevel border type
    /**
     * This is the total of both sides. Painting insets the drawing by half of it on each side, so
     * 4 gives 2 pixels per side. Only setBorder3D changes it.
     */
    protected int borderWidth = 0;		// Bevel border total width
    protected int borderHeight = 0;			// Bevel border total height
    protected boolean isHorizontal = true;    // Horizontal or vertical orientation
    /**
     * The Bitmap position and the label text use this number, while every other fill length comes
     * from the progress bar value.
     */
    protected double realValue = 0;		// The real value used for drawing
    protected String valueLabel = null;		// Label to show current value (valid only for Solid gauge)
    protected boolean isUnkownFormatShown = false; // The format string of the value contains invalid characters (not numeric or numeric format)
    /**
     * Passed to setColor before any fill. It is only set through setInternalFillColor.
     */
    protected Color internalFillColor = null; // Color used to fill the internal component area
    protected boolean reverse = false;			// Reverse drawing 

    /**
     * min and max become the JProgressBar range. getPercentComplete maps the bar value into it,
     * and computeStep divides by its width.
     */
    public JCustomGauge(int min, int max) {
        super(min, max);
    }

    /*
     * Methods to override
     */
    @Override
    protected void paintComponent(Graphics g) {
        int boxWidth = 0;
        int boxHeight = 0;
        int currentPosition = 0;

        boxWidth = getWidth();
        boxHeight = getHeight();

        // Draws on a copy of the Graphics so the colour and XOR mode set below don't carry over to
        // whatever paints after this component.
        Graphics2D g2d = (Graphics2D) g.create();	// Equivalent to device context
        // Fill the internal component area with background color as for super.paintComponent()
        g2d.setColor(internalFillColor);

        // With a 3D border the fill covers the box plus twice each border total. Without one, the
        // Bitmap style gets no background fill at all and every other style fills the box.
        if (border3D != 0) {
            g2d.fillRect(0, 0, boxWidth + borderWidth * 2, boxHeight + borderHeight * 2);
        } else if (type != GaugeStyle.Bitmap) {
            g2d.fillRect(0, 0, boxWidth, boxHeight);
        }

        // Image based styles, only when a background image is available
        if ((type == GaugeStyle.Bitmap || type == GaugeStyle.Clip || type == GaugeStyle.Stretch) && backgroundIcon != null) {
            // The image styles need an icon; with a null icon an image style falls through to the
            // Standard drawing below. currentPosition is the filled extent along the axis, taken
            // from the inner length. Example: percent complete 0.5 and width 204 with borderWidth
            // 4 give 100.
            if (isHorizontal) {
                currentPosition = computeCurrentPosition(boxWidth - borderWidth);
            } else {
                currentPosition = computeCurrentPosition(boxHeight - borderHeight);
            }
            double step;

            switch (type) {
                case Bitmap:
                    step = computeStep();
                    // Bitmap replaces that extent and slides the whole icon by realValue above the
                    // minimum, step pixels per unit. Example: width 200, borderWidth 4, a 32 pixel
                    // icon and range 0..100 give step (192 - 32) / 100 = 1.6, so realValue 50
                    // moves it 80 pixels.
                    currentPosition = (int) (step * (realValue - getMinimum()));
                    if (isHorizontal) {
                        if (!reverse) {
                            backgroundIcon.paintIcon(this, g2d, borderWidth / 2 + currentPosition, borderHeight / 2);
                        } else {
                            // Reverse starts with the icon's right side at the inner right edge
                            // and moves it leftwards.
                            backgroundIcon.paintIcon(this, g2d, boxWidth - backgroundIcon.getIconWidth() - borderWidth / 2 - currentPosition, borderHeight / 2);
                        }
                    } else {
                        if (!reverse) {
                            // Vertical starts with the icon at the bottom and moves it up. The
                            // reverse case below starts at the top and moves down.
                            backgroundIcon.paintIcon(this, g2d, borderWidth / 2, boxHeight - backgroundIcon.getIconHeight() - borderHeight / 2 - currentPosition);
                        } else {
                            backgroundIcon.paintIcon(this, g2d, borderWidth / 2, borderHeight / 2 + currentPosition);
                        }
                    }

                    break;
                case Clip:
                    // Clip first scales the whole icon to the inner box in a temporary ARGB buffer
                    // with bilinear interpolation. It then copies only the filled part, so the
                    // image keeps a fixed size and is uncovered as the value grows. A zero fill
                    // draws nothing.
                    if (currentPosition != 0) {
                        // Scale the icon to the box and draw only the filled portion

                        int newW, newH;
                        if (isHorizontal) {
                            if (!reverse) {
                                // Show the leftmost portion of the icon
                                newW = currentPosition;
                                newH = boxHeight - borderHeight;
                                int w = backgroundIcon.getIconWidth();
                                int h = backgroundIcon.getIconHeight();
                                int boxW = boxWidth - borderWidth;
                                int boxH = boxHeight - borderHeight;
                                BufferedImage dimg = new BufferedImage(boxW, boxH, BufferedImage.TYPE_INT_ARGB);
                                Graphics2D gTemp = dimg.createGraphics();
                                gTemp.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                                gTemp.drawImage(backgroundIcon.getImage(), 0, 0, boxW, boxH, 0, 0, w, h, null);
                                // The left part, newW pixels wide, is drawn at the component
                                // origin.
                                g2d.drawImage(dimg.getSubimage(0, 0, newW, newH), 0, 0, this);
                                // The temporary Graphics is released after the copy. A new buffer
                                // is built on every paint.
                                gTemp.dispose();

                            } else {
                                // Show the rightmost portion of the icon
                                newW = currentPosition;
                                newH = boxHeight - borderHeight;
                                int w = backgroundIcon.getIconWidth();
                                int h = backgroundIcon.getIconHeight();
                                int boxW = boxWidth - borderWidth;
                                int boxH = boxHeight - borderHeight;
                                BufferedImage dimg = new BufferedImage(boxW, boxH, BufferedImage.TYPE_INT_ARGB);
                                Graphics2D gTemp = dimg.createGraphics();
                                gTemp.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                                gTemp.drawImage(backgroundIcon.getImage(), 0, 0, boxW, boxH, 0, 0, w, h, null);
                                // Takes the rightmost newW columns and draws them at the same x,
                                // so the fill grows leftward from the right.
                                g2d.drawImage(dimg.getSubimage(boxW - newW, 0, newW, newH), boxW - newW, 0, this);
                                gTemp.dispose();
                            }
                        } else {
                            if (!reverse) {
                                // Show the bottommost portion of the icon
                                newW = boxWidth - borderWidth;
                                newH = currentPosition;
                                int w = backgroundIcon.getIconWidth();
                                int h = backgroundIcon.getIconHeight();
                                int boxW = boxWidth - borderWidth;
                                int boxH = boxHeight - borderHeight;
                                BufferedImage dimg = new BufferedImage(boxW, boxH, BufferedImage.TYPE_INT_ARGB);
                                Graphics2D gTemp = dimg.createGraphics();
                                gTemp.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                                gTemp.drawImage(backgroundIcon.getImage(), 0, 0, boxW, boxH, 0, 0, w, h, null);
                                // Copies the bottom strip of height newH to the same y, so the
                                // fill grows upward.
                                g2d.drawImage(dimg.getSubimage(0, boxH - newH, newW, newH), 0, boxH - newH, this);
                                gTemp.dispose();
                            } else {
                                // Show the topmost portion of the icon
                                newW = boxWidth - borderWidth;
                                newH = currentPosition;
                                int w = backgroundIcon.getIconWidth();
                                int h = backgroundIcon.getIconHeight();
                                int boxW = boxWidth - borderWidth;
                                int boxH = boxHeight - borderHeight;
                                BufferedImage dimg = new BufferedImage(boxW, boxH, BufferedImage.TYPE_INT_ARGB);
                                Graphics2D gTemp = dimg.createGraphics();
                                gTemp.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                                gTemp.drawImage(backgroundIcon.getImage(), 0, 0, boxW, boxH, 0, 0, w, h, null);
                                // Copies the top strip, so the reverse vertical fill grows
                                // downward from the top.
                                g2d.drawImage(dimg.getSubimage(0, 0, newW, newH), 0, 0, this);
                                gTemp.dispose();

                            }
                        }
                    }
                    break;
                case Stretch:
                    // Stretch scales the whole icon into the filled extent with getScaledInstance,
                    // so the image is squeezed or widened as the value changes. The guard also
                    // keeps a zero size from reaching getScaledInstance, which rejects zero width
                    // or height.
                    if (currentPosition != 0) {
                        if (isHorizontal) {
                            if (!reverse) {
                                // The width adds half the border to the fill, and drawing starts
                                // at the left inset.
                                Image newImg = backgroundIcon.getImage().getScaledInstance(borderWidth / 2 + currentPosition,
                                        boxHeight - borderHeight,
                                        java.awt.Image.SCALE_SMOOTH);
                                new ImageIcon(newImg).paintIcon(this, g2d, borderWidth / 2, borderHeight / 2);
                            } else {
                                Image newImg = backgroundIcon.getImage().getScaledInstance(borderWidth / 2 + currentPosition,
                                        boxHeight - borderHeight,
                                        java.awt.Image.SCALE_SMOOTH);
                                // This x puts the image's left edge currentPosition pixels left of
                                // the inner right edge, boxWidth minus half the border.
                                new ImageIcon(newImg).paintIcon(this, g2d, boxWidth - borderWidth + borderWidth / 2 - currentPosition, borderHeight / 2);
                            }
                        } else {
                            if (!reverse) {
                                Image newImg = backgroundIcon.getImage().getScaledInstance(boxWidth - borderWidth,
                                        currentPosition,
                                        java.awt.Image.SCALE_SMOOTH);
                                // Placed so its top sits currentPosition pixels above the inner
                                // bottom edge.
                                new ImageIcon(newImg).paintIcon(this, g2d, borderWidth / 2, boxHeight - borderHeight + borderHeight / 2 - currentPosition);
                            } else {
                                Image newImg = backgroundIcon.getImage().getScaledInstance(boxWidth - borderWidth,
                                        currentPosition,
                                        java.awt.Image.SCALE_SMOOTH);
                                new ImageIcon(newImg).paintIcon(this, g2d, borderWidth / 2, borderHeight / 2);
                            }
                        }
                    }
                    break;
            }
        } else {
            // Standard drawing, also reached by an image style whose icon is null.
            if (isHorizontal) {
                currentPosition = computeCurrentPosition(boxWidth - borderWidth);
            } else {
                currentPosition = computeCurrentPosition(boxHeight - borderHeight);
            }

            // Standard
            g2d.setColor(getForeground());
            // Segmented fill, used whenever setNumberOfSegments got anything other than 1.
            if (isSolid == false) {
                double segmentWidth = 0;
                if (isHorizontal) {
                    // The segment width stays fractional. Example: inner length 100, 4 segments
                    // and space 2 leave 94 pixels, so 23.5 each.
                    segmentWidth = computeRealSegmentWidth(boxWidth - borderWidth);
                } else {
                    segmentWidth = computeRealSegmentWidth(boxHeight - borderHeight);
                }
                // Truncating each segment to whole pixels loses a fraction, and that fraction is
                // accumulated. Once the sum reaches 0.5, one segment is drawn a pixel wider and
                // the sum drops by 1. With 23.5 the widths alternate 24, 23, 24, 23, filling the
                // 94 pixels.
                double segmentError = segmentWidth - (int) segmentWidth;	// Add this when computing every segment position
                double currentError = 0;
                int neededSegments = 0;
                int error = 0;
                int offsetError = 0;
                if (isHorizontal) {
                    if (!reverse) {
                        // Fill cells
                        try {
                            // Counts the full segments that fit in the fill, one pitch being the
                            // int width plus the gap. If that pitch is zero, the integer division
                            // throws and exactly one segment is drawn.
                            neededSegments = currentPosition / ((int) segmentWidth + segmentSpace);
                        } catch (Exception e) {
                            neededSegments = 1;
                        }
                        offsetError = 0;
                        segmentError = 0;
                        currentError = 0;
                        segmentError = segmentWidth - (int) segmentWidth;
                        for (int i = 0; i < neededSegments; i++) {
                            currentError = currentError + segmentError;
                            error = 0;
                            if (currentError >= 0.5) {
                                currentError = currentError - 1;
                                error = 1;
                            }
                            // Each segment starts at its pitch multiple plus the extra pixels of
                            // earlier wider segments. offsetError rises only after drawing, so the
                            // extra pixel shifts the following segments.
                            g2d.fillRect(i * ((int) segmentWidth + segmentSpace) + offsetError + borderWidth / 2, borderHeight / 2, (int) segmentWidth + error, boxHeight - borderHeight);
                            if (error != 0) {
                                offsetError++;		// Take into account segment width change
                            }
                        }
                        // res is the fill left after the full segments and their gaps. Example:
                        // fill 60 with width 23.5 and space 2 gives pitch 25, segments of 24 and
                        // 23, and offsetError 1. That leaves res 9, drawn as a 9 pixel partial
                        // segment. res is capped at one segment width.
                        int res = currentPosition - (neededSegments * ((int) segmentWidth + segmentSpace) + offsetError);
                        if (res > 0) {
                            if (res > (int) segmentWidth) {
                                res = (int) segmentWidth;
                            }
                            g2d.fillRect(borderWidth / 2 + offsetError + neededSegments * ((int) segmentWidth + segmentSpace), borderHeight / 2, res, boxHeight - borderHeight);
                        }
                    } else {
                        // Fill cells
                        try {
                            // Segments are laid from the inner right edge leftwards.
                            neededSegments = currentPosition / ((int) segmentWidth + segmentSpace);
                        } catch (Exception e) {
                            neededSegments = 1;
                        }
                        offsetError = 0;
                        segmentError = 0;
                        currentError = 0;
                        segmentError = segmentWidth - (int) segmentWidth;
                        for (int i = 0; i < neededSegments; i++) {
                            currentError = currentError + segmentError;
                            error = 0;
                            if (currentError >= 0.5) {
                                // Segment size has exceeded an integer value, raise error
                                currentError = currentError - 1;
                                error = 1;
                                offsetError++;		// offset for filling the segment
                            }
                            // offsetError rises before this fill, so a one pixel wider segment
                            // grows leftward and its right edge stays where it would otherwise be.
                            g2d.fillRect(boxWidth - (i * ((int) segmentWidth + segmentSpace) + (int) segmentWidth + offsetError + borderWidth / 2), borderHeight / 2, (int) segmentWidth + error, boxHeight - borderHeight);
                        }
                        // Here res counts the fill left after the last full segment, excluding its
                        // trailing gap. A partial segment is drawn only when res exceeds one gap;
                        // its width is res minus the gap, capped at one segment width.
                        int res = currentPosition - ((neededSegments - 1) * ((int) segmentWidth + segmentSpace) + (int) segmentWidth + offsetError);
                        int seg, newW;
                        if (res > segmentSpace) {
                            if (res - segmentSpace > (int) segmentWidth) {
                                seg = (int) segmentWidth;
                                // When capped, the surplus beyond a full segment moves the partial
                                // segment right of the fill's left end by that surplus.
                                newW = boxWidth - currentPosition + (res - segmentSpace - (int) segmentWidth) - borderWidth / 2;
                            } else {
                                seg = res - segmentSpace;
                                newW = boxWidth - currentPosition - borderWidth / 2;
                            }
                            g2d.fillRect(newW, borderHeight / 2, seg, boxHeight - borderHeight);
                        }
                    }
                } else {
                    // Vertical segments follow the reverse horizontal scheme, stacked upward from
                    // the inner bottom edge.
                    if (!reverse) {
                        // Fill cells
                        try {
                            neededSegments = currentPosition / ((int) segmentWidth + segmentSpace);
                        } catch (Exception e) {
                            neededSegments = 1;
                        }
                        offsetError = 0;
                        segmentError = 0;
                        currentError = 0;
                        segmentError = segmentWidth - (int) segmentWidth;
                        for (int i = 0; i < neededSegments; i++) {
                            currentError = currentError + segmentError;
                            error = 0;
                            if (currentError >= 0.5) {
                                // Segment size has exceeded an integer value, raise error
                                currentError = currentError - 1;
                                error = 1;
                                offsetError++;		// offset for filling the segment
                            }

                            // A wider row raises offsetError first, so it grows upward and its
                            // bottom edge stays put.
                            g2d.fillRect(borderWidth / 2, boxHeight - (i * ((int) segmentWidth + segmentSpace) + (int) segmentWidth + offsetError + borderHeight / 2), boxWidth - borderWidth, (int) segmentWidth + error);
                        }
                        // Same remainder rule as the reverse horizontal case: a partial row is
                        // drawn only past one gap and is capped at one segment height.
                        int res = currentPosition - ((neededSegments - 1) * ((int) segmentWidth + segmentSpace) + (int) segmentWidth + offsetError);
                        int seg, newH;
                        if (res > segmentSpace) {
                            if (res - segmentSpace > (int) segmentWidth) {
                                seg = (int) segmentWidth;
                                newH = boxHeight - currentPosition + (res - segmentSpace - (int) segmentWidth) - borderHeight / 2;
                            } else {
                                seg = res - segmentSpace;
                                newH = boxHeight - currentPosition - borderHeight / 2;
                            }
                            g2d.fillRect(borderWidth / 2, newH, boxWidth - borderWidth, seg);
                        }
                    } else {	// Reverse drawing
                        // Fill cells				
                        try {
                            // Reverse vertical follows the forward horizontal scheme, stacking
                            // rows downward from the inner top edge.
                            neededSegments = currentPosition / ((int) segmentWidth + segmentSpace);
                        } catch (Exception e) {
                            neededSegments = 1;
                        }
                        offsetError = 0;
                        segmentError = 0;
                        currentError = 0;
                        segmentError = segmentWidth - (int) segmentWidth;
                        for (int i = 0; i < neededSegments; i++) {
                            currentError = currentError + segmentError;
                            error = 0;
                            if (currentError >= 0.5) {
                                currentError = currentError - 1;
                                error = 1;
                            }
                            g2d.fillRect(borderWidth / 2, i * ((int) segmentWidth + segmentSpace) + offsetError + borderHeight / 2, boxWidth - borderWidth, (int) segmentWidth + error);
                            if (error != 0) {
                                offsetError++;		// Take into account segment width change
                            }
                        }

                        // The remainder after the full rows and gaps is capped at one segment
                        // height and drawn below the last row.
                        int res = currentPosition - (neededSegments * ((int) segmentWidth + segmentSpace) + offsetError);
                        if (res > 0) {
                            if (res > (int) segmentWidth) {
                                res = (int) segmentWidth;
                            }
                            g2d.fillRect(borderWidth / 2, borderHeight / 2 + offsetError + neededSegments * ((int) segmentWidth + segmentSpace), boxWidth - borderWidth, res);
                        }
                    }
                }
            } else {
                // A solid fill is one rectangle of length currentPosition. It is anchored at the
                // inner left, right, bottom or top edge, depending on orientation and reverse.
                if (isHorizontal) {
                    if (!reverse) {
                        g2d.fillRect(borderWidth / 2, borderHeight / 2, currentPosition, boxHeight - borderHeight);
                    } else {
                        g2d.fillRect(boxWidth - currentPosition - borderWidth / 2, borderHeight / 2, currentPosition, boxHeight - borderHeight);
                    }
                } else {
                    if (!reverse) {
                        g2d.fillRect(borderWidth / 2, boxHeight - currentPosition - borderHeight / 2, boxWidth - borderWidth, currentPosition);
                    } else {
                        g2d.fillRect(borderWidth / 2, borderHeight / 2, boxWidth - borderWidth, currentPosition);
                    }
                }
            }

            // Draw label if suitable
            if (valueLabel != null && isSolid && type == GaugeStyle.Standard) {
                // The label needs a solid Standard gauge and a non-null valueLabel. Centring
                // assumes about 4 pixels per character and is computed in int before the float
                // conversion, so a half pixel is dropped. The baseline sits 5 pixels below
                // mid-height.
                float xPos = (boxWidth - valueLabel.length() * 4) / 2;	// Roughly center the label
                float yPos = boxHeight / 2 + 5;
                // In XOR mode against white, the text colour depends on the pixels beneath it, so
                // it differs over the filled and unfilled parts.
                g2d.setXORMode(new Color(255, 255, 255));
                try {
                    // valueLabel, converted by PrintfWrapper.parseStringNum, is used as a format
                    // for realValue with Locale.US, so the decimal separator is a dot. If
                    // conversion or formatting throws, the raw label is drawn instead.
                    g2d.drawString(String.format(Locale.US, PrintfWrapper.parseStringNum(valueLabel), realValue), xPos, yPos);
                } catch (Exception e) {
                    g2d.drawString(valueLabel, xPos, yPos);
                }
            }
        }
        // Releases the copy made at the start on every path through the method.
        g2d.dispose();
    }

    /*
     * Support routine methods
     */
    protected int computeSegmentWidth(int lenght) {
        // The space left after numberOfSegments - 1 gaps is divided evenly and the remainder
        // dropped, so 94 over 4 gives 23.
        int availableSpace = lenght - (segmentSpace * (numberOfSegments - 1));
        return availableSpace / numberOfSegments;
    }

    /**
     * The same split kept as a double, so paintComponent can spread the fraction across segments.
     */
    protected double computeRealSegmentWidth(int lenght) {
        int availableSpace = lenght - (segmentSpace * (numberOfSegments - 1));
        return (double) availableSpace / (double) numberOfSegments;
    }

    protected int computeCurrentPosition(int lenght) {
        // The cast truncates toward zero, so the fill never rounds up. Example: 0.333 of 100 gives
        // 33.
        return (int) ((getPercentComplete()) * lenght);
    }

    public double computeStep() {
        // Subtracts borderWidth and borderHeight twice from the component size.
        int availableWidth = getWidth() - borderWidth * 2;
        int availableHeight = getHeight() - borderHeight * 2;
        // A zero range makes the double division yield an infinite or NaN step instead of
        // throwing.
        int range = getMaximum() - getMinimum();
        double ret = 0.0;

        // Without an icon the step stays 0. Bitmap painting only calls this when an icon is
        // present.
        if (backgroundIcon != null) {
            if (isHorizontal) {
                ret = ((double) availableWidth - backgroundIcon.getIconWidth()) / (double) range;
            } else {
                ret = ((double) availableHeight - backgroundIcon.getIconHeight()) / (double) range;
            }
        }
        return ret;
    }

    // Interface methods
    public void setNumberOfSegments(int numberOfSegments) {
        this.numberOfSegments = numberOfSegments;
        // One segment means a solid fill. Any other count, including 0, switches to segmented
        // drawing.
        if (numberOfSegments == 1) {
            isSolid = true;
        } else {
            isSolid = false;
        }
    }

    public void setBorder3D(int border3D) {
        this.border3D = border3D;
        // A nonzero border sets both totals to 4 pixels. Setting 0 leaves the earlier totals, so
        // the insets remain while the enlarged background fill stops.
        if (border3D != 0) {
            borderWidth = 4;
            borderHeight = 4;
        }
    }

    public void setSegmentSpace(int segmentSpace) {
        this.segmentSpace = segmentSpace;
    }

    public void setBackgroundIcon(ImageIcon backgroundIcon) {
        this.backgroundIcon = backgroundIcon;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public void setTypeStyle(GaugeStyle type) {
        this.type = type;
    }

    public double getRealValue() {
        return realValue;
    }

    public void setRealValue(double realValue) {
        // No repaint is requested here; the new value shows at the next paint.
        this.realValue = realValue;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public void setValueLabel(String valueLabel) {
        this.valueLabel = valueLabel;
    }

    public void setInternalFillColor(Color internalFillColor) {
        this.internalFillColor = internalFillColor;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
