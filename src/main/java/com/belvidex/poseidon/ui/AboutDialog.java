/*
 * Builds and shows one shared about window whose tabs hold plain text: version and dependency
 * notes, a change log, known issues, credits, contact details and the license. showAbout creates
 * the dialog on first use and keeps it in the static instance field. The constructor assembles
 * every text block, wraps each in a scroll pane via createScrollPane, adds them as tabs and sizes
 * the window from the splash icon. Closing by the window's close control or by Escape disposes the
 * dialog and clears instance, so the next showAbout builds a fresh one and gathers the version
 * text again.
 */
package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.swingx.CloseableTabbedPane;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.SwingUtil;

public class AboutDialog extends PoseidonDialog {
	/**
	 * The one live dialog, or null when none has been built or the last one was closed. It is
	 * package-private so AboutWindowListener can clear it. Both close paths must set it to null;
	 * otherwise showAbout would keep calling setVisible on the disposed dialog.
	 */
	static AboutDialog instance;

	/**
	 * Wraps one text block in a WrappedTextArea with a white background, inside a scroll pane of
	 * its own, so no component is shared between tabs.
	 */
	private static JScrollPane createScrollPane(String str) {
		JScrollPane scrollP = null;
		JComponent textArea = null;

		textArea = new WrappedTextArea(str);

		textArea.setBackground(Color.white);
		scrollP = new JScrollPane(textArea);
		// Puts the view at the top-left corner so a long text opens at its first line.
		scrollP.getViewport().setViewPosition(new Point(0, 0));

		return scrollP;
	}

	/**
	 * Builds the dialog only on the first call or after a close has reset instance. Later calls
	 * just make the existing window visible again, with its selected tab and scroll positions
	 * unchanged.
	 */
	public static void showAbout() {
		if (instance == null)
			instance = new AboutDialog();
		instance.setVisible(true);
	}

	/**
	 * Private, so showAbout is the only way to get the dialog; the ProjectBrowser instance becomes
	 * the owner.
	 */
	private AboutDialog() {
		super(ProjectBrowser.getInstance(), "Core", "About");

		// The window system takes no action by itself on close. AboutWindowListener's
		// windowClosing disposes the dialog and clears instance, so both steps happen together.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		String splashName = "SplashCE";

		// The width and height read from this icon set the dialog size at the end of the
		// constructor.
		ImageIcon splashLogo = IconLoader.get(splashName);
		int iconWidth = splashLogo.getIconWidth();
		int iconHeight = splashLogo.getIconHeight();

		// Holds the six text tabs, which appear in the order of the addXTab calls below.
		CloseableTabbedPane tabPanel = new CloseableTabbedPane();
		JLabel logoLabel = new JLabel("");

		this.getContentPane().setLayout(new BorderLayout(0, 0));

		// the label gets the splash icon but is never added to the dialog
		logoLabel.setIcon(splashLogo);

		// Version tab text: a fixed header, then whatever Utils.getVersionInfo returns, then the
		// fixed list of expected libraries and a thank-you note.
		StringBuffer tmpText = new StringBuffer();
		tmpText.append("Poseidon for UML " + "Community Edition"
				+ " 1.61\n\n");
		tmpText.append("--- Generated version information: ---\n");
		tmpText.append(Utils.getVersionInfo());
		tmpText.append("\nIntended for use with:\n");
		tmpText.append("    JDK 1.4 (Windows, Linux) or JDK 1.3.1 (Mac OSX), plus\n");
		tmpText.append("    A JAXP 1.0.1 compatible parser\n");
		tmpText.append("       [Xerces-J 1.3.0 or later recommended, (xml.apache.org), it's just great!]\n");
		tmpText.append("    Netbeans' MDR 0.984 or higher (mdr.netbeans.org)\n");
		tmpText.append("    ACME's GIF Encoder (www.acme.com)\n");
		tmpText.append("    Fred Muster's (TU-Dresden) OCL-Compiler (dresden-ocl.sourceforge.net)\n");
		tmpText.append("    ANTLR (www.antlr.org) Version 2.7\n");
		tmpText.append("    Velocity Template Library (www.apache.org) Version 1.2\n");
		tmpText.append("    Unification version 0.1 (not needed in Community Edition)\n");
		tmpText.append("\n\n--- Generated version information ---\n");
		tmpText.append("\n");
		tmpText.append("The Poseidon developers would like to thank all those broad-minded people\n");
		tmpText.append("who spend their valuable time in contributing to the projects Poseidon\n");
		tmpText.append("depends on. We wouldn't be here without your work!\n");
		tmpText.append("\n");
		String versionInfo = tmpText.toString();

		// Change log text with the newest release first. Each release is a heading line followed
		// by bullet lines that start with two spaces and a plus, and each release's last line ends
		// with a blank line. New releases go at the top, after the introductory note.
		StringBuffer bfChanges = new StringBuffer();
		bfChanges
				.append("This overview over the changes between different versions of Poseidon is based\n");
		bfChanges
				.append("on version 1.1.\n\n");
		bfChanges.append("Version 1.6.1:\n\n");
		bfChanges
				.append("  + enhanced recognition of classes in source import,\n");
		bfChanges
				.append("  + fixed exception when deleting tagged values,\n");
		bfChanges
				.append("  + fixed race conditions in some critics,\n");
		bfChanges
				.append("  + fixed saving problem when using elements from profile,\n");
		bfChanges
				.append("  + fixed problem with loading big projects,\n");
		bfChanges
				.append("  + enhanced merging of projects (merge more elements and fixed recognition problems with others),\n");
		bfChanges.append("  + and some small bug fixes and enhancements.\n\n");
		bfChanges.append("Version 1.5:\n\n");
		bfChanges
				.append("  + improved performance for graphical operations,\n");
		bfChanges.append("  + enhanced birdview,\n");
		bfChanges
				.append("  + new tabbed interface for diagrams,\n");
		bfChanges
				.append("  + new model repository, the MetaData Repository MDR (http://mdr.netbeans.org),\n");
		bfChanges.append("  + and many small bug fixes and enhancements.\n\n");
		bfChanges.append("Version 1.4:\n\n");
		bfChanges.append("  + new toolbar icons,\n");
		bfChanges.append("  + new Look and Feel,\n");
		bfChanges.append("  + language can be changed in the settings,\n");
		bfChanges
				.append("  + multi-selection for changing the style (colors) of diagram elements,\n");
		bfChanges
				.append("  + attributes and operations can be hidden individually,\n");
		bfChanges
				.append("  + get/set methods can be associated with the accessed attribute,\n");
		bfChanges
				.append("  + methods can be selected as messages in sequence diagrams,\n");
		bfChanges.append("  + fast zooming of diagrams,\n");
		bfChanges.append("  + bird's eye view of the diagrams,\n");
		bfChanges
				.append("  + usability of deployment and sequence diagrams improved,\n");
		bfChanges
				.append("  + 'package' aka. 'default' visibility allowed,\n");
		bfChanges
				.append("  + multiplicity 1 can be shown/hidden and any multiplicity can be entered,\n");
		bfChanges.append("  + new view 'type-index' for the tree,\n");
		bfChanges
				.append("  + improved handling of inner classes,\n");
		bfChanges
				.append("  + diagrams can be moved to a different namespace,\n");
		bfChanges
				.append("  + 'Print all diagrams' (not in the Community Edition),\n");
		bfChanges.append("  + and many more small bug fixes and enhancements.\n\n");
		bfChanges.append("Version 1.3.1:\n\n");
		bfChanges
				.append("  + sequence and collaboration diagrams can be in any package,\n");
		bfChanges.append("  + delete button (red X) asks before deletion,\n");
		bfChanges
				.append("  + several stability and performance improvements.\n\n");
		bfChanges.append("Version 1.3:\n\n");
		bfChanges
				.append("  + Extension points, <<extends>> and <<includes>> relations in Use Case Diagrams,\n");
		bfChanges.append("  + multi-page printing,\n");
		bfChanges
				.append("  + Improved Sequence Diagrams: Multiple activations, initial activations, and more,\n");
		bfChanges.append("  + improved tree view,\n");
		bfChanges
				.append("  + easy change of packages for classes and interfaces,\n");
		bfChanges
				.append("  + rapid button for self-associations of classes,\n");
		bfChanges.append("  + font sizes can be changed,\n");
		bfChanges.append("  + improved overall stability and performance,\n");
		bfChanges
				.append("  + improved i18n for German, Spanish, and French,\n");
		bfChanges
				.append("  + and many more small bug fixes and feature enhancements.\n\n");
		bfChanges.append("Version 1.2.1:\n\n");
		bfChanges
				.append("  + Upgrade, all diagrams but class diagram missing: Avoided now for most cases.\n");
		bfChanges
				.append("  + Plugin window: Plugins can now be removed from the list.\n");
		bfChanges
				.append("  + First startup, module installation window: Skipped from now on.\n");
		bfChanges
				.append("  + Code Generation, editing LIB_StaticStructure - changes now applied immediately.\n");
		bfChanges
				.append("  + Class diagram: dependencies now allowed for Class->Interface and Class->Package.\n");
		bfChanges
				.append("  + New project, adding parameters to operations - impossible: Resolved.\n");
		bfChanges
				.append("  + Property panel for attributes - missing data types: Resolved.\n");
		bfChanges
				.append("  + After import, code generation - missing associations: Resolved.\n");
		bfChanges
				.append("  + Sequence diagram, deleting messages - broken model: Resolved.\n");
		bfChanges
				.append("  + Deployment diagram, dragging Interfaces on Nodes - broken model: Resolved.\n");
		bfChanges
				.append("  + Deployment diagram, dragging Classes on Components - broken model: Resolved.\n");
		bfChanges
				.append("  + Collab.diagram under a ClassifierRole - DnD crash: Resolved.\n\n");
		bfChanges.append("Version 1.2:\n\n");
		bfChanges
				.append("  + save graphics in WMF (Windows Meta File) format,\n");
		bfChanges
				.append("  + save graphics in PNG or JPG format (when using Java 1.4 only),\n");
		bfChanges
				.append("  + copy to Windows clipboard (Standard Edition and higher),\n");
		bfChanges
				.append("  + printing of diagrams (Standard Edition and higher),\n");
		bfChanges
				.append("  + stereotypes are displayed for use cases,\n");
		bfChanges
				.append("  + collaborations for case and class diagrams added,\n");
		bfChanges
				.append("  + HTML editor for documentation added,\n");
		bfChanges
				.append("  + object flow in activity diagrams added,\n");
		bfChanges
				.append("  + reverse-engineering of inner classes and static initializers,\n");
		bfChanges
				.append("  + package information (from package_name) can be displayed in class diagram,\n");
		bfChanges
				.append("  + when moving messages in collaboration diagrams, the arrow direction is updated,\n");
		bfChanges
				.append("  + saving problems with collaboration diagrams fixed,\n");
		bfChanges.append("  + and many more small fixes.\n\n");
		// Copies the buffer's current contents into an immutable String for the tab.
		String changesString = new String(bfChanges);

		// Known issues tab text, one fixed string written in the same bullet style as the change
		// log.
		String bugsInfo = ""
				+ "Although we try our best to make Poseidon perfect, there are still\n"
				+ "some issues to handle. "
				+ "This list will give you an overview:\n\n"
				+ "  + the localization for French is still not completed,\n"
				+ "  + the usage of non-ASCII7-characters in imported sources causes problems,\n"
				+ "  + the critics have to be updated,\n"
				+ "  + better handling of array types.\n\n";

		// Contact tab text; unlike the other blocks, it ends with a single newline rather than a
		// blank line.
		String contactInfo = ""
				+ "For more information on the Poseidon project:\n"
				+ " + Visit the Sampleworks web site:\n"
				+ "   http://www.sampleworks.example\n"
				+ " + Send email to the support at:\n"
				+ "   info@sampleworks.example\n"
				+ " + Join the announce mailing-list at:\n"
				+ "   announce@sampleworks.example\n"
				+ "   (you can subscribe on our website)\n"
				+ " + Join the forum mailing-list at:\n"
				+ "   forum@sampleworks.example\n"
				+ "   (you can subscribe on our website)\n";

		// Credits tab text, assembled in this order: third-party acknowledgements, the base
		// project's team and module owners, contributors to earlier versions, then the base
		// project's license notice, which is reproduced word for word.
		StringBuffer bfCredits = new StringBuffer();
		bfCredits.append("Poseidon uses the Alloy Look and Feel, provided and copyrighted by INCORS GmbH: http://www.incors.com\nThanks for creating this marvelous product!\n\n");
		bfCredits.append("The Spanish translation has been provided by Pablo Ejemplo. Thank you for your work!\n\n");
		bfCredits.append("Poseidon includes some icons from Hal R. Pixel's Icon Collection\n  available at http://jfa.javalobby.org/projects/icons/index.html\n  or http://sourceforge.net/projects/icon-collection.\n\n");
		bfCredits.append("Poseidon for UML is based on the OpenSource project PelviLix.\n");
		bfCredits.append("This special release is based on PelviLix 0.9.4.\n\n");
		bfCredits.append("PelviLix was developed by the following:\n");
		bfCredits.append("Project Lead:\n");
		bfCredits.append("  John Doe (Collab.net)\n");
		bfCredits.append("  \nVersion 0.9 release managers:\n");
		bfCredits.append("  Tim Example (University of Hamburg, Germany)\n");
		bfCredits.append("  Mark Sample (Sampleworks)\n");
		bfCredits.append("  \nModule Owners (contact these people for contributions):\n");
		bfCredits.append("  GEF: Tom Placeholder (tom.placeholder@sampleworks.example)\n");
		bfCredits.append("  UML Diagrams: Mark Sample (mark.sample@university.example)\n");
		bfCredits.append("  UML Metamodel, XMI: Tim Example (tim.example@mail.example)\n");
		bfCredits.append("  Plugin-support: Theo Dummy (theo.dummy@mail.example)\n");
		bfCredits.append("  Java RE: Anton Beispiel (anton.beispiel@mail.example)\n");
		bfCredits.append("  Roundtrip engineering, UML notation: Nils Probe (nils.probe@mail.example)\n");
		bfCredits.append("  Knowledge support: John Doe (john.doe@mail.example)\n");
		bfCredits.append("  User manual: Pierre Exemple (pierre.exemple@mail.example)\n");
		bfCredits.append("  FAQ: Dan Demo (dan.demo@mail.example)\n");
		bfCredits.append("  Website: Max Mustermann (max.mustermann@mail.example)\n");
		bfCredits.append("  \nContributing Developers (in no special order):\n");
		bfCredits.append("  Emilio Ficticio\n  Erik Provsson\n  Carl Testman\n"
				+ "  Tim Example\n  Dan Demo\n  Claus Probst\n  Fred Muster\n"
				+ "  Derek Sampleton\n  Jack Fictional\n  Walt Madeup\n  Max Mustermann\n  Theo Dummy\n"
				+ "  Louis Exemplaire\n  Nils Probe\n  Eddie Lane\n  Anton Beispiel\n"
				+ "  Paul Tester\n  Tilo Fakename\n  Fritz Platzhalter\n  Stan Nobody\n\n");
		bfCredits.append("Credits for previous versions:\n\n");
		bfCredits.append("Researchers:  \n" + "  John Doe\n"
				+ "  Dora Researcher\n" + "  Doug Scholar\n\n"
				+ "Developers and Testers:  \n" + "  John Doe\n"
				+ "  Alan Quality\n" + "  Andy Checker\n"
				+ "  Doug Scholar\n" + "  ICS 125 team Spring 1996\n"
				+ "  ICS 125 teams Spring 1998\n");
		bfCredits.append("\nContributing Developers:\n"
				+ "  Sid Coder\n" + "  Pavel Przyklad\n"
				+ "  Nino Esempio\n" + "  Emile Modele\n"
				+ "  Lin Shi\n" + "  Jack Fictional\n"
				+ "  Otto Pond\n\n");
		bfCredits.append("\n\n");
		bfCredits.append("PelviLix is developed and published under an Apache-like license");
		bfCredits.append("\nThe original license text is as follows:\n\n");
		bfCredits.append("Copyright (c) 1996-99 The Regents "
				+ "of the University of California.\n"
				+ "All Rights Reserved.  Permission to use, copy, modify, and distribute\n"
				+ "this software and its documentation without fee, and without a written\n"
				+ "agreement is hereby granted, provided that the above copyright notice\n"
				+ "and this paragraph appear in all copies.  This software program and\n"
				+ "documentation are copyrighted by The Regents of the University of\n"
				+ "California.  The software program and documentation are supplied ''as\n"
				+ "is'', without any accompanying services from The Regents.  The Regents\n"
				+ "do not warrant that the operation of the program will be uninterrupted\n"
				+ "or error-free.  The end-user understands that the program was\n"
				+ "developed for research purposes and is advised not to rely exclusively\n"
				+ "on the program for any reason.  IN NO EVENT SHALL THE UNIVERSITY OF\n"
				+ "CALIFORNIA BE LIABLE TO ANY PARTY FOR DIRECT, INDIRECT, SPECIAL,\n"
				+ "INCIDENTAL, OR CONSEQUENTIAL DAMAGES, INCLUDING LOST PROFITS, ARISING\n"
				+ "OUT OF THE USE OF THIS SOFTWARE AND ITS DOCUMENTATION, EVEN IF THE\n"
				+ "UNIVERSITY OF CALIFORNIA HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH\n"
				+ "DAMAGE.  THE UNIVERSITY OF CALIFORNIA SPECIFICALLY DISCLAIMS ANY\n"
				+ "WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF\n"
				+ "MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE.  THE SOFTWARE\n"
				+ "PROVIDED HEREUNDER IS ON AN ''AS IS'' BASIS, AND THE UNIVERSITY OF\n"
				+ "CALIFORNIA HAS NO OBLIGATIONS TO PROVIDE MAINTENANCE, SUPPORT,\n"
				+ "UPDATES, ENHANCEMENTS, OR MODIFICATIONS.\n");


		bfCredits.append("\n");
		bfCredits.append("\n");
		String creditsText = new String(bfCredits);

		// Legal tab text comes from Utils. The two literals compared are equal, so
		// getCELicenseAsString supplies it.
		String legalText = ("CE".equals("CE")) ?
				Utils.getCELicenseAsString() :
				Utils.getSELicenseAsString();


		// Create Panels and add them to the tabPanel
		tabPanel.addXTab("Core", "Version", createScrollPane(versionInfo));
		// Each tab gets a fresh scroll pane from createScrollPane, because a Swing component can
		// have only one parent.
		tabPanel.addXTab("Core", "Changes", createScrollPane(changesString));
		tabPanel.addXTab("Core", "KnownBugs", createScrollPane(bugsInfo));
		tabPanel.addXTab("Core", "Credits", createScrollPane(creditsText));
		tabPanel.addXTab("Core", "ContactInfo",
				createScrollPane(contactInfo));
		tabPanel.addXTab("Core", "Legal", createScrollPane(legalText));

		// Escape anywhere in the dialog (WHEN_IN_FOCUSED_WINDOW) closes it the same way the window
		// listener does: dispose first, then clear instance so the next showAbout builds a new
		// dialog. A change to one close path should be matched in the other.
		tabPanel.registerKeyboardAction(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						dispose();
						instance = null;
					}
				},
				javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Handles the title-bar close, which DO_NOTHING_ON_CLOSE leaves to listeners.
		addWindowListener(new AboutWindowListener(this));


		// The tabbed pane is the only component added, so the CENTER region gives it the whole
		// content area.
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(tabPanel, BorderLayout.CENTER);

		// The dialog is the splash icon's size plus a fixed margin: a 400x300 icon gives a 420x350
		// dialog.
		this.setSize(iconWidth + 20, iconHeight + 50);
		// Centering runs after setSize, so it works from the final dimensions.
		SwingUtil.centerOnScreen(this);
	}

}
