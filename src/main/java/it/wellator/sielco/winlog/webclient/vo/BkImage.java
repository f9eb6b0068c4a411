/*
 * Plain holder with public fields and no behaviour; the fields stay null until assigned.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.awt.Dimension;
import java.awt.Point;

/**
 * A background image of the root panel: position, size and path below deploy.
 */
public class BkImage {

	public Point bkImgPosition;
	public Dimension bkImgSize;
	public String bkImgPath;
}
