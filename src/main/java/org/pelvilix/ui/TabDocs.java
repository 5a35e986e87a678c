/*
 * Shows and edits the HTML documentation of the selected element in a styled text pane with a
 * formatting toolbar. setTarget resolves a figure to its owning model element, fetches that
 * element's docs and loads them between htmlHeader and htmlFooter. Document events then write the
 * edited text back through saveDocs, but only while docListening is true. setTarget clears
 * docListening around its own text loads so that loading is not saved as an edit. Toolbar buttons
 * are wired to the editor kit's built-in actions, looked up by name, and caret moves and edits
 * refresh the toggle states from the attributes at the caret.
 */
package org.pelvilix.ui;

import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.util.SwingUtil;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/**
 * Tab that listens to its own pane's document, caret and hyperlinks; shouldBeEnabled reports
 * whether the last target had documentation to edit.
 */
public class TabDocs extends TabSpawnable
    implements TabModelTarget, DocumentListener, CaretListener,
	       HyperlinkListener {

    ////////////////////////////////////////////////////////////////
    // instance variables

    protected Object target;
    /**
     * When false, document events do not call saveDocs; setTarget turns it off while it replaces
     * the pane's text.
     */
    protected boolean docListening = true;
    /**
     * Set by setTarget: true only when the target is non-null and getGeneratedDocs returned text;
     * returned unchanged by shouldBeEnabled.
     */
    protected boolean enabledForTarget = false;
    /**
     * Filled by mapEditorActions with each action's NAME as key; a later action with the same name
     * replaces the earlier one.
     */
    protected Hashtable actionsByName = new Hashtable();
    /**
     * Header and footer wrap every text that setTarget puts into the pane; saveDocs keeps only the
     * part from the first "<p" up to shortly before "</body>".
     */
    private String htmlHeader = "<html>\n<head>\n\n</head>\n<body>";
    private String htmlFooter = "</body>\n</html>";

    private JSplitPane splitPane;
    private JComponent sidePanel;
    private JTree tree;
    private JScrollPane scrollPane;
    private JTextPane editorPane;
    private JToolBar toolBar;
    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JToggleButton underlineButton;
    private JLabel spacer1;
    private JToggleButton leftAlignButton;
    private JToggleButton centerAlignButton;
    private JToggleButton rightAlignButton;
    private JLabel spacer2;
    private JComboBox fontFamilyCombo;
    private JComboBox fontSizeCombo;
    private JLabel spacer3;
    private JToggleButton orderedListButton;
    private JToggleButton unorderedListButton;
    private JLabel spacer4;
    private JButton hrButton;
    private JButton imageButton;
    private JButton colorButton;
    private JToggleButton linkButton;

    ////////////////////////////////////////////////////////////////
    // constructors

    public TabDocs() {
	// The order matters. initComponents must create the buttons before initIcons and initListeners
	// touch them. The kit must be installed before the document listener is added, because
	// setEditorKit gives the pane a new document. It must also come before mapEditorActions so
	// that getActions includes the kit's actions.
	super("Menu", "Javadocs");
	initComponents();
        initIcons();
        HTMLEditorKit kit = new HTMLEditorKit();
        editorPane.setEditorKit(kit);
        editorPane.getDocument().addDocumentListener(this);
        editorPane.addCaretListener(this);
        mapEditorActions();
        populateFontChoices();
        initListeners();
    }

    /**
     * Called lazily from toggleSidePanel; it builds a horizontal split pane and a default tree and
     * keeps them in fields.
     */
    protected void createSplitPane() {
    	splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    	// go and create the tree thing
    	tree = new JTree();
    }

    /**
     * Every button except the color and link buttons gets an icon by key; those two show text
     * labels set in initComponents.
     */
    protected void initIcons() {
	boldButton.setIcon(IconLoader.get("EditBold"));
	centerAlignButton.setIcon(IconLoader.get("CenterAlignment"));
	orderedListButton.setIcon(IconLoader.get("Enum"));
	hrButton.setIcon(IconLoader.get("HRTag"));
	imageButton.setIcon(IconLoader.get("InsertGraphic"));
	italicButton.setIcon(IconLoader.get("EditItalic"));
	unorderedListButton.setIcon(IconLoader.get("List"));
	leftAlignButton.setIcon(IconLoader.get("LeftAlignment"));
	rightAlignButton.setIcon(IconLoader.get("RightAlignment"));
	underlineButton.setIcon(IconLoader.get("EditUnderline"));
    }

    /**
     *  Hooks up the action listeners. Just set them from code.
     *
     */
    protected void initListeners() {
	// set foreground colour to chosen
        colorButton.addActionListener(this.new ForegroundColorListener());

        // Each name must match an action NAME provided by the pane or its HTML kit; getAction
        // returns null for an unknown name. For example, "font-bold" toggles bold on the current
        // selection.
        boldButton.addActionListener(getAction("font-bold"));
	italicButton.addActionListener(getAction("font-italic"));
	underlineButton.addActionListener(getAction("font-underline"));
	leftAlignButton.addActionListener(getAction("left-justify"));
	centerAlignButton.addActionListener(getAction("center-justify"));
	rightAlignButton.addActionListener(getAction("right-justify"));
	// The list buttons are created disabled in initComponents, so these listeners only take effect
	// once the buttons are enabled.
	orderedListButton.addActionListener(getAction("InsertOrderedListItem"));
	unorderedListButton.addActionListener(getAction("InsertUnorderedListItem"));
        imageButton.addActionListener(this.new ImageInsertListener());
        hrButton.addActionListener(getAction("InsertHR"));
    }


    /**
     * Fills the family combo with every installed font family name, localized for the default
     * locale.
     */
    protected void populateFontChoices() {
	GraphicsEnvironment ge =
	    GraphicsEnvironment.getLocalGraphicsEnvironment();
	String[] fontNames = ge.getAvailableFontFamilyNames(Locale.getDefault());
	for (int i = 0; i < fontNames.length; i++) {
	    fontFamilyCombo.addItem(fontNames[i]);
	}
	
	// Produces the sizes 8, 10, 12 and so on up to 22, eight entries, because 24 fails the bound.
	// They are stored as strings, and applyFontSize parses them back.
	for (int i = 8; i < 24; i+=2 ) {
	    fontSizeCombo.addItem(""+i);
	}
    }

    /**
     * getActions on the pane returns its own actions merged with those of the installed editor
     * kit, which is why this runs after setEditorKit.
     */
    protected void mapEditorActions() {
        Action[] actions = editorPane.getActions();
	for (int i = 0; i < actions.length; i++) {
	    String name = (String) actions[i].getValue(Action.NAME);
	    actionsByName.put(name, actions[i]);
	}
    }

    protected Action getAction(String name) {
	return (Action) actionsByName.get(name);
    }


    /**
     * Lays out the editor, inside a scroll pane, at CENTER and a non-floating toolbar at NORTH.
     * The toolbar reads left to right: style toggles, alignment toggles, font combos, list
     * toggles, then the rule, image, color and link controls, with a fixed-size label as a gap
     * between groups.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        editorPane = new JTextPane();
        toolBar = new JToolBar();
        boldButton = new JToggleButton();
        italicButton = new JToggleButton();
        underlineButton = new JToggleButton();
        spacer1 = new JLabel();
        leftAlignButton = new JToggleButton();
        centerAlignButton = new JToggleButton();
        rightAlignButton = new JToggleButton();
        spacer2 = new JLabel();
        fontFamilyCombo = new JComboBox();
        fontSizeCombo = new JComboBox();
        spacer3 = new JLabel();
        orderedListButton = new JToggleButton();
        unorderedListButton = new JToggleButton();
        spacer4 = new JLabel();
        hrButton = new JButton();
        imageButton = new JButton();
        colorButton = new JButton();
        linkButton = new JToggleButton();

        setLayout(new BorderLayout());

        // Moving the pointer over the editor gives it focus, so the styled actions fired from the
        // toolbar act on this pane.
        editorPane.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                focusEditor(evt);
            }
        });

        scrollPane.setViewportView(editorPane);

        add(scrollPane, BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setMargin(new Insets(0, 10, 0, 10));
        boldButton.setAlignmentX(0.5F);
        boldButton.setMaximumSize(new Dimension(18, 19));
        boldButton.setMinimumSize(new Dimension(18, 19));
        boldButton.setPreferredSize(new Dimension(18, 19));
        // Disabling focus-on-click keeps the editor's selection in place when a toolbar button is
        // pressed, so the action applies to the text the user selected.
        boldButton.setRequestFocusEnabled(false);
        toolBar.add(boldButton);

        italicButton.setAlignmentX(0.5F);
        italicButton.setMaximumSize(new Dimension(18, 19));
        italicButton.setMinimumSize(new Dimension(18, 19));
        italicButton.setPreferredSize(new Dimension(18, 19));
        italicButton.setRequestFocusEnabled(false);
        toolBar.add(italicButton);

        underlineButton.setAlignmentX(0.5F);
        underlineButton.setMaximumSize(new Dimension(18, 19));
        underlineButton.setMinimumSize(new Dimension(18, 19));
        underlineButton.setPreferredSize(new Dimension(18, 19));
        underlineButton.setRequestFocusEnabled(false);
        underlineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUnderlineAction(evt);
            }
        });

        toolBar.add(underlineButton);

        spacer1.setMaximumSize(new Dimension(12, 16));
        spacer1.setMinimumSize(new Dimension(12, 16));
        spacer1.setPreferredSize(new Dimension(12, 16));
        toolBar.add(spacer1);

        SwingUtil.setToolTipText(leftAlignButton, "left");
        leftAlignButton.setMaximumSize(new Dimension(18, 19));
        leftAlignButton.setMinimumSize(new Dimension(18, 19));
        leftAlignButton.setPreferredSize(new Dimension(18, 19));
        leftAlignButton.setRequestFocusEnabled(false);
        leftAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLeftAlignAction(evt);
            }
        });

        toolBar.add(leftAlignButton);

        SwingUtil.setToolTipText(centerAlignButton, "center");
        centerAlignButton.setMaximumSize(new Dimension(18, 19));
        centerAlignButton.setMinimumSize(new Dimension(18, 19));
        centerAlignButton.setPreferredSize(new Dimension(18, 19));
        centerAlignButton.setRequestFocusEnabled(false);
        centerAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCenterAlignAction(evt);
            }
        });

        toolBar.add(centerAlignButton);

        SwingUtil.setToolTipText(rightAlignButton, "right");
        rightAlignButton.setMaximumSize(new Dimension(18, 19));
        rightAlignButton.setMinimumSize(new Dimension(18, 19));
        rightAlignButton.setPreferredSize(new Dimension(18, 19));
        rightAlignButton.setRequestFocusEnabled(false);
        rightAlignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRightAlignAction(evt);
            }
        });

        toolBar.add(rightAlignButton);

        spacer2.setMaximumSize(new Dimension(12, 16));
        spacer2.setMinimumSize(new Dimension(12, 16));
        spacer2.setPreferredSize(new Dimension(12, 16));
        toolBar.add(spacer2);

        fontFamilyCombo.setFont(new Font("Dialog", Font.PLAIN, 10));
        SwingUtil.setToolTipText(fontFamilyCombo, "not yet");
        fontFamilyCombo.setAlignmentX(0.0F);
        fontFamilyCombo.setMaximumSize(new Dimension(114, 19));
        fontFamilyCombo.setMinimumSize(new Dimension(114, 19));
        fontFamilyCombo.setPreferredSize(new Dimension(114, 19));
        // Both font combos start disabled; once enabled, choosing an entry applies that family or
        // size to the selection.
        fontFamilyCombo.setEnabled(false);
        fontFamilyCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyFontFamily(evt);
            }
        });

        toolBar.add(fontFamilyCombo);

        fontSizeCombo.setFont(new Font("Dialog", Font.PLAIN, 10));
        SwingUtil.setToolTipText(fontSizeCombo, "");
        fontSizeCombo.setAlignmentX(0.0F);
        fontSizeCombo.setMaximumSize(new Dimension(57, 19));
        fontSizeCombo.setMinimumSize(new Dimension(57, 19));
        fontSizeCombo.setPreferredSize(new Dimension(57, 19));
        fontSizeCombo.setEnabled(false);
        fontSizeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyFontSize(evt);
            }
        });

        toolBar.add(fontSizeCombo);

        spacer3.setMaximumSize(new Dimension(12, 16));
        spacer3.setMinimumSize(new Dimension(12, 16));
        spacer3.setPreferredSize(new Dimension(12, 16));
        toolBar.add(spacer3);

        SwingUtil.setToolTipText(orderedListButton, "not yet");
        orderedListButton.setMaximumSize(new Dimension(18, 19));
        orderedListButton.setMinimumSize(new Dimension(18, 19));
        orderedListButton.setPreferredSize(new Dimension(18, 19));
        orderedListButton.setRequestFocusEnabled(false);
        orderedListButton.setEnabled(false);
        toolBar.add(orderedListButton);

        SwingUtil.setToolTipText(unorderedListButton, "not yet");
        unorderedListButton.setMaximumSize(new Dimension(18, 19));
        unorderedListButton.setMinimumSize(new Dimension(18, 19));
        unorderedListButton.setPreferredSize(new Dimension(18, 19));
        unorderedListButton.setRequestFocusEnabled(false);
        unorderedListButton.setEnabled(false);
        toolBar.add(unorderedListButton);

        spacer4.setMaximumSize(new Dimension(12, 16));
        spacer4.setMinimumSize(new Dimension(12, 16));
        spacer4.setPreferredSize(new Dimension(12, 16));
        toolBar.add(spacer4);

        SwingUtil.setToolTipText(hrButton, "_________________________________________________________________");
        hrButton.setMaximumSize(new Dimension(18, 19));
        hrButton.setMinimumSize(new Dimension(18, 19));
        hrButton.setPreferredSize(new Dimension(18, 19));
        toolBar.add(hrButton);

        imageButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        SwingUtil.setToolTipText(imageButton, "graphic");
        imageButton.setMaximumSize(new Dimension(18, 19));
        imageButton.setMinimumSize(new Dimension(18, 19));
        imageButton.setPreferredSize(new Dimension(18, 19));
        imageButton.setRequestFocusEnabled(false);
        toolBar.add(imageButton);

        colorButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        colorButton.setText("Color");
        colorButton.setMaximumSize(new Dimension(57, 19));
        colorButton.setMinimumSize(new Dimension(57, 19));
        colorButton.setPreferredSize(new Dimension(57, 19));
        colorButton.setRequestFocusEnabled(false);
        toolBar.add(colorButton);

        linkButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        linkButton.setText("Link");
        SwingUtil.setToolTipText(linkButton, "not yet");
        linkButton.setMaximumSize(new Dimension(57, 19));
        linkButton.setMinimumSize(new Dimension(57, 19));
        linkButton.setPreferredSize(new Dimension(57, 19));
        // The link toggle starts disabled; when it is enabled, selecting it shows the side panel
        // and deselecting it hides the panel.
        linkButton.setEnabled(false);
        linkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleSidePanel(evt);
            }
        });

        toolBar.add(linkButton);

        add(toolBar, BorderLayout.NORTH);
    }

    private void onUnderlineAction(ActionEvent e) {
    }

    private void onLeftAlignAction(ActionEvent e) {
    }

    private void onCenterAlignAction(ActionEvent e) {
    }

    private void onRightAlignAction(ActionEvent e) {
    }


    /**
     * Adds the side panel at EAST when the link toggle is selected and removes it otherwise.
     * invalidate and validate then re-lay out the tab so the change shows at once.
     */
    private void toggleSidePanel(ActionEvent e) {
    	if (sidePanel == null)
    		createSplitPane();
	if (linkButton.isSelected()) {
	    add(sidePanel, BorderLayout.EAST);
	} else {
	    remove(sidePanel);
	}

	sidePanel.invalidate();
	validate();
    }


    public void handleHyperlink(HyperlinkEvent hle) {
    }


    private void focusEditor(java.awt.event.MouseEvent evt) {
	editorPane.requestFocus();
    }



    /**
     * Builds a set holding only the chosen family, so applyAttributes changes nothing else on the
     * selection.
     */
    private void applyFontFamily(java.awt.event.ActionEvent evt) {
	SimpleAttributeSet attrs = new SimpleAttributeSet();
	StyleConstants.setFontFamily(attrs,
				     (String)fontFamilyCombo.getSelectedItem());
	applyAttributes(attrs);
    }

    /**
     * For example, selecting "14" gives an integer 14 and a set holding only a 14-point size.
     */
    private void applyFontSize(java.awt.event.ActionEvent evt) {
	SimpleAttributeSet attrs = new SimpleAttributeSet();
	StyleConstants.setFontSize(attrs,
				   Integer.parseInt((String)fontSizeCombo
						    .getSelectedItem()));
	applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
	// Passing false merges the attributes: the given ones are added or replaced on the selection,
	// and other ones such as bold or italic are kept. Focus is then returned to the editor, away
	// from the combo.
	editorPane.setCharacterAttributes(attrs, false);
	editorPane.requestFocus();
    }


    private void scanAttributes(AttributeSet attrs) {
	for (Enumeration e = attrs.getAttributeNames(); e.hasMoreElements(); ) {
	    e.nextElement();
	}
    }



    public Object getTarget() { return target; }

    public boolean shouldBeEnabled() {
	return enabledForTarget;
    }

    /**
     * Returns null when the target is not a model class instance or a figure has no owner;
     * setTarget then shows "N/A". The model check runs after a figure is replaced by its owner.
     */
    protected String getGeneratedDocs() {
        Object target = getTarget();
        if (target instanceof FigNode)
            target = ((FigNode) target).getOwner();
        if (target instanceof FigEdge)
            target = ((FigEdge) target).getOwner();
        if (target == null) return null;
        // Figures have already been replaced by their owners above, so this check applies to the
        // element itself.
        if (!ArgoRegistry.getInstance().getProject().isModelClassInstance(target))
            return null;
        // The returned text is an HTML fragment; setTarget places it between htmlHeader and
        // htmlFooter before showing it.
        return ArgoRegistry.getInstance().getProject().getDocManager().getHTMLDocs(target);
    }

    /**
     * Extracts the body content from the pane's full HTML, normalizes it line by line and stores
     * it as the docs of the target's model element.
     */
    protected void saveDocs(String newText) {
	Object target = getTarget();
	StringBuffer toBeSavedText = new StringBuffer();
	int sIndex = newText.indexOf("<p");
	// The cut ends three characters before "</body>". For example, if "</body>" starts at index
	// 40, the substring runs from sIndex up to index 37, excluding it.
	int eIndex = newText.indexOf("</body>") - 3;

	if (sIndex >= 0) {
	    String textTrimCtrl = newText.substring(sIndex, eIndex);
	    // Each line is trimmed and rejoined with a newline, and empty lines vanish because the
	    // tokenizer skips empty tokens. For example, "  <p>\n\n   hi\n" becomes "<p>\nhi\n".
	    StringTokenizer st = new StringTokenizer(textTrimCtrl, "\n");
	    while (st.hasMoreTokens()) {
		String tmpStr = st.nextToken().trim();
		toBeSavedText.append(tmpStr + "\n");
	    }
	} else {
	    // When the pane has no paragraph tag, an empty paragraph is stored in place of the
	    // content.
	    toBeSavedText.append("<p>\n</p>");
	}
	LogManager.log.debug("[TabDocs.parseText()] toBeSavedText:\n"+toBeSavedText);

        // This resolves figures to owners in the same way as getGeneratedDocs, so the save goes to
        // the element whose docs were loaded.
        if (target instanceof FigNode)
            target = ((FigNode) target).getOwner();
        if (target instanceof FigEdge)
            target = ((FigEdge) target).getOwner();
        if (target == null) return;
        if (ArgoRegistry.getInstance().getProject().isModelClassInstance(target)) {
            ArgoRegistry.getInstance().getProject().getDocManager().setDocs(target, toBeSavedText.toString());
            // The project is marked as modified only when docs were actually stored.
            ArgoRegistry.getInstance().getProject().setNeedsSave(true);
        }

    }

    /**
     * Loads the target's docs or a placeholder. docListening is turned off for the whole call and
     * turned back on at its end, but the delayed runnables run later, so each one clears the flag
     * again itself.
     */
    public void setTarget(final Object t) {
        target = t;
        docListening = false;
        if (target == null) {
	    editorPane.setEnabled(false);
	    // The placeholder is set later on the event thread. Because this runnable clears
	    // docListening and never sets it back, no edit is saved while nothing is selected, until
	    // the next setTarget.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    docListening = false;
		    editorPane.setText(htmlHeader + "Nothing selected" +
				       htmlFooter);
		}
	    });
	    enabledForTarget = false;
        } else {
	    editorPane.setEnabled(true);
	    final String generatedText = getGeneratedDocs();

	    if (generatedText != null) {
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			// Drops this load if another setTarget ran before it executed, so a quick change of
			// selection cannot show an earlier element's docs.
			if (target != t) return;
			String text = htmlHeader + generatedText + htmlFooter;
			// skip notifying the document while changes due to setTarget
			docListening = false;
			editorPane.setText(text);
			editorPane.setCaretPosition(0);
			updateFormatButtons();
			// Listening resumes only after the text, caret and buttons are updated, so that the
			// load itself is not saved.
			docListening = true;
		    }
		});
		enabledForTarget = true;
	    } else {
		// With no docs, the pane is disabled and shows "N/A" at once, while docListening is still
		// false, so nothing is saved.
		editorPane.setEnabled(false);
		editorPane.setText(htmlHeader + "N/A" + htmlFooter);
		enabledForTarget = false;
	    }
	}
        docListening = true;
    }

    public void refresh() {
        // Reloads the docs for the unchanged target; the identity check in setTarget's runnable
        // passes because target stays the same object.
        setTarget(target);
    }


    public void removeUpdate(DocumentEvent e) {
        // While listening, every edit saves the pane's entire HTML through saveDocs, so each
        // keystroke rewrites the stored docs.
        if (docListening) saveDocs(editorPane.getText());
	updateFormatButtons();
    }

    public void insertUpdate(DocumentEvent e) {
        if (docListening) saveDocs(editorPane.getText());
    }

    public void changedUpdate(DocumentEvent e) {
        if (docListening) saveDocs(editorPane.getText());
	updateFormatButtons();
    }

    public void caretUpdate(CaretEvent e) {
	updateFormatButtons();
    }


    /**
     * Syncs the toolbar with the text at the caret. For example, a caret inside bold, centered
     * text selects the bold and center toggles and clears left and right.
     */
    protected void updateFormatButtons() {
	AttributeSet as = editorPane.getCharacterAttributes();
	AttributeSet pas = editorPane.getParagraphAttributes();
	// When there are no character attributes, the paragraph attributes supply bold, italic,
	// underline and color as well.
	if (as == null) { as = pas; }
	// update buttons to reflect state of editorPane caret
	colorButton.setForeground(StyleConstants.getForeground(as));

	boldButton.setSelected(StyleConstants.isBold(as));
	italicButton.setSelected(StyleConstants.isItalic(as));
	underlineButton.setSelected(StyleConstants.isUnderline(as));
	leftAlignButton.setSelected( StyleConstants.getAlignment(pas) ==
						StyleConstants.ALIGN_LEFT);
	centerAlignButton.setSelected( StyleConstants.getAlignment(pas) ==
						StyleConstants.ALIGN_CENTER);
	rightAlignButton.setSelected( StyleConstants.getAlignment(pas) ==
						StyleConstants.ALIGN_RIGHT);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
    }



    ////////////////////////////////////////////////////////////////
    // inner classes

    public class ForegroundColorListener implements ActionListener {
        /**
         * Opens a color dialog seeded with the caret's color, as tracked by updateFormatButtons,
         * and applies the choice to the selection. ForegroundAction acts on the focused text
         * component, which stays the editor because colorButton cannot take focus. Cancelling the
         * dialog makes showDialog return null.
         */
        public void actionPerformed(ActionEvent e) {
	    Color currentForeground = colorButton.getForeground();
	    Color newForeground = JColorChooser.showDialog(TabDocs.this, "",
							   currentForeground);

	    new StyledEditorKit.ForegroundAction("", newForeground)
		.actionPerformed(e);
        }
    }

    /**
     * The chooser is created on first use and then reused, so later dialogs reopen in the last
     * directory visited.
     */
    public class ImageInsertListener implements ActionListener {
	JFileChooser fileChooser = null;
        public void actionPerformed(ActionEvent e) {
	    if (fileChooser == null)
		 fileChooser = new JFileChooser();

	    if (fileChooser.showOpenDialog(TabDocs.this) ==
		JFileChooser.APPROVE_OPTION) {
		try {
		    // The chosen file becomes a file URL string used as the image source. If conversion or
		    // insertion throws, the exception is caught here and no image is added.
		    insertImage(fileChooser.getSelectedFile().toURL().toString());
		} catch (Exception ex) {
		}
	    }
        }

	/**
	 * Inserts an img tag at the caret position. Zero pop and push depths insert it inline into the
	 * current element, without closing or opening any enclosing elements.
	 */
	protected void insertImage(String filename) {
	    String html =
		new String("<img src=\""+filename+" \">");
	    try {
		int pos = editorPane.getCaretPosition();
		HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
		HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
		kit.insertHTML(doc, pos, html, 0, 0,
						   HTML.Tag.IMG);
	    } catch (Exception ex) {
	    }
        }
    }
}
