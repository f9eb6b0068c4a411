/*
 * Turns status image paths into JLabels scaled to a set width and height. For resources named
 * .bmp.png or .bmp.jpg, it can make pixels near one colour transparent or replace them with
 * another colour. The dimensions and colours are read when each image is loaded, so setDimension
 * and the colour setters must be called before addImagePath. imagePath and imageList are kept
 * index-aligned and are read back by position. The constructor hands the status string to parsing
 * inherited from StatusCondition, which fills the fields returned by the getters.
 */
package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.anchors.ImgResourceAnchor;
import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.webclient.ColorEx;
import it.wellator.sielco.winlog.webclient.enumerations.StatusConditions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageStatus extends StatusCondition implements Serializable {

    private static final long serialVersionUID = -2273043432291294103L;
    protected ArrayList<String> imagePath = new ArrayList<String>();
    protected ArrayList<JLabel> imageList = new ArrayList<JLabel>();
    protected int cycleTime;
    protected Color transparentColor = null;
    protected Color substitutionColor = null;
    protected int width, height;

    public ImageStatus(String xmlString) {
	parseXMLStatusString(xmlString);
    }

    public boolean isBNegata() {
	return bNegata;
    }

    public Double getConditionValue() {
	return statusValue;
    }

    public ArrayList<String> getImagePath() {
	return imagePath;
    }

    public StatusConditions getStatusCondition() {
	return statusCondition;
    }

    public int getStatusID() {
	return statusID;
    }

    public int getCycleTime() {
	return cycleTime;
    }

    public void addImagePath(String imagePath) throws InvalidResourceException {
	// The path is stored before loading and dropped again if the load fails, so the indexes of
	// imagePath and imageList line up.
	this.imagePath.add(imagePath);
	URL url;
	// "trasparent.png" resolves relative to this class's package. Any other path is lowercased,
	// has its backslashes turned into slashes (so "Img\Pump.PNG" becomes "img/pump.png"), and is
	// looked up through the ImgResourceAnchor class loader.
	if (imagePath.equals("trasparent.png"))
	    url = ImageStatus.class.getResource(imagePath.replaceAll("\\\\", "/"));
	else
	    url = ImgResourceAnchor.class.getClassLoader().getResource(imagePath.toLowerCase(Locale.getDefault()).replaceAll("\\\\", "/"));
	try {
	    // Colour processing runs only when a colour is set and the URL names a .bmp.png or
	    // .bmp.jpg resource. Every other image is just scaled with SCALE_FAST.
	    if (transparentColor != null || substitutionColor != null) {
		if (url.toString().contains(".bmp.png") || url.toString().contains(".bmp.jpg")) {
		    BufferedImage currentImage = null;
		    currentImage = makeTransparentIcon(ImageIO.read(url));
		    JLabel l = new JLabel(new ImageIcon(currentImage));
		    imageList.add(l);
		} else {
		    JLabel l = new JLabel(new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_FAST)));
		    imageList.add(l);
		}
	    } else {
		JLabel l = new JLabel(new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_FAST)));
		imageList.add(l);
	    }
	} catch (Exception e) {
	    System.err.println("Image: " + imagePath.replaceAll("\\\\", "/") + " not loaded");
	    this.imagePath.remove(this.imagePath.size() - 1);
	}
    }

    /**
     * Loads the same way as addImagePath, but stores nothing and returns null when loading fails.
     */
    public JLabel addJLabelImagePath(String imagePath) throws InvalidResourceException {
	JLabel l = null;
	URL url;
	if (imagePath.equals("trasparent.png"))
	    url = ImageStatus.class.getResource(imagePath.replaceAll("\\\\", "/"));
	else
	    url = ImgResourceAnchor.class.getClassLoader().getResource(imagePath.toLowerCase(Locale.getDefault()).replaceAll("\\\\", "/"));
	try {
	    if (transparentColor != null || substitutionColor != null) {
		if (url.toString().contains(".bmp.png") || url.toString().contains(".bmp.jpg")) {
		    BufferedImage currentImage = null;
		    currentImage = makeTransparentIcon(ImageIO.read(url));
		    l = new JLabel(new ImageIcon(currentImage));
		} else {
		    l = new JLabel(new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_FAST)));
		}
	    } else {
		l = new JLabel(new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_FAST)));
	    }
	} catch (Exception e) {
	    System.err.println("Image: " + imagePath.replaceAll("\\\\", "/") + " not loaded");
	}
	return l;
    }

    /**
     * tmpImage is used only for the source size in the scale factors. For example, a 64x32 source
     * drawn at 32x32 gets a scale of 0.5 by 1.0. The BufferedImage constructor needs width and
     * height above zero.
     */
    protected BufferedImage makeTransparentIcon(BufferedImage inputImage) {
	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	GraphicsDevice gd = ge.getDefaultScreenDevice();
	GraphicsConfiguration gc = gd.getDefaultConfiguration();
	BufferedImage tmpImage = gc.createCompatibleImage(inputImage.getWidth(), inputImage.getHeight(), Transparency.TRANSLUCENT);
	Graphics2D g2d = tmpImage.createGraphics();
	g2d.setColor(new Color(0, 0, 0, 0));
	g2d.fillRect(0, 0, tmpImage.getWidth(), tmpImage.getHeight());
	g2d.drawImage(inputImage, 0, 0, null);
	g2d.dispose();
	BufferedImage outImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	g2d = outImage.createGraphics();
	g2d.setColor(new Color(0, 0, 0, 0));
	g2d.scale(width / ((float) tmpImage.getWidth()), height / ((float) tmpImage.getHeight()));
	g2d.fillRect(0, 0, width, height);
	g2d.drawImage(inputImage, 0, 0, null);

	if (transparentColor != null) {
	    ColorEx transpColorEx = new ColorEx(transparentColor);
	    int x, y;
	    // Walks every pixel through one linear index. With a width of 32, i = 70 gives x = 6 and y
	    // = 2.
	    for (int i = 0; i < outImage.getWidth() * outImage.getHeight(); i++) {
		x = i % outImage.getWidth();
		y = i / outImage.getWidth();
		// new Color(int) drops alpha, so only RGB is compared. A pixel closer than 20, by the
		// ColorEx distance, becomes fully transparent, or becomes substitutionColor when one is
		// set.
		if (transpColorEx.perceptiveDistanceFrom(new Color(outImage.getRGB(x, y))) < 20.0)
		    if (substitutionColor == null) {
			outImage.setRGB(x, y, 0x00000000);
		    } else {
			outImage.setRGB(x, y, substitutionColor.getRGB());
		    }
	    }
	}
	g2d.dispose();
	return outImage;
    }

    public void setCycleTime(int cycleTime) {
	this.cycleTime = cycleTime;
    }

    public int getStatusGate() {
	return statusGate;
    }

    /**
     * Returns null for an index past the end. A negative index still throws from ArrayList.
     */
    public JLabel getImageIcon(int i) {
	if (i >= imageList.size())
	    return null;
	else
	    return imageList.get(i);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<JLabel> getImageList() {
	return imageList;
    }

    public void setDimension(int width, int height) {
	this.width = width;
	this.height = height;
    }

    public void setTransparentColor(Color transparentColor) {
	this.transparentColor = transparentColor;
    }

    public void setSubstitutionColor(Color substitutionColor) {
	this.substitutionColor = substitutionColor;
    }
}
