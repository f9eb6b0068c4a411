/*
 * Maps each parsed template component to the Swing wrapper that displays it, and passes along the
 * parent container that the wrapper will be added to. createGUIComponent walks an instanceof chain
 * over the TemplateComponent subclasses and returns the one wrapper built by the matching branch.
 * Checkbox and radio components choose between a toggle button and their own control according to
 * their style. Any type outside the chain is rejected with InvalidTemplateComponentException, so
 * supporting a new template kind means adding a branch here.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.enumerations.CheckBoxStyle;
import it.wellator.sielco.winlog.webclient.exceptions.InvalidTemplateComponentException;
import it.wellator.sielco.winlog.webclient.vo.template.ButtonComponent;
import it.wellator.sielco.winlog.webclient.vo.template.ChartComponent;
import it.wellator.sielco.winlog.webclient.vo.template.CheckboxComponent;
import it.wellator.sielco.winlog.webclient.vo.template.ComboComponent;
import it.wellator.sielco.winlog.webclient.vo.template.EditComponent;
import it.wellator.sielco.winlog.webclient.vo.template.FrameComponent;
import it.wellator.sielco.winlog.webclient.vo.template.GaugeComponent;
import it.wellator.sielco.winlog.webclient.vo.template.GroupboxComponent;
import it.wellator.sielco.winlog.webclient.vo.template.HistViewComponent;
import it.wellator.sielco.winlog.webclient.vo.template.ImageComponent;
import it.wellator.sielco.winlog.webclient.vo.template.LabelComponent;
import it.wellator.sielco.winlog.webclient.vo.template.LedComponent;
import it.wellator.sielco.winlog.webclient.vo.template.RadioButtonComponent;
import it.wellator.sielco.winlog.webclient.vo.template.RootComponent;
import it.wellator.sielco.winlog.webclient.vo.template.StatusbarComponent;
import it.wellator.sielco.winlog.webclient.vo.template.SwitchComponent;
import it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent;
import it.wellator.sielco.winlog.webclient.vo.template.UpDownComponent;

import javax.swing.JComponent;

public class GUIComponentFactory {
	
	/**
	 * Create the apposite GUI component for the specified TemplateComponent subclass, so you can add it to the parent container GUI component
	 * 
	 * @param tc		TemplateComponent-derived object for retrieving information about the visual component
	 * @param parent	Parent container Swing component
	 * @return Swing component to be added to <parent> container
	 * @throws InvalidTemplateComponentException if the TemplateComponent subclass is not supported
	 * 
	 * @see it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent
	 */
	public static JComponent createGUIComponent(TemplateComponent tc, JComponent parent) throws InvalidTemplateComponentException
	{
		JComponent returnComponent = null;
		
		// Branches are tested from top to bottom and the first instanceof that matches wins. If
		// one template class ever extends another, the subclass test must come first, or the
		// parent's wrapper would be built instead. LedComponent and ImageComponent both become
		// SielcoWebClientJImage, the type that AnimationUpdater repaints every 200 ms.
		if (tc instanceof RootComponent)
			returnComponent = new SielcoWebClientJPanel((RootComponent) tc, parent);
		else if (tc instanceof ButtonComponent)
			returnComponent = new SielcoWebClientJButton((ButtonComponent) tc, parent);
		else if (tc instanceof LabelComponent)
			returnComponent = new SielcoWebClientJLabel((LabelComponent) tc, parent);
		else if (tc instanceof EditComponent)
			returnComponent = new SielcoWebClientJEdit((EditComponent) tc, parent);
		else if (tc instanceof LedComponent)
			returnComponent = new SielcoWebClientJImage((LedComponent) tc, parent);
		else if (tc instanceof ImageComponent)
			returnComponent = new SielcoWebClientJImage((ImageComponent) tc, parent);
		else if (tc instanceof GroupboxComponent)
			returnComponent = new SielcoWebClientJGroupbox((GroupboxComponent) tc, parent);
		else if (tc instanceof FrameComponent)
			returnComponent = new SielcoWebClientJFrame((FrameComponent) tc, parent);
		else if (tc instanceof CheckboxComponent) {
			// Only the PushLike style becomes a toggle button; every other style falls through to
			// the tri-state checkbox.
			if (((CheckboxComponent) tc).getCheckBoxStyle() == CheckBoxStyle.PushLike)
				returnComponent = new SielcoWebClientJToggleButton((CheckboxComponent) tc, parent);
			else
				returnComponent = new SielcoWebClientJTristateCheckbox((CheckboxComponent) tc, parent);
		} else if (tc instanceof RadioButtonComponent){
			// Radio components follow the same rule: PushLike gives a toggle button built from the
			// radio template, and any other style gives a radio button.
			if (((RadioButtonComponent) tc).getCheckBoxStyle() == CheckBoxStyle.PushLike)
				returnComponent = new SielcoWebClientJToggleButton((RadioButtonComponent) tc, parent);
			else
				returnComponent = new SielcoWebClientJRadioButton((RadioButtonComponent) tc, parent);
		} else if (tc instanceof ComboComponent)
			returnComponent = new SielcoWebClientJCombo((ComboComponent) tc, parent);
		else if (tc instanceof ChartComponent)
			returnComponent = new SielcoWebClientJFreeChart((ChartComponent) tc, parent);
		else if (tc instanceof GaugeComponent)
			returnComponent = new SielcoWebClientJGauge((GaugeComponent) tc, parent);
		else if (tc instanceof StatusbarComponent)
			returnComponent = new SielcoWebClientStatusBar((StatusbarComponent) tc, parent);
		else if (tc instanceof HistViewComponent)
			returnComponent = new SielcoWebClientJHistView((HistViewComponent) tc, parent);
		else if (tc instanceof GaugeComponent)
			returnComponent = new SielcoWebClientJGauge((GaugeComponent) tc, parent);
		else if (tc instanceof SwitchComponent)
			returnComponent = new SielcoWebClientJSwitch((SwitchComponent) tc, parent);
		else if (tc instanceof UpDownComponent)
			returnComponent = new SielcoWebClientJUpDown((UpDownComponent) tc, parent);
		else
			throw new InvalidTemplateComponentException();
		// The result is never null, because every path that assigns nothing throws first,
		// including a null tc, which matches no instanceof test; callers can add the result to
		// parent directly.
		return returnComponent;
	}

}
