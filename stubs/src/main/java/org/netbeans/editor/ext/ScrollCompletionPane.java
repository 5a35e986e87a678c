// Stand-in for the NetBeans editor library org.netbeans.editor.ext: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor.ext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A completion pane that lists the items in a scroll pane, with the title above them. It is
 * shown in the popup layer of the text component's window, by the caret. While it is shown,
 * Up and Down (on the text component) move the selection, Enter or a double click puts the
 * selected item in, Escape hides the pane.
 */
public class ScrollCompletionPane extends JScrollPane implements CompletionPane {
    private final ExtEditorUI extEditorUI;
    private final JList view = new JList();
    private final JLabel titleLabel = new JLabel(" ");

    public ScrollCompletionPane(ExtEditorUI extEditorUI) {
        this.extEditorUI = extEditorUI;
        view.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        view.setFocusable(false);
        view.setVisibleRowCount(8);
        setViewportView(view);
        setColumnHeaderView(titleLabel);
        setFocusable(false);
        super.setVisible(false);

        view.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    substituteSelected();
                }
            }
        });
        extEditorUI.getComponent().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (!isVisible()) {
                    return;
                }
                int size = view.getModel().getSize();
                int index = view.getSelectedIndex();
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DOWN:
                        select(Math.min(index + 1, size - 1));
                        e.consume();
                        break;
                    case KeyEvent.VK_UP:
                        select(Math.max(index - 1, 0));
                        e.consume();
                        break;
                    case KeyEvent.VK_ENTER:
                        substituteSelected();
                        e.consume();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        completion().setPaneVisible(false);
                        e.consume();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private Completion completion() {
        return extEditorUI.getCompletion();
    }

    private void select(int index) {
        if (index >= 0) {
            view.setSelectedIndex(index);
            view.ensureIndexIsVisible(index);
        }
    }

    private void substituteSelected() {
        Object item = view.getSelectedValue();
        if (item != null && completion() != null) {
            completion().substituteItem(item.toString());
        }
    }

    public void refresh() {
        Completion completion = completion();
        if (completion == null) {
            return;
        }
        view.setListData(completion.getItems().toArray());
        select(0);
        titleLabel.setText(completion.getTitle().length() > 0 ? completion.getTitle() : " ");
        if (isVisible()) {
            place();
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            JRootPane root = SwingUtilities.getRootPane(extEditorUI.getComponent());
            if (root == null) {
                return;
            }
            JLayeredPane layers = root.getLayeredPane();
            if (getParent() != layers) {
                layers.add(this, JLayeredPane.POPUP_LAYER);
            }
            super.setVisible(true);
            place();
        } else {
            super.setVisible(false);
            if (getParent() != null) {
                getParent().repaint();
            }
        }
    }

    private void place() {
        setBounds(getPreferredBounds());
        revalidate();
        repaint();
    }

    /** The preferred size of the title above the items. */
    public Dimension getTitleComponentPreferredSize() {
        return titleLabel.getPreferredSize();
    }

    /**
     * Where the pane goes, in the coordinates of the window's layered pane: below the caret, at
     * its preferred size but at most 400 by 200.
     */
    protected Rectangle getPreferredBounds() {
        JTextComponent component = extEditorUI.getComponent();
        Rectangle caret;
        try {
            caret = component.modelToView(component.getCaretPosition());
        } catch (BadLocationException e) {
            caret = null;
        }
        if (caret == null) {
            caret = new Rectangle(0, 0, 0, 0);
        }
        Dimension size = getPreferredSize();
        size.width = Math.min(Math.max(size.width, getTitleComponentPreferredSize().width), 400);
        size.height = Math.min(size.height, 200);
        Point p = new Point(caret.x, caret.y + caret.height);
        if (getParent() != null) {
            p = SwingUtilities.convertPoint(component, p, getParent());
        }
        return new Rectangle(p.x, p.y, size.width, size.height);
    }
}
