package com.belvidex.poseidon.ui;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.WeakHashSet;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A simple super-class for dialog objects that automatically resizes itself to the new text size
 * when an application's language is changed (assuming it is resizable of course). Ordinarily, you
 * do not need to call <code>pack()</code> yourself.
 */
public class PoseidonDialog extends JDialog {
    // Variables
    // -----------------------------------------------------------------------------------------------
    private String titleKey;

    private String titleArg;

    private JButton defaultButton;

    // Static Data
    private static Set dialogs = new WeakHashSet();

    /**
     * Retitles and repacks every dialog that init has registered whenever the locale changes.
     */
    private static Localizer.Listener localeListener = new Localizer.Listener() {
        public void localeChanged() {
            Iterator iter = dialogs.iterator();
            while (iter.hasNext()) {
                PoseidonDialog dialog = (PoseidonDialog) iter.next();
                dialog.onLocaleChanged();
            }
        }
    };

    static {
        // Registered once, when the class is loaded, for all dialogs.
        Localizer.addListener(localeListener);
    }

    // Constructors
    // -------------------------------------------------------------------------------------------
    /**
     * Creates a new <code>PoseidonDialog</code> instance.
     */
    public PoseidonDialog() {
        super();
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Frame frame) {
        super(frame);
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Frame frame, boolean flag) {
        super(frame, flag);
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Frame frame, String title) {
        this(frame, title, false);
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Frame frame, String title, boolean flag) {
        super(frame, title, flag);
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Frame frame, String titleKey, String titleArg) {
        this(frame, titleKey, titleArg, false);
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Frame frame, String titleKey, String titleArg, boolean flag) {
        // No title is passed to super here. init sets the title from titleKey and titleArg.
        super(frame, flag);
        this.titleKey = titleKey;
        this.titleArg = titleArg;
        init();
        
        // The titleArg serves as a unique name of the dialog, so hotkeys can be attached
        // in an externalized way.
        setName(titleArg);
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Dialog dialog) {
        super(dialog);
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Dialog dialog, boolean flag) {
        super(dialog, flag);
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Dialog dialog, String title) {
        this(dialog, title, false);
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Dialog dialog, String title, boolean flag) {
        super(dialog, title, flag);
        init();
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Dialog dialog, String titleKey, String titleArg) {
        this(dialog, titleKey, titleArg, false);
    }

    /**
     * Creates a new PoseidonDialog
     */
    public PoseidonDialog(Dialog dialog, String titleKey, String titleArg, boolean flag) {
        super(dialog, flag);
        this.titleKey = titleKey;
        this.titleArg = titleArg;
        init();
 
        // The titleArg serves as a unique name of the dialog, so hotkeys can be attached
        // in an externalized way.
        setName(titleArg);
    }

    // Initialization Methods
    // ---------------------------------------------------------------------------------
    protected void init() {
        // Every constructor calls init. An override must call super.init() to keep locale updates.
        // Because init runs from the constructor, it runs before the subclass's own field
        // initializers.
        dialogs.add(this);
        updateTitle();
    }

    private void updateTitle() {

        // Only dialogs built with both a key and an argument are retitled. Dialogs with a literal
        // title keep it when the locale changes.
        if (titleKey != null && titleArg != null) {
            setTitle(Localizer.get(titleKey, titleArg));
        }
    }

    // Static Data Access Methods
    // ---------------------------------------------------------------------------
    /**
     * <em>Purpose:</em> Returns a list of PoseidonDialog objects
     * 
     * @return An array of PoseidonDialog objects
     */
    public static PoseidonDialog[] getDialogs() {
        // Returns a snapshot array. Later dialogs are not added to it.
        return (PoseidonDialog[]) dialogs.toArray(new PoseidonDialog[dialogs.size()]);
    }

    // Property Access Methods
    // -------------------------------------------------------------------------------------
    /**
     * Sets the default button for the dialog. The default button will be set again when the
     * dialog is shown.
     */
    public void setDefaultButton(JButton button) {
        this.defaultButton = button;
        // Stored so that show() can apply it again.
        getRootPane().setDefaultButton(defaultButton);
    }

    // Property Modification Methods
    // ---------------------------------------------------------------------------------
    /**
     * Packs the dialog while it is temporarily resizable
     */
    public void pack() {
        // Packs while the dialog is resizable, then restores the previous resizable flag.
        boolean resizable = isResizable();
        setResizable(true);
        super.pack();
        setResizable(resizable);
    }

    /**
     * Sets the default buton. Override this method if you need to do more than that.
     */
    public void show() {
        super.show();
        setDefaultButton(defaultButton);
    }

    /**
     * Internationalizes the dialog and repacks it if possible. Override onLocaleChanged if you need
     * to do any additional processing.
     */
    protected void onLocaleChanged() {
        updateTitle();
        // Deferred so the new title and texts are in place first. Only non-resizable dialogs are
        // repacked; resizable ones keep their current size.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!isResizable())
                    pack();
                invalidate();
            }
        });
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onDisplay() {
    }
}
