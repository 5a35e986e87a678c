package com.belvidex.poseidon.swingx;

import java.util.StringTokenizer;

/**
 * Constraints describing where and how a component is placed in a table-like grid.
 */
public class TableConstraints {

    /** align the left-hand sides of all components */
    public static final int ALIGN_LEFT = 1;
    /** center all components around the cell's center */
    public static final int ALIGN_CENTER = 2;
    /** align the right-hand sides of all components */
    public static final int ALIGN_RIGHT = 3;
    /** align upper sides of all components */
    public static final int ALIGN_TOP = 4;
    /** align the lower sides of all components */
    public static final int ALIGN_BOTTOM = 5;
    /** align components to fill the complete cell's area */
    public static final int ALIGN_FILL = 6;

    /** grid position written as "." */
    public static final int RELATIVE = Integer.MIN_VALUE + 11;
    /** grid position written as "+" */
    public static final int REMAINDER = Integer.MIN_VALUE + 12;

    /** column placement */
    public final int gridX;

    /** row placement of the component */
    public final int gridY;

    /** defines the number of columns the component occupies */
    public final int gridWidth;

    /** defines the number of rows the component occupies */
    public final int gridHeight;

    /** defines how the component should be aligned hortizontally within its display area */
    public final int xAlign;

    /** defines how the component should be aligned vertically within its display area */
    public final int yAlign;

    /** defines how extra space in the x direction should be distributed */
    public final double xWeight;

    /** defines how extra space in the y direction should be distributed */
    public final double yWeight;

    /**
     * Parses "x, y[, width, height[, xAlign, yAlign[, xWeight, yWeight]]]". Omitted pairs default
     * to width and height 1, left/top alignment and weight 0. For example, "0, 1, 2, 1, fill,
     * center" gives column 0, row 1, two columns wide, one row high, ALIGN_FILL, ALIGN_CENTER and
     * weights 0.
     */
    public TableConstraints(String inputString) throws IllegalArgumentException {
        // Comma and space are both delimiters, and runs of them collapse, so "1,2", "1, 2" and "1
        // 2" parse alike. An empty field cannot be written.
        StringTokenizer st = new StringTokenizer(inputString, ", ");
        int tokenCount = st.countTokens();
        // Fields come in pairs, so only 2, 4, 6 or 8 tokens are accepted. Any other count,
        // including an empty string, is rejected here.
        if (tokenCount != 2 && tokenCount != 4 && tokenCount != 6 && tokenCount != 8) {
            throw new IllegalArgumentException(
                    "XTableConstraints are invalid" + inputString);
        }
        String tx = st.nextToken();
        String ty = st.nextToken();

        // "." and "+" map to the sentinels. Any other token must be an integer, else
        // NumberFormatException, which is an IllegalArgumentException.
        if (".".equals(tx)) {
            gridX = RELATIVE;
        } else if ("+".equals(tx)) {
            gridX = REMAINDER;
        } else {
            gridX = Integer.parseInt(tx);
        }
        if (".".equals(ty)) {
            gridY = RELATIVE;
        } else if ("+".equals(ty)) {
            gridY = REMAINDER;
        } else {
            gridY = Integer.parseInt(ty);
        }

        // Width and height are read only when at least four tokens are present.
        if (tokenCount >= 4) {
            gridWidth = Integer.parseInt(st.nextToken());
            gridHeight = Integer.parseInt(st.nextToken());
        } else {
            gridWidth = 1;
            gridHeight = 1;
        }

        if (tokenCount >= 6) {
            String tempAlign = st.nextToken();
            // The words are case-sensitive. "center" and "fill" are valid on both axes; "left" and
            // "right" only for x, "top" and "bottom" only for y.
            if ("left".equals(tempAlign)) {
                xAlign = ALIGN_LEFT;
            } else if ("center".equals(tempAlign)) {
                xAlign = ALIGN_CENTER;
            } else if ("right".equals(tempAlign)) {
                xAlign = ALIGN_RIGHT;
            } else if ("fill".equals(tempAlign)) {
                xAlign = ALIGN_FILL;
            } else {
                throw new IllegalArgumentException("xAlign must be one of left, center, right or fill, but was " + tempAlign);
            }
            tempAlign = st.nextToken();
            if ("top".equals(tempAlign)) {
                yAlign = ALIGN_TOP;
            } else if ("center".equals(tempAlign)) {
                yAlign = ALIGN_CENTER;
            } else if ("bottom".equals(tempAlign)) {
                yAlign = ALIGN_BOTTOM;
            } else if ("fill".equals(tempAlign)) {
                yAlign = ALIGN_FILL;
            } else {
                throw new IllegalArgumentException("yAlign must be one of top, center, bottom or fill, but was " + tempAlign);
            }
        } else {
            xAlign = ALIGN_LEFT;
            yAlign = ALIGN_TOP;
        }

        // Weights are read only when all eight tokens are given. They are parsed as doubles, so
        // "0.5" is accepted.
        if (tokenCount == 8) {
            String temp = st.nextToken();
            xWeight = Double.parseDouble(temp);
            temp = st.nextToken();
            yWeight = Double.parseDouble(temp);
        } else {
            xWeight = 0;
            yWeight = 0;
        }
        // These are the same rules as the full constructor. RELATIVE and REMAINDER are negative,
        // so they must be exempted from the non-negative test.
        if (gridX < 0 && gridX != TableConstraints.RELATIVE && gridX != TableConstraints.REMAINDER) {
            throw new IllegalArgumentException("x must not be negative: " + gridX);
        }
        if (gridY < 0 && gridY != TableConstraints.RELATIVE && gridY != TableConstraints.REMAINDER) {
            throw new IllegalArgumentException("y must not be negative: " + gridY);
        }
        if (gridWidth <= 0) {
            throw new IllegalArgumentException("width must be positiv: " + gridWidth);
        }
        if (gridHeight <= 0) {
            throw new IllegalArgumentException("height must be positiv: " + gridHeight);
        }
        if (xAlign != ALIGN_LEFT && xAlign != ALIGN_CENTER && xAlign != ALIGN_RIGHT && xAlign != ALIGN_FILL) {
            throw new IllegalArgumentException("xAlign must be one of LEFT, CENTER, RIGHT or FILL: " + xAlign);
        }
        if (yAlign != ALIGN_TOP && yAlign != ALIGN_CENTER && yAlign != ALIGN_BOTTOM && yAlign != ALIGN_FILL) {
            throw new IllegalArgumentException("yAlign must be one of TOP, CENTER, BOTTOM or FILL: " + yAlign);
        }
        if (xWeight < 0) {
            throw new IllegalArgumentException("xWeight must not be negative: " + xWeight);
        }
        if (yWeight < 0) {
            throw new IllegalArgumentException("yWeight must not be negative: " + yWeight);
        }
    }

    /**
     * Single cell, aligned left/top, no extra space.
     */
    public TableConstraints(final int x, final int y) {
        this(x, y, 1, 1, ALIGN_LEFT, ALIGN_TOP, 0, 0);
    }

    public TableConstraints(final int x, final int y,
            final int gridWidth, final int gridHeight) {
        // Same defaults as above, with an explicit span.
        this(x, y, gridWidth, gridHeight, ALIGN_LEFT, ALIGN_TOP, 0, 0);
    }

    public TableConstraints(final int x, final int y,
            final int width, final int height,
            final int xAlign, final int yAlign) {
        this(x, y, width, height, xAlign, yAlign, 0, 0);
    }

    /**
     * Construct a new TableConstraints instance.
     *
     * @see #gridX RELATIVE, REMAINDER or a zero-based number
     * @see #gridY RELATIVE, REMAINDER or a zero-based number
     * @param x zero-based index of the first column in the component's display area
     * @param y zero-based index of the first row in the component's display area
     * @param gridWidth number of columns that the component's display area should have
     * @param gridHeight number of rows that the component's display area should have
     * @param xAlign how the component should be aligned within its horizontal display area
     * @param yAlign how the component should be aligned within its vertical display area
     * @param xWeight how to distribute extra horizontal space
     * @param yWeight how to distribute extra vertical space
     */
    public TableConstraints(final int x, final int y,
            final int gridWidth, final int gridHeight,
            final int xAlign, final int yAlign,
            final double xWeight, final double yWeight) {
        // Rules: x and y are non-negative or RELATIVE/REMAINDER, spans are at least 1, xAlign
        // excludes TOP/BOTTOM, yAlign excludes LEFT/RIGHT, and weights are non-negative. All
        // checks run before any field is assigned.
        if (x < 0 && x != TableConstraints.RELATIVE && x != TableConstraints.REMAINDER) {
            throw new IllegalArgumentException("x must not be negative: " + x);
        }
        if (y < 0 && y != TableConstraints.RELATIVE && y != TableConstraints.REMAINDER) {
            throw new IllegalArgumentException("y must not be negative: " + y);
        }
        if (gridWidth <= 0) {
            throw new IllegalArgumentException("width must be positiv: " + gridWidth);
        }
        if (gridHeight <= 0) {
            throw new IllegalArgumentException("height must be positiv: " + gridHeight);
        }
        if (xAlign != ALIGN_LEFT && xAlign != ALIGN_CENTER && xAlign != ALIGN_RIGHT && xAlign != ALIGN_FILL) {
            throw new IllegalArgumentException("xAlign must be one of LEFT, CENTER, RIGHT or FILL: " + xAlign);
        }
        if (yAlign != ALIGN_TOP && yAlign != ALIGN_CENTER && yAlign != ALIGN_BOTTOM && yAlign != ALIGN_FILL) {
            throw new IllegalArgumentException("yAlign must be one of TOP, CENTER, BOTTOM or FILL: " + yAlign);
        }
        if (xWeight < 0) {
            throw new IllegalArgumentException("xWeight must not be negative: " + xWeight);
        }
        if (yWeight < 0) {
            throw new IllegalArgumentException("yWeight must not be negative: " + yWeight);
        }
        this.gridX = x;
        this.gridY = y;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.xAlign = xAlign;
        this.yAlign = yAlign;
        this.xWeight = xWeight;
        this.yWeight = yWeight;
    }

    /**
     * Two constraints are equal only when all eight fields match. Weights are compared with !=.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TableConstraints)) {
            return false;
        }
        TableConstraints other = (TableConstraints) obj;
        if (gridHeight != other.gridHeight) {
            return false;
        }
        if (gridWidth != other.gridWidth) {
            return false;
        }
        if (gridX != other.gridX) {
            return false;
        }
        if (xAlign != other.xAlign) {
            return false;
        }
        if (xWeight != other.xWeight) {
            return false;
        }
        if (gridY != other.gridY) {
            return false;
        }
        if (yAlign != other.yAlign) {
            return false;
        }
        if (yWeight != other.yWeight) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 29; int overflow simply wraps. Weights are
        // hashed through their long bit patterns, high half XOR low half.
        int hash = 29 * gridX + gridY;
        hash = 29 * hash + gridWidth;
        hash = 29 * hash + gridHeight;
        hash = 29 * hash + xAlign;
        hash = 29 * hash + yAlign;
        long tmp = Double.doubleToLongBits(xWeight);
        hash = 29 * hash + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(yWeight);
        hash = 29 * hash + (int) (tmp ^ (tmp >>> 32));
        return hash;
    }

    /**
     * Turns RELATIVE into the reference cell's coordinate, and REMAINDER into the cell just past
     * the reference span. For example, gridX REMAINDER and gridY RELATIVE, resolved against (2, 3,
     * 2, 1), give (4, 3). Span, alignment and weights carry over.
     */
    public TableConstraints resolve(int x, int y, int width, int height) {
        if (gridX == RELATIVE || gridX == REMAINDER || gridY == RELATIVE || gridY == REMAINDER) {
            final int myX = gridX == RELATIVE ? x : gridX == REMAINDER ? x + width : gridX;
            final int myY = gridY == RELATIVE ? y : gridY == REMAINDER ? y + height : gridY;
            return new TableConstraints(myX, myY, gridWidth, gridHeight, xAlign, yAlign, xWeight, yWeight);
        } else {
            // Already absolute, so the same instance is returned.
            return this;
        }
    }
}
