package it.wellator.sielco.winlog.webclient.gui;

import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;

/**
 * Subclass of JFreeChart that adds no state. Each constructor passes its
 * arguments to the matching JFreeChart constructor, so the same null rules apply.
 */
public class JFreeChartEx extends JFreeChart {

    private static final long serialVersionUID = 6646391332647140342L;

    /**
     * Title and legend are left to the single-argument JFreeChart constructor.
     */
    public JFreeChartEx(Plot plot) {
        super(plot);
    }

    /**
     * Constructs a new chart based on the supplied plot.
     *
     * @param title the chart title (null permitted).
     * @param titleFont the font for displaying the chart title (<code>null</code>
     * permitted).
     * @param plot the plot (<code>null</code> not permitted).
     * @param createLegend a flag indicating whether or not a legend should be
     * created for the chart, if appropriate for the plot.
     */
    public JFreeChartEx(String title, Font titleFont, Plot plot,
            boolean createLegend) {
        super(title, titleFont, plot, createLegend);
    }

    /**
     * Creates a new chart based on the supplied plot, using the default font.
     *
     * @param title the chart title (<code>null</code> permitted).
     * @param plot the plot (<code>null</code> not permitted).
     */
    public JFreeChartEx(String title, Plot plot) {
        super(title, plot);
    }
}
