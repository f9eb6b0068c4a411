/*
 * Set once in the constructor and read only through getters; the unique id of its gate is what
 * ProgressDialog matches history lines against.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.awt.Color;

/**
 * A gate drawn by a chart, with its Y range and line colour.
 */
public class ChartTemplateGate {

	protected TemplateGate chartGate;
	protected double yMin;
	protected double yMax;
	protected Color lineColor;

	public ChartTemplateGate(TemplateGate chartGate, double yMin, double yMax, Color lineColor) {
		this.chartGate = chartGate;
		this.yMin = yMin;
		this.yMax = yMax;
		this.lineColor = lineColor;
	}

	public TemplateGate getChartGate() {
		return chartGate;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}

	public Color getLineColor() {
		return lineColor;
	}
}
