/*
 * Loads a chart's pen definitions from the classpath resource named after the chart plus ".CRT".
 * getCrtTemplateGates turns each line into a ChartTemplateGate holding a numeric gate, a value
 * range and a line colour. getRGBColorFromCrt unpacks each line's packed colour integer.
 */
package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.vo.ChartTemplateGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGateFactory;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ChartCrtParser {
	
	public static ArrayList<ChartTemplateGate> getCrtTemplateGates(String fileName)
	{
		ArrayList<ChartTemplateGate> retGates = new ArrayList<ChartTemplateGate>(1);
		double valMin = 0, valMax = 0;
		Color lineColor = null;
		
		try {
			String currentLine = null;
			String[] splitLine = null;
			TemplateGate tg = null;
			
			
			// The file is found through the GUICreator singleton's class loader, so it must be on
			// the classpath; a missing file is logged and the method returns an empty list.
			InputStream ins = GUICreator.getInstance().getClass().getClassLoader().getResourceAsStream(fileName+".CRT");
			if (ins == null)
				throw new FileNotFoundException(fileName + ".CRT");
			BufferedReader in = new BufferedReader(new InputStreamReader(ins));	

			
			while ((currentLine = in.readLine()) != null) {
				splitLine = currentLine.split(" ");
				// Each line needs a space followed by at least six comma fields: fields 0 and 1
				// form the gate id, field 3 the colour, and fields 4 and 5 the minimum and
				// maximum.
				splitLine = splitLine[1].split(",");

				tg = TemplateGateFactory.createGate(splitLine[0]+","+splitLine[1], "NUM");
				valMin = Double.parseDouble(splitLine[4]);
				valMax = Double.parseDouble(splitLine[5]);
				lineColor = getRGBColorFromCrt(Integer.parseInt(splitLine[3]));
				
				retGates.add(new ChartTemplateGate(tg, valMin, valMax, lineColor));
			}
			in.close();
			
		} catch ( FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e ) {
			e.printStackTrace();
		}
		return retGates;
	}
	
	private static Color getRGBColorFromCrt(int crtValue)
	{
		int red = 0;
		int green = 0;
		int blue = 0;
		
		
		// The integer packs the colour as blue*65536 + green*256 + red; for example, 1056816 gives
		// blue 16, green 32 and red 48.
		blue = crtValue/65536;
		green = (crtValue -  65536*blue)/256;
		red = crtValue - 65536*blue - 256*green;
		
		AppClientCore.getInstance().getLogger().debug("RGB: "+red+", "+green+", "+blue);
		return new Color(red, green, blue);
	}

}
