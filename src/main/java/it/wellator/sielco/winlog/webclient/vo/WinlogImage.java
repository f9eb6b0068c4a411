/*
 * Places the image name read by AbstractImage under deploy\common, with backslash separators.
 */
package it.wellator.sielco.winlog.webclient.vo;

/**
 * Image from the common folder shared by all projects (WBmpFile tag).
 */
public class WinlogImage extends AbstractImage {

	public WinlogImage(String xmlString) {
		super(xmlString);
	}

	@Override
	public String getImageFilePath() {
		return "deploy\\common\\" + imageFileName;
	}
}
