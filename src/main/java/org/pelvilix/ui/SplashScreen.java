/*
 * Keeps one static splash window showing an image above a status bar. show builds it only when the
 * splash setting is on (default true) and no window exists yet, so repeated calls while it is open
 * do nothing. showStatus and showProgress forward to the status bar while it exists, and hide
 * disposes the window and clears both references so later status calls are ignored. A click
 * handler on the window can swap the image and set the flag read by isHadez.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.pelvilix.util.SwingUtil;

public class SplashScreen {

    /**
     * The status bar to show.
     */
    private static StatusBar _statusBar = null;

    /**
     * The one and only window to use for the SplashScreen.
     */
    private static JWindow _window = null;
    
    /**
     * Icon key read by buildSplash; the click handler overwrites it, so a rebuild after hide
     * reuses whichever image was last chosen.
     */
    private static String iconName = "SplashCE";
    
    /**
     * Set by the double-click in the hidden area and never cleared; isHadez reports it.
     */
    private static boolean hadezActive = false;
    
    private static JLabel iconLabel;
    
    private static ImageIcon icon;


    /**
     * Default method for showing (make visible) the SplashScreen.
     */
    public static void show() {
        if (Configuration.getBoolean(ConfigurationKeys.KEY_SPLASH, true)
                && _window == null) {
            buildSplash();
        }
    }

    /**
     * Default method for hiding the SplashScreen.
     */
    public static void hide() {
        // Nulling _statusBar turns showStatus and showProgress into no-ops once the window is
        // gone.
        if (_window != null) {
            _window.dispose();
            _window = null;
            _statusBar = null;
        }
    }

    public static boolean isHadez() {
        return hadezActive;
    }
    
    private static void buildSplash() {

        _statusBar = new StatusBar();

        _window = new JWindow();
        _window.setName("SplashScreen");

        JPanel splashPanel = new JPanel(new BorderLayout());
        splashPanel.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createRaisedBevelBorder(),
        		BorderFactory.createLoweredBevelBorder()));

        // If the icon cannot be loaded, the label keeps its empty text and shows no image.
        icon = IconLoader.get(iconName);
    	iconLabel = new JLabel("");
    	if (icon != null) {
    		iconLabel.setIcon(icon);
    	}
        _window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        splashPanel.add(iconLabel, BorderLayout.CENTER);
        splashPanel.add(_statusBar, BorderLayout.SOUTH);

        _window.setContentPane(splashPanel);

        _window.pack();

        SwingUtil.centerOnScreen(_window);

        _window.setVisible(true);
        
        _window.addMouseListener(new MouseAdapter() {
        	
        	public void mouseClicked(MouseEvent m) {
        		LogManager.log.debug("getx="+m.getX()+" und y="+m.getY()+" count="+m.getClickCount());
        		// Coordinates are relative to the window, since the listener is on it: a
        		// double-click strictly inside x 221 to 229 and y 111 to 119 switches to the
        		// SplashHE image and sets hadezActive.
        		if (m.getX() > 220 && m.getX() < 230 && m.getY() > 110 && m.getY() < 120 && m.getClickCount() == 2) {
        			iconName = "SplashHE";
        			icon = IconLoader.get(iconName);
        			if (icon != null) {
        				iconLabel.setIcon(icon);
        			}
        			hadezActive = true;
        		} else {
                    // Any other click swaps in the SplashFun image, but only on one fixed day of
                    // the year.
                    Date d = new Date(System.currentTimeMillis());
                    if ( (d.getDate() == 1) && (d.getMonth() == 3) ) {
            			iconName = "SplashFun";
            			icon = IconLoader.get(iconName);
            			if (icon != null) {
            				iconLabel.setIcon(icon);
            			}
                    }        			
        		}
        			
        	}
        
        });

    }

    

    /**
     * Helper method to update the status of the SplashScreen.
     * @param message The new status message to display
     */
    public static void showStatus(String message) {
        // The message is looked up as a key in the Core bundle before it reaches the status bar.
        if (_statusBar != null) {
            _statusBar.setStatus(Localizer.get("Core", message));
        }
    }

    /**
     * Helper method to update the progress indicator attached to the status
     * bar on the splashscreen.
     * @param percent The percentage (0-100) to set the completion bar to
     */
    public static void showProgress(int percent) {
        if (_statusBar != null) {
            _statusBar.setProgress(percent);
        }
    }

    public static void toFront() {
        if (_window != null) {
            // Queued on the Swing event thread rather than run on the caller's thread.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                   _window.toFront();
               }
            });
        }
    }
}
