// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A text in a box: one or more lines, with font, colours, margins and justification. The box
 * grows to hold the text. A double click opens an in-place editor (FigTextEditor).
 */
public class FigText extends Fig {

    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_RIGHT = 1;
    public static final int JUSTIFY_CENTER = 2;

    private static final Graphics SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

    protected String _curText = "";
    protected Font _font = new Font("Dialog", Font.PLAIN, 11);
    protected Color _textColor = Color.black;
    protected Color _textFillColor = Color.white;
    protected boolean _textFilled = false;
    protected int _justification = JUSTIFY_LEFT;
    protected int _topMargin = 1, _botMargin = 1, _leftMargin = 2, _rightMargin = 2;
    protected boolean _expandOnly = false;
    protected boolean _allowsTab = true;
    protected boolean _editable = true;
    protected boolean _underline = false;

    public FigText() { this(0, 0, 0, 0); }

    public FigText(int x, int y, int w, int h) {
        super(x, y, w, h);
        _filled = false;
    }

    public FigText(int x, int y, int w, int h, boolean expandOnly) {
        this(x, y, w, h);
        _expandOnly = expandOnly;
    }

    ////////////////////////////////////////////////////////////////
    // text

    public String getText() { return _curText; }

    public void setText(String s) {
        String old = _curText;
        _curText = s == null ? "" : s;
        calcBounds();
        damage();
        firePropChange("text", old, _curText);
    }

    protected List getLines() {
        List res = new ArrayList();
        int start = 0;
        while (true) {
            int i = _curText.indexOf('\n', start);
            if (i < 0) { res.add(_curText.substring(start)); break; }
            res.add(_curText.substring(start, i));
            start = i + 1;
        }
        return res;
    }

    ////////////////////////////////////////////////////////////////
    // style

    public Font getFont() { return _font; }

    public void setFont(Font f) {
        _font = f;
        calcBounds();
    }

    public void setFontFamily(String family) { setFont(new Font(family, _font.getStyle(), _font.getSize())); }

    public void setFontSize(int size) { setFont(_font.deriveFont((float) size)); }

    public void setItalic(boolean b) {
        int st = (_font.getStyle() & ~Font.ITALIC) | (b ? Font.ITALIC : 0);
        setFont(_font.deriveFont(st));
    }

    public void setUnderline(boolean b) { _underline = b; damage(); }

    public void setJustification(int j) { _justification = j; damage(); }

    public Color getTextColor() { return _textColor; }

    public void setTextColor(Color c) { _textColor = c; damage(); }

    public void setTextFillColor(Color c) { _textFillColor = c; damage(); }

    public void setTextFilled(boolean b) { _textFilled = b; damage(); }

    public void setTopMargin(int m) { _topMargin = m; calcBounds(); }
    public void setBotMargin(int m) { _botMargin = m; calcBounds(); }
    public void setLeftMargin(int m) { _leftMargin = m; calcBounds(); }
    public void setRightMargin(int m) { _rightMargin = m; calcBounds(); }

    public boolean getAllowsTab() { return _allowsTab; }

    public void setAllowsTab(boolean b) { _allowsTab = b; }

    public boolean getEditable() { return _editable; }

    public void setEditable(boolean b) { _editable = b; }

    ////////////////////////////////////////////////////////////////
    // size

    protected FontMetrics getFontMetrics() { return SCRATCH.getFontMetrics(_font); }

    public Dimension getMinimumSize() {
        FontMetrics fm = getFontMetrics();
        List lines = getLines();
        int w = 0;
        for (int i = 0; i < lines.size(); i++) w = Math.max(w, fm.stringWidth((String) lines.get(i)));
        int h = lines.size() * fm.getHeight();
        return new Dimension(w + _leftMargin + _rightMargin + 2 * _lineWidth, h + _topMargin + _botMargin + 2 * _lineWidth);
    }

    public int getMinimumHeight() { return getMinimumSize().height; }

    /** Makes the box hold the text: it grows as needed and keeps any larger size it was given. */
    public void calcBounds() {
        Dimension d = getMinimumSize();
        _w = Math.max(_w, d.width);
        _h = Math.max(_h, d.height);
    }

    public void setBounds(int x, int y, int w, int h) {
        Dimension d = getMinimumSize();
        _x = x; _y = y;
        _w = Math.max(w, d.width);
        _h = Math.max(h, d.height);
    }

    public boolean hit(Rectangle r) {
        return _displayed && intersects(r);
    }

    ////////////////////////////////////////////////////////////////
    // painting

    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) {
            g.setColor(_fillColor);
            g.fillRect(_x, _y, _w, _h);
        }
        if (_textFilled && _textFillColor != null) {
            g.setColor(_textFillColor);
            g.fillRect(_x + _lineWidth, _y + _lineWidth, _w - 2 * _lineWidth, _h - 2 * _lineWidth);
        }
        if (_lineWidth > 0 && _lineColor != null) {
            g.setColor(_lineColor);
            g.drawRect(_x, _y, _w, _h);
        }
        if (_textColor == null) return;
        g.setFont(_font);
        g.setColor(_textColor);
        FontMetrics fm = g.getFontMetrics(_font);
        List lines = getLines();
        int y = _y + _topMargin + _lineWidth + fm.getAscent();
        for (int i = 0; i < lines.size(); i++) {
            String s = (String) lines.get(i);
            int sw = fm.stringWidth(s);
            int x;
            if (_justification == JUSTIFY_CENTER) x = _x + (_w - sw) / 2;
            else if (_justification == JUSTIFY_RIGHT) x = _x + _w - _rightMargin - _lineWidth - sw;
            else x = _x + _leftMargin + _lineWidth;
            drawString(g, s, x, y);
            if (_underline) g.drawLine(x, y + 1, x + sw, y + 1);
            y += fm.getHeight();
        }
    }

    /** Draws one line of the text with its baseline at yStart. */
    protected void drawString(Graphics g, String s, int xStart, int yStart) {
        g.drawString(s, xStart, yStart);
    }

    ////////////////////////////////////////////////////////////////
    // in-place editing

    /** Opens the in-place editor on this text; "editing" becomes true, and false when it ends. */
    public FigTextEditor startTextEditor(InputEvent ie) {
        FigTextEditor te = makeTextEditor();
        te.setFigText(this, ie);
        return te;
    }

    /** The editor used for in-place editing. */
    protected FigTextEditor makeTextEditor() { return new FigTextEditor(); }
}
