/*
 * Maps the parsed file name below the project folder.
 */
package it.wellator.sielco.winlog.webclient.vo;

/**
 * Image from the project's own folder (PBmpFile tag).
 */
public class ProjectImage extends AbstractImage {

	public ProjectImage(String xmlString) {
		super(xmlString);
	}

	@Override
	public String getImageFilePath() {
		// Example: "pump.bmp" gives deploy\project\pump.bmp.
		return "deploy\\project\\" + imageFileName;
	}
}
