/*
 * Holds the extra settings of an up-down control: lower and upper limits, step and direction. The
 * XML constructor first lets TemplateComponent read the shared tags and build xte, then reads
 * these four tags from it, falling back to a default for each one that is missing.
 */
package it.wellator.sielco.winlog.webclient.vo.template;

import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;

import org.jdom.Element;

public class UpDownComponent extends TemplateComponent {

	private static final long serialVersionUID = -8422678341104226584L;

	protected double lowLimit;

	protected double upLimit;

	protected double step;
	
	protected int direction;

	public UpDownComponent(Element xmlElement) throws TCException,
			NullStringException, InvalidStyleStringException {
		super(xmlElement);
		// A missing Lower or Upper tag falls back to 0, so a template with neither gives the range
		// 0 to 0.
		try {
			this.lowLimit = xte.getGenericDoubleTag("Lower");
		} catch (NullStringException e) {
			this.lowLimit = 0;
		}
		try {
			this.upLimit = xte.getGenericDoubleTag("Upper");
		} catch (NullStringException e) {
			this.upLimit = 0;
		}
		// A missing Step falls back to 1 and a missing Dir to 1.
		try {
			this.step = xte.getGenericDoubleTag("Step");
		} catch (NullStringException e) {
			this.step = 1;
		}
		try {
			this.direction = xte.getGenericIntTag("Dir");
		} catch (NullStringException e) {
			this.direction=1;
		}

	}

	/**
	 * The fields keep Java's zero defaults here, so step and direction are 0 rather than the XML
	 * fallback of 1, and xte stays null.
	 */
	public UpDownComponent() {
		super();
	}

	/**
	 * @return the lowLimit
	 */
	public double getLowLimit() {
		return lowLimit;
	}

	/**
	 * @param lowLimit
	 *            the lowLimit to set
	 */
	public void setLowLimit(double lowLimit) {
		this.lowLimit = lowLimit;
	}

	/**
	 * @return the upLimit
	 */
	public double getUpLimit() {
		return upLimit;
	}

	/**
	 * @param upLimit
	 *            the upLimit to set
	 */
	public void setUpLimit(double upLimit) {
		this.upLimit = upLimit;
	}

	/**
	 * @return the step
	 */
	public double getStep() {
		return step;
	}

	/**
	 * @param step
	 *            the step to set
	 */
	public void setStep(double step) {
		this.step = step;
	}

	/**
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * @param direction the direction to set
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	
	
}
