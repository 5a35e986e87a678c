package org.pelvilix.ui;

import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.pelvilix.kernel.ArgoRegistry;

/** This is an Action class. This class has complete control over the
 *  GO TO DIAGRAM menu-action.  */
public class ActionGotoDiagram
    extends ArgoAction {

    //==============================================
    //=========          MEMBER           ==========
    //==============================================

    private static ActionGotoDiagram instance;

    //==============================================
    //=========      STATIC METHODS       ==========
    //==============================================

    /**
     * returns an instance of this action
     */
    public static synchronized ActionGotoDiagram getInstance() {
        // Single shared instance, created on first request.
        if (instance == null) {
            instance = new ActionGotoDiagram();
        }
        return instance;
    }

    //==============================================
    //=========        CONSTRUCTORS       ==========
    //==============================================

    /**
     * constructor, should not be used.
     */
    private ActionGotoDiagram() {
        super("GoToDiagram");
    }

    //==============================================
    //=========         METHODS           ==========
    //==============================================

    /**
     * This handles the menu action when the Goto Diagram menu item
     * is pressed.  A dialog is popped up that shows a list of all
     * the diagrams of the project.  <p>
     */
    public void actionPerformed(ActionEvent ae) {
        //hand over command to project
        ArgoRegistry r = ArgoRegistry.getInstance();
        // Requires a current project; all of its diagrams are listed.
        showDiagramList(r.getProject().getDiagrams());
    }

	/**
	 * Shows a dialog listing the given diagrams; escape closes it.
	 */
	public void showDiagramList( List windows ) {
		
                // Used only to place the dialog relative to the browser window.
                Component p = ProjectBrowser.getInstance();

		// Declared final so that the escape listener below can dispose it.
		final PoseidonDialog gotoDiagramDialog =
				new PoseidonDialog(
					ProjectBrowser.getInstance(),
					"Menu",
					"GoToDiagram");

                gotoDiagramDialog.getContentPane().setLayout( new BorderLayout() );
		JTabbedPane tabs = new JTabbedPane();
		gotoDiagramDialog.getContentPane().add( tabs, BorderLayout.CENTER );

		TabResults tabResults = new TabResults( false );
		tabResults.setResults( windows, windows );
		tabs.addTab( Localizer.get( "Menu", "AllDiagrams" ), tabResults );

		gotoDiagramDialog.setSize( 500, 300 );
                // Offset 100 pixels right of and below the browser; for example, a browser at (50,
                // 40) puts the dialog at (150, 140).
                gotoDiagramDialog.setLocation(p.getLocation().x+100, p.getLocation().y + 100);
		
		// Disposed rather than hidden on close, since every call builds a new dialog.
		gotoDiagramDialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

		
		//###### Listener And Close action ######
		ActionListener escPress = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gotoDiagramDialog.dispose();
				}
			};

		// Escape closes the dialog whenever any component inside it has focus.
		gotoDiagramDialog.getRootPane().registerKeyboardAction(
				escPress,
				KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
				JComponent.WHEN_IN_FOCUSED_WINDOW
			);
		gotoDiagramDialog.setVisible(true);
	}


} /* end class ActionGotoDiagram */
