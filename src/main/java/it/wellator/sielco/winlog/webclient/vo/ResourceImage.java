/*
 * Wraps a bare resource file name as an AbstractImage by prefixing "0," to it. It reports the name
 * back with forward slashes.
 */
package it.wellator.sielco.winlog.webclient.vo;

public class ResourceImage extends AbstractImage {
	
	public ResourceImage( String fileName ) {
		super("0," + fileName);
	}
	
	@Override
	public String getImageFilePath() {
		// Convert backslashes to forward slashes
		return imageFileName.replaceAll("\\\\", "\\/");
	}

}
