// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;

/**
 * The in-place editor of a FigText: a text area laid over the text on the diagram. Enter (without
 * Shift) or leaving the field ends the edit and writes the text back; Escape drops the edit.
 */
public class FigTextEditor extends JTextArea {

    private static int extraSpace = 0;
    private static Border border;
    private static boolean selectAll = true;
    private static Color background;

    protected FigText _target;
    private boolean ended;

    /** Sets the look of all text editors. */
    public static void configure(int extra, Border b, boolean selectAllOnStart, Color bg) {
        extraSpace = extra;
        border = b;
        selectAll = selectAllOnStart;
        background = bg;
    }

    public FigTextEditor() {
        if (border != null) setBorder(border);
        if (background != null) setBackground(background);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { e.consume(); cancelEditing(); }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()) { e.consume(); endEditing(); }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) { e.consume(); replaceSelection("\n"); grow(); }
                else if (e.getKeyCode() == KeyEvent.VK_TAB && _target != null && !_target.getAllowsTab()) { e.consume(); endEditing(); }
            }
            public void keyReleased(KeyEvent e) { grow(); }
        });
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { endEditing(); }
        });
    }

    /** Opens this editor over the given text in the current editor's drawing component. */
    public void setFigText(FigText ft, InputEvent ie) {
        _target = ft;
        Editor ed = Globals.curEditor();
        JComponent comp = ed == null ? null : ed.getJComponent();
        setText(ft.getText());
        setFont(ft.getFont().deriveFont((float) (ft.getFont().getSize2D() * (ed == null ? 1 : ed.getScale()))));
        setForeground(ft.getTextColor());
        if (comp == null) return;
        comp.add(this);
        grow();
        ft.firePropChange("editing", Boolean.FALSE, Boolean.TRUE);
        requestFocusInWindow();
        if (selectAll) selectAll(); else setCaretPosition(getText().length());
        if (ed != null) ed.setActiveTextEditor(this);
    }

    private void grow() {
        if (_target == null) return;
        Editor ed = Globals.curEditor();
        double s = ed == null ? 1 : ed.getScale();
        Rectangle r = _target.getBounds();
        java.awt.Dimension pref = getPreferredSize();
        setBounds((int) (r.x * s) - extraSpace, (int) (r.y * s) - extraSpace,
                  Math.max((int) (r.width * s), pref.width) + 2 * extraSpace + 4,
                  Math.max((int) (r.height * s), pref.height) + 2 * extraSpace);
        revalidate();
        repaint();
    }

    /** Writes the text back and closes the editor. */
    public void endEditing() {
        if (ended || _target == null) return;
        ended = true;
        FigText ft = _target;
        ft.startTrans();
        ft.setText(getText());
        ft.endTrans();
        close();
        ft.firePropChange("editing", Boolean.TRUE, Boolean.FALSE);
    }

    /** Closes the editor and keeps the old text. */
    public void cancelEditing() {
        if (ended) return;
        ended = true;
        close();
    }

    private void close() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.repaint();
        }
        Editor ed = Globals.curEditor();
        if (ed != null) ed.setActiveTextEditor(null);
    }
}
