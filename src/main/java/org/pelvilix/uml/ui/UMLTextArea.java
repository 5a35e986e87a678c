package org.pelvilix.uml.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.util.EventObject;

import javax.swing.FocusManager;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * Edits one text property of the container's target. Typed text is written back through the
 * property, and model change events are read back into the field.
 */
public class UMLTextArea extends JTextArea 
implements DocumentListener, UMLUserInterfaceComponent,
KeyListener, FocusListener {

    private UMLUserInterfaceContainer container;
    private UMLTextProperty textProperty;

    /**
     *  Used to detect whether textfield is being updated as
     *  result of getTarget or is direct input due to user.
     */
    private boolean updatingTarget = false;

    /**
     *  if control board has focus. (focus follows cursor)
     */
    private boolean focusActive = false;

    public UMLTextArea(
        UMLUserInterfaceContainer container, 
        UMLTextProperty textProperty)
    {
        super();
        this.container = container;
        this.textProperty = textProperty;
        // The initial text comes from the target and, like every refresh, is not written back.
        getDocument().addDocumentListener(this);
        setRows(1);
        
        refreshText();
        // Ctrl+Enter inserts a line break
        getKeymap().addActionForKeyStroke(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK), 
            new DefaultEditorKit.InsertBreakAction());
        this.addKeyListener(this);
        this.addFocusListener(this);
    }

    /** Tell the text area to update the text value to that of the target.
     *  Called specifically when the user or application has changed
     * the target.
     */
    public void targetChanged()
    {
        // The property is updated before refreshText, so the displayed text is read from the
        // current target.
        updatingTarget = true;
        textProperty.updateTarget();
        refreshText();
        updatingTarget = false;
    }

    /** 
     * Perform any actions needed to be done to keep this in sync with
     * the target (if an explicit sync action is needed).  On some
     * TextFields never needed, on others somewhat iffy whether needed.
     */
    public void targetReasserted()
    {
    }
        
    /**
     * Returning false leaves Tab handling to this class's key listener and normal focus traversal.
     */
    public boolean isManagingFocus() {
        return false;
    }
    

    /**
     * Writes only while focusActive is false, that is, on focus loss or plain Enter. Keystrokes
     * made while focused stay local. On a veto, the old value from the veto event is put back;
     * like a refresh from the target, that setText is not written back.
     */
    private void commitText() {
        if (!focusActive && !updatingTarget) {
                try {
                    textProperty.setProperty(container, getText());
                } catch (PropertyVetoException ex) {
                    updatingTarget = true;
                    setText(
                            ex.getPropertyChangeEvent()
                                    .getOldValue()
                                    .toString());
                    updatingTarget = false;
                }
        }
    }

    /** 
     *  React to MDRChange events.
     */
    public void change(MDRChangeEvent event) {
        // Refreshes only when the event names this property, or names nothing, and comes from the
        // current target or has a null source.
        if (textProperty.matchesEvent(event)) {
            Object oSrc = ((EventObject)event).getSource();
            Object oTgt = container.getTarget();
            if (oSrc == null || oSrc == oTgt) {
                refreshText();
            }
        }
    }

    /** 
     * Sync local copy of metamodel attribute and redisplay.
     */
    private void refreshText() {
        
        // Skipped while the user is editing, so typing is not overwritten. setText runs only when
        // the texts differ; the value != s test treats two nulls as equal. This avoids extra
        // document events and commits.
        if (!focusActive) {
            String value = getText();
            String s = textProperty.getProperty(container);

            if ((value == null || s == null || !value.equals(s)) 
                && (value != s)) {
                updatingTarget = true;
                setText(s);
                updatingTarget = false;
            }
        }
    }
        
    public void changedUpdate(DocumentEvent d) {
        commitText();
    }

    public void removeUpdate(DocumentEvent d) {
        commitText();
    }

    public void insertUpdate(DocumentEvent d) {
        commitText();
    }

    public void focusLost(FocusEvent ev) {
        // focusActive is cleared before committing because commitText ignores calls while it is
        // true.
        if (!focusActive) return;
        focusActive = false;
        changedUpdate(null);                
    }

    public void focusGained(FocusEvent ev) {
        if (focusActive) return;
        focusActive = true;
    }

    public void keyTyped(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER 
            && ev.getModifiers() == 0) {
            focusActive = false;
            commitText();
            focusActive = true;
            ev.consume();
        } else if (ev.getKeyCode() == KeyEvent.VK_ENTER 
                && ev.getModifiers() != KeyEvent.CTRL_MASK) {
            ev.consume();
        } else if (ev.getKeyCode() == KeyEvent.VK_TAB) {
            ev.consume();
            FocusManager.getCurrentManager().focusNextComponent(this);

        }
    }

    public void keyReleased(KeyEvent ev) { }

    /**
     * Plain Enter commits by briefly clearing focusActive and is consumed, so no newline is
     * inserted. Enter with modifiers other than exactly Ctrl is swallowed. Ctrl+Enter reaches the
     * keymap's line-break action. Tab moves focus instead of inserting a tab.
     */
    public void keyPressed(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.VK_ENTER 
            && ev.getModifiers() == 0) {
            focusActive = false;
            commitText();
            focusActive = true;
            ev.consume();
        } else if (ev.getKeyCode() == KeyEvent.VK_ENTER 
                && ev.getModifiers() != KeyEvent.CTRL_MASK) {
            ev.consume();
        } else if (ev.getKeyCode() == KeyEvent.VK_TAB) {
            ev.consume();
            FocusManager.getCurrentManager().focusNextComponent(this);
        }
    }
}

/* ends class UMLTextArea */
