package it.wellator.sielco.winlog.webclient.vo;

public class ResourceImage extends AbstractImage {
	
	public ResourceImage( String fileName ) {
		super("0," + fileName);
	}
	
	@Override
	public String getImageFilePath() {
		String szImagePath = imageFileName;
		// Convert backslashes to forward slashes
		szImagePath = szImagePath.replaceAll("\\\\", "\\/");
		return szImagePath;	
	}

}
