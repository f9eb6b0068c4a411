package it.wellator.sielco.winlog.webclient.gui;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Every 200 ms, asks each SielcoWebClientJImage in the list to repaint itself. Other component
 * types are skipped.
 */
public class AnimationUpdater implements Runnable {

	private ArrayList<JComponent> guiComponents = null;
	private volatile boolean bThreadOn = true;
	
	public void run()
	{
		// The flag is checked once per pass, so after stopUpdater() one more pass and sleep can
		// run.
		while( bThreadOn )
		{
			// Moving on the JComponents and if one of them is an animated component
			// then an update method is called
			JComponent curComp = null;
			for( int i = 0; i < guiComponents.size(); i++ )
			{
				curComp = guiComponents.get(i);
				if( curComp instanceof SielcoWebClientJImage )
					((SielcoWebClientJImage)curComp).paintComponent();
			}
			
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt is only printed. The loop keeps going until stopUpdater() is
				// called.
				e.printStackTrace();
			}
		}
	}

	public AnimationUpdater(ArrayList<JComponent> guiComponents)
	{
		// Keeps the caller's list itself, so components added to it later are picked up on the
		// next pass.
		this.guiComponents = guiComponents;
	}
	
	public void stopUpdater()
	{
		bThreadOn = false;
	}
}
