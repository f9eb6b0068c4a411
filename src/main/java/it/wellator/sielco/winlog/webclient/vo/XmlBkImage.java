/*
 * Plain serializable holder; fields are public, set directly without checks, and default to 0 and
 * null.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.io.Serializable;

/**
 * A background image of a template as read from the XML: place, size and path below deploy.
 */
public class XmlBkImage implements Serializable {

	private static final long serialVersionUID = 1L;
	public int bkImgLeft;
	public int bkImgTop;
	public int bkImgWidth;
	public int bkImgHeight;
	public String bkImgPath;
}
