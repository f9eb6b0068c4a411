/*
 * Builds the template component that matches a JDOM element from a template definition. A
 * "Template" element becomes the root component. An "sObj" element is mapped by the text of its
 * "Object" child, for example "Bitmap" to an image component and "St_Bar" to a status bar. Each
 * component constructor receives the whole element and may throw the declared exceptions while
 * reading it. Any other element, or an unrecognised object kind, ends in a TCFactoryException
 * naming the object kind.
 */
package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.exceptions.ButtonCommandException;
import it.wellator.sielco.winlog.exceptions.InvalidResourceException;
import it.wellator.sielco.winlog.exceptions.InvalidStyleStringException;
import it.wellator.sielco.winlog.exceptions.NullStringException;
import it.wellator.sielco.winlog.exceptions.TCException;
import it.wellator.sielco.winlog.exceptions.TCFactoryException;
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

import org.jdom.Element;

public class WLTemplateComponentFactory implements TemplateComponentFactory{
	@Override
	public TemplateComponent createComponent(Element e) throws
			TCFactoryException, NullStringException, TCException, InvalidStyleStringException, ButtonCommandException, InvalidResourceException {

		// The root check comes first and does not read the Object child.
		if(e.getName().equals("Template")){
			return new RootComponent(e);
		}
		
		// Each test compares the child text exactly, case included, and returns on the first
		// match; the child text is read again for every test.
		if(e.getName().equals("sObj")){
			if(e.getChildText("Object").equals("Button")){
				return new ButtonComponent(e);
			}
			
			if(e.getChildText("Object").equals("Label")){
				return new LabelComponent(e);
			}
			
			if(e.getChildText("Object").equals("Edit")){
				return new EditComponent(e);
			}
			
			if(e.getChildText("Object").equals("Bitmap")){
				return new ImageComponent(e);
			}
			
			if(e.getChildText("Object").equals("Frame")){
				return new FrameComponent(e);
			}
			
			if(e.getChildText("Object").equals("CheckBox")){
				return new CheckboxComponent(e);
			}
			
			if(e.getChildText("Object").equals("ComboBox")){
				return new ComboComponent(e);
			}
			
			if(e.getChildText("Object").equals("GroupBox")){
				return new GroupboxComponent(e);
			}
			
			if(e.getChildText("Object").equals("Chart")){
				return new ChartComponent(e);
			}
			
			if(e.getChildText("Object").equals("Gauge")){
				return new GaugeComponent(e);
			}
			
			if(e.getChildText("Object").equals("St_Bar")){
				return new StatusbarComponent(e);
			}
			
			if(e.getChildText("Object").equals("Led")){
				return new LedComponent(e);
			}
			
			if(e.getChildText("Object").equals("HistView")){
				return new HistViewComponent(e);
			}
			
			if(e.getChildText("Object").equals("RadioBtn")){
				return new RadioButtonComponent(e);
			}
			
			if(e.getChildText("Object").equals("Switch")){
				return new SwitchComponent(e);
			}
			
			if(e.getChildText("Object").equals("UpDown")){
				return new UpDownComponent(e);
			}
		}
		
		// For an element that is neither Template nor sObj and has no Object child, JDOM's
		// getChildText returns null, so the message ends in "null".
		throw new TCFactoryException("Unknown component type: " + e.getChildText("Object"));
		
	}
}
