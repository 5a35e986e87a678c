// Stand-in for the NetBeans editor library org.netbeans.editor.ext: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor.ext;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Code completion of a text component. Ctrl+Space, or typing a dot, shows the items that
 * complete the word before the caret; while they are shown, moving the caret (typing) updates
 * them. Choosing an item replaces the word with it. Which items there are is up to the
 * subclass (query).
 */
public class Completion {
    public ExtEditorUI extEditorUI;

    private CompletionPane pane;
    private boolean paneVisible;
    private List items = Collections.EMPTY_LIST;
    private String title = "";
    private int wordStart;
    private int wordEnd;

    public Completion(ExtEditorUI extEditorUI) {
        this.extEditorUI = extEditorUI;
        JTextComponent component = extEditorUI.getComponent();
        component.getInputMap().put(
            KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "completion-show");
        component.getActionMap().put("completion-show", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setPaneVisible(true);
            }
        });
        component.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                if (paneVisible) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (paneVisible) {
                                refresh();
                            }
                        }
                    });
                }
            }
        });
        // typing a dot shows the items that may follow it
        component.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == '.') {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setPaneVisible(true);
                        }
                    });
                }
            }
        });
        component.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                setPaneVisible(false);
            }
        });
    }

    /** The pane that shows the items; made on first use. */
    public CompletionPane getPane() {
        if (pane == null) {
            pane = new ScrollCompletionPane(extEditorUI);
        }
        return pane;
    }

    public boolean isPaneVisible() {
        return paneVisible;
    }

    /** Shows the items for the word before the caret, or hides them. */
    public void setPaneVisible(boolean visible) {
        if (visible) {
            refresh();
        } else if (paneVisible) {
            paneVisible = false;
            getPane().setVisible(false);
        }
    }

    /** Finds the items for the word before the caret and shows them; hides the pane if there are none. */
    public void refresh() {
        JTextComponent component = extEditorUI.getComponent();
        Document doc = component.getDocument();
        int caret = component.getCaretPosition();
        String text;
        try {
            text = doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            return;
        }
        int start = caret;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        wordStart = start;
        wordEnd = caret;
        String prefix = text.substring(start, caret);
        items = query(text, start, prefix);
        title = getTitle(text, start, prefix);
        if (items.isEmpty()) {
            setPaneVisible(false);
            return;
        }
        CompletionPane p = getPane();
        p.refresh();
        paneVisible = true;
        p.setVisible(true);
    }

    /**
     * The items (Strings) that complete the word prefix, which starts at wordStart of text.
     * Here there are none.
     */
    protected List query(String text, int wordStart, String prefix) {
        return Collections.EMPTY_LIST;
    }

    /** The title shown above the items. */
    protected String getTitle(String text, int wordStart, String prefix) {
        return prefix;
    }

    /** The items found last. */
    public List getItems() {
        return items;
    }

    /** The title of the items found last. */
    public String getTitle() {
        return title;
    }

    /** Replaces the word before the caret with the item and hides the pane. */
    public void substituteItem(String item) {
        JTextComponent component = extEditorUI.getComponent();
        Document doc = component.getDocument();
        setPaneVisible(false);
        try {
            doc.remove(wordStart, wordEnd - wordStart);
            doc.insertString(wordStart, item, null);
            component.setCaretPosition(wordStart + item.length());
        } catch (BadLocationException e) {
            component.getToolkit().beep();
        }
    }
}
