/*
 * Copies a Color, alpha included, and adds a redmean distance to another colour; a smaller result
 * means the two colours look more alike.
 */
package it.wellator.sielco.winlog.webclient;

import java.awt.Color;

/**
 * A colour that can tell how far another colour looks from it.
 */
public class ColorEx extends Color {

	private static final long serialVersionUID = 1L;

	public ColorEx(Color c) {
		super(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
	}

	/**
	 * Euclidean RGB distance weighted by the mean red ("redmean"), close to how the eye judges
	 * it. Alpha is ignored. 0 means the same colour; black to white gives about 765.
	 */
	public double perceptiveDistanceFrom(Color c) {
		double rMean = (getRed() + c.getRed()) / 2.0;
		int r = getRed() - c.getRed();
		int g = getGreen() - c.getGreen();
		int b = getBlue() - c.getBlue();
		// The red weight rises from 2 to about 3 as rMean grows, the blue weight falls from about
		// 3 to 2, and green always weighs 4.
		return Math.sqrt((2 + rMean / 256) * r * r + 4 * g * g + (2 + (255 - rMean) / 256) * b * b);
	}
}
