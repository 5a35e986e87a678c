// Stand-in for the NetBeans editor library org.netbeans.editor: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A document with guarded (read-only) text. Text is guarded by giving it the attributes of
 * guardedSet and freed by giving it those of unguardedSet. Removing guarded text, or inserting
 * text inside a guarded block, fails with a BadLocationException; text may be added just before
 * or after a guarded block, also between two adjacent ones. Inserted text is never guarded.
 */
public class GuardedDocument extends DefaultStyledDocument {
    /** The attribute that marks guarded text. */
    public static final Object GUARDED = new Object() {
        public String toString() {
            return "guarded";
        }
    };

    /** Marks text guarded; it is shown on a grey background. */
    public static final SimpleAttributeSet guardedSet = new SimpleAttributeSet();

    /** Marks text not guarded. */
    public static final SimpleAttributeSet unguardedSet = new SimpleAttributeSet();

    static {
        guardedSet.addAttribute(GUARDED, Boolean.TRUE);
        StyleConstants.setBackground(guardedSet, new Color(225, 225, 230));
        unguardedSet.addAttribute(GUARDED, Boolean.FALSE);
        StyleConstants.setBackground(unguardedSet, Color.white);
    }

    /**
     * @param kitClass the editor kit the document is for
     */
    public GuardedDocument(Class kitClass) {
        super();
    }

    /** Whether the character at the offset is guarded. */
    public boolean isPosGuarded(int offset) {
        if (offset < 0 || offset >= getLength()) {
            return false;
        }
        return guard(offset) != null && !Boolean.FALSE.equals(guard(offset));
    }

    /** The guard mark of the character at the offset: null or FALSE when it is not guarded. */
    private Object guard(int offset) {
        Element run = getCharacterElement(offset);
        return run.getAttributes().getAttribute(GUARDED);
    }

    /** Each block guarded gets a mark of its own, so text may still go between two adjacent blocks. */
    public void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace) {
        if (Boolean.TRUE.equals(s.getAttribute(GUARDED))) {
            SimpleAttributeSet block = new SimpleAttributeSet(s);
            block.addAttribute(GUARDED, new Object());
            s = block;
        }
        super.setCharacterAttributes(offset, length, s, replace);
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (isPosGuarded(offset) && (offset == 0 || guard(offset - 1) == guard(offset))) {
            throw new BadLocationException("Guarded text cannot be changed", offset);
        }
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        if (a != null) {
            attributes.addAttributes(a);
            attributes.removeAttribute(GUARDED);
            attributes.removeAttribute(StyleConstants.Background);
        }
        super.insertString(offset, str, attributes);
    }

    public void remove(int offset, int length) throws BadLocationException {
        for (int i = offset; i < offset + length; i++) {
            if (isPosGuarded(i)) {
                throw new BadLocationException("Guarded text cannot be changed", i);
            }
        }
        super.remove(offset, length);
    }
}
