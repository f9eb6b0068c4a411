/*
 * Subclasses supply the resource path; the constructor parses the index and the file name.
 */
package it.wellator.sielco.winlog.webclient.vo;

/**
 * An image of a template object, read from "index,file". Index 0 is the default image, any other
 * index belongs to the status with that ID.
 */
public abstract class AbstractImage {

	protected int templateImageIndex;
	protected String imageFileName;

	public AbstractImage(String xmlString) {
		// Limit 2 keeps commas in the file name: "3, a,b.bmp" gives index 3 and "a,b.bmp".
		String[] aszValues = xmlString.split(",", 2);
		templateImageIndex = Integer.parseInt(aszValues[0].trim());
		imageFileName = aszValues[1].trim();
	}

	public int getTemplateImageIndex() {
		return templateImageIndex;
	}

	/**
	 * @return the class path resource name of the image
	 */
	public abstract String getImageFilePath();
}
