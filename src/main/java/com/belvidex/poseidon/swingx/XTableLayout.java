/*
 * Arranges a container's components in a grid where each component starts at one cell and may span
 * several columns and rows. addLayoutComponent resolves the constraints against the previous
 * placement, grows the cells grid and marks it stale. computeSpans then derives column and row
 * weights and gap flags, computeSizes derives each column's and row's minimum and preferred size,
 * and layoutContainer shares out the space left over by weight and sets every component's bounds.
 * Staleness flags let the size queries reuse cached results until components are added or removed
 * or invalidateLayout runs, and an instance binds to one container only.
 */
package com.belvidex.poseidon.swingx;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A layout manager that arranges its components in a rectangular table.
 */
public class XTableLayout implements LayoutManager, LayoutManager2 {

    /**
     * Gap added after a column only where columnHasGapAfter is set, meaning some cell ends in that
     * column and another column follows it.
     */
    private final int hGap;

    /**
     * Sum of hGap over the flagged columns, recomputed by computeSpans and added to the width
     * totals reported to the container.
     */
    private int totalHGap;
    /**
     * The row counterpart of hGap; totalVGap sums it over the rows flagged in rowHasGapAfter.
     */
    private final int vGap;

    private int totalVGap;

    /**
     * When true, preferredLayoutSize returns the minimum layout size instead of the preferred one.
     */
    private boolean preferMinimum;

    /**
     * A list of rows, each an ArrayList of CellInfo or null indexed by column, and every row has
     * columnCount entries. Only the top-left slot of a spanning component holds its CellInfo; the
     * slots it covers stay null.
     */
    private final List cells = new ArrayList();

    private int rowCount;

    private int columnCount;

    /**
     * Per-row weights built by computeSpans: the largest yWeight among single-row cells, raised
     * where needed by the shares of row-spanning cells.
     */
    private double[] rowWeights = new double[0];

    private double[] columnWeights = new double[0];

    private double totalColumnWeight;

    private double totalRowWeight;

    /**
     * Per-column minimum widths from computeSizes; layoutContainer uses this array as the column
     * sizes when the container is narrower than the minimum total.
     */
    private int[] columnMinWidths = new int[0];

    private int[] rowMinHeights = new int[0];

    /**
     * Per-column preferred widths from computeSizes, taken as the widest demand placed on each
     * column.
     */
    private int[] columnPrefWidths = new int[0];
    private int[] rowPrefHeights = new int[0];
    /**
     * True for a column or row in which some cell ends and that is not the last one; only these
     * positions receive a gap.
     */
    private boolean[] columnHasGapAfter = new boolean[0];
    private boolean[] rowHasGapAfter = new boolean[0];
    private int totalMinWidth;
    private int totalMinHeight;
    private int totalPrefWidth;
    private int totalPrefHeight;
    /**
     * Position and span of the component added last, passed to TableConstraints.resolve when the
     * next component is added.
     */
    private int lastGridY = 0;
    private int lastGridX = 0;
    private int lastSpanHeight = 0;
    private int lastSpanWidth = 0;
    /**
     * First non-null container seen by bindContainer; any other container is rejected afterwards.
     */
    private Container container;
    /**
     * Set whenever the cells change; computeSpans rebuilds weights and gap flags only while it is
     * set.
     */
    private boolean gridStale;
    /**
     * Set by invalidateLayout so that computeSizes queries each component for fresh minimum,
     * preferred and maximum sizes.
     */
    private boolean sizesStale;
    /**
     * Set by both invalidators; computeSizes does nothing while it is false.
     */
    private boolean layoutStale;
    /**
     * Maps each added component to its CellInfo so removeLayoutComponent can find its grid slot.
     */
    private final Map cellByComponent = new HashMap();

    /**
     * Per-component record. The three sizes are read once here and read again in computeSizes
     * whenever sizesStale is set. weightX and weightY hold the sums of the final column and row
     * weights over the span, and extraGapX and extraGapY hold the gaps that lie inside the span,
     * which layoutContainer adds to the cell size.
     */
    private static class CellInfo {

        Component component;
        TableConstraints constraints;
        Dimension minSize;
        Dimension prefSize;
        Dimension maxSize;
        double weightX;
        double weightY;
        int extraGapX;
        int extraGapY;

        public CellInfo(Component component, TableConstraints constraints) {
            this.component = component;
            this.constraints = constraints;
            minSize = component.getMinimumSize();
            prefSize = component.getPreferredSize();
            maxSize = component.getMaximumSize();
        }
    }

    /**
     * Constructs an XTableLayout with no extra gaps and the component
     * preferred size favored.
     */
    public XTableLayout() {
        this(0, 0, false);
    }

    /**
     * Constructs an XTableLayout with no extra gaps.
     *
     * @param preferMinimum  if true, the minimum component size is favored,
     *                       otherwise the preferred one.
     */
    public XTableLayout(boolean preferMinimum) {
        this(0, 0, preferMinimum);
    }

    /**
     * Constructs an XTableLayout with the component
     * preferred size favored.
     *
     * @param hGap  the extra gap between columns.
     * @param vGap  the extra gap between rows.
     */
    public XTableLayout(int hGap, int vGap) {
        this(hGap, vGap, false);
    }

    /**
     * Constructs an XTableLayout.
     *
     * @param hGap           the extra gap between columns.
     * @param vGap           the extra gap between rows.
     * @param preferMinimum  if true, the minimum component size is favored,
     *                       otherwise the preferred one.
     */
    public XTableLayout(int hGap, int vGap, boolean preferMinimum) {
        super();
        this.hGap = hGap;
        this.vGap = vGap;
        this.preferMinimum = preferMinimum;
    }

    /**
     * String constraints are parsed into TableConstraints and handled by the two-argument form.
     */
    public void addLayoutComponent(String constraints, Component component) {
        addLayoutComponent(component, new TableConstraints(constraints));
    }

    /**
     * Clears the component's start slot and marks the grid stale. The grid keeps its row and
     * column counts, so an emptied column still exists and is simply sized by whatever cells
     * remain in it. A component that was never added throws.
     */
    public void removeLayoutComponent(Component component) {
        CellInfo cellInfo = (CellInfo) cellByComponent.get(component);
        if (cellInfo == null) {
            throw new IllegalArgumentException("component was never added to layout: " + component);
        }

        int gridX = cellInfo.constraints.gridX;
        int gridY = cellInfo.constraints.gridY;
        cellByComponent.remove(component);
        ((List) cells.get(gridY)).set(gridX, null);
        invalidateGrid();
    }

    /**
     * Width is the sum of the preferred column widths, the gaps and the left and right insets. For
     * example, columns of 50 and 70 with a gap of 5 after the first and insets of 2 on each side
     * give 50 + 70 + 5 + 4 = 129.
     */
    public Dimension preferredLayoutSize(Container container) {

        bindContainer(container);
        if (preferMinimum) {
            return minimumLayoutSize(container);
        }
        computeSizes();

        Insets insets = container.getInsets();
        return new Dimension(
            totalPrefWidth + totalHGap + insets.left + insets.right,
            totalPrefHeight + totalVGap + insets.top + insets.bottom);
    }

    /**
     * Same sum as preferredLayoutSize, built from the minimum column widths and row heights.
     */
    public Dimension minimumLayoutSize(Container container) {

        bindContainer(container);
        computeSizes();

        Insets insets = container.getInsets();
        return new Dimension(
            totalMinWidth + totalHGap + insets.left + insets.right,
            totalMinHeight + totalVGap + insets.top + insets.bottom);
    }

    /**
     * computeSizes still runs so the cached sizes are refreshed, but the result is unbounded in
     * both directions.
     */
    public Dimension maximumLayoutSize(Container container) {

        bindContainer(container);
        computeSizes();

        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * width and height are the space inside the insets. If they cover the minimum total plus gaps,
     * each column or row gets its preferred size plus a weighted share of the difference, which is
     * negative when the space is smaller than preferred. Otherwise every column or row gets its
     * minimum and the table extends past the inner area.
     */
    public void layoutContainer(Container container) {

        bindContainer(container);
        computeSizes();

        Insets insets = container.getInsets();
        int[] colSizes;
        int width = container.getWidth() - insets.left - insets.right;
        int height = container.getHeight() - insets.top - insets.bottom;

        /*
         * Compute actual column widths
         */

        if (width >= totalMinWidth + totalHGap) {

            // -1 marks a column whose width is not yet fixed.
            colSizes = new int[columnCount];
            Arrays.fill(colSizes, -1);
            // extraWidth is negative when the container is narrower than the preferred total, so
            // weighted columns shrink; zero-weight columns always keep their preferred width.
            int extraWidth = width - totalPrefWidth - totalHGap;
            double remainingWeight = totalColumnWeight;
            boolean refine;
            // A weighted column whose share would fall below its minimum is pinned to that minimum
            // and removed from the sharing, and the pass repeats. For example, with preferred
            // widths 100 and 100, minimums 80 and 10, weights 1 and 1 and a width of 120,
            // extraWidth is -80. Column 0 would get 60, so it is pinned at 80, extraWidth becomes
            // -60 and remainingWeight becomes 1. Column 1 then gets 40 in the final loop, for a
            // total of 120.
            do {

                // Until we have finished guessing all column widths
                //
                refine = false;
                for (int col = 0; col < columnCount; col++) {

                    // For all not yet guessed columns
                    //
                    if (colSizes[col] == -1) {
                        if (columnWeights[col] == 0.0) {

                            // Shortcut for columns with 0 weight
                            //
                            colSizes[col] = columnPrefWidths[col];
                        } else {

                            // Use weights to decide for the extra width
                            //
                            int size = (int) Math.round(
                                columnPrefWidths[col] + extraWidth * (columnWeights[col] / remainingWeight));
                            int minW = columnMinWidths[col];

                            if (size < minW) {

                                // If less than minimum is given, set minimum size, remove
                                // space for this column from available width and do not
                                // count column any more for width distribution. In this case,
                                // start all over again.
                                //
                                colSizes[col] = minW;
                                // Adjusts extraWidth by the pinned minimum minus the preferred
                                // width, so the remaining weighted columns absorb the difference.
                                extraWidth -= minW - columnPrefWidths[col];
                                remainingWeight -= columnWeights[col];
                                refine = true;
                            }
                        }
                    }
                }
            } while (refine);

            // Distribute remaining columns while still trying to avoid
            // integer rounding errors.
            //
            double remainder = 0.0;
            // The rounding error of each column is carried forward and spread over the columns
            // still to come. For example, three columns of exactly 33.333 get 33, then 33.5
            // rounded to 34, then 32.833 rounded to 33, for a total of exactly 100.
            for (int col = 0; col < columnCount; col++) {
                if (colSizes[col] == -1) {
                    double exact = columnPrefWidths[col] + extraWidth * (columnWeights[col] / remainingWeight)
                        + remainder / (columnCount - col);
                    int size = (int) Math.round(exact);
                    remainder = exact - size;
                    colSizes[col] = size;
                }
            }
        } else {
            // Too narrow even for the minimums: the minimum widths are used unchanged and no
            // weights apply.
            colSizes = columnMinWidths;
        }

        /*
         * Compute actual row heights
         */

        int[] rowSizes;
        // Same algorithm as for the columns. The refinement step compares the unrounded height h
        // with the minimum.
        if (height >= totalMinHeight + totalVGap) {
            rowSizes = new int[rowCount];
            Arrays.fill(rowSizes, -1);
            int extraHeight = height - totalPrefHeight - totalVGap;
            double remainingWeight = totalRowWeight;
            boolean refine;
            do {

                // Until we have finished guessing all row heights
                //
                refine = false;
                for (int row = 0; row < rowCount; row++) {

                    // For all not yet guessed rows
                    //
                    if (rowSizes[row] == -1) {
                        if (rowWeights[row] == 0.0) {

                            // Shortcut for rows with 0 weight
                            //
                            rowSizes[row] = rowPrefHeights[row];
                        } else {

                            // Use weights to decide for the extra height
                            //
                            double h = rowPrefHeights[row] + extraHeight * (rowWeights[row] / remainingWeight);
                            int minH = rowMinHeights[row];

                            if (h < minH) {

                                // If less than minimum is given, set minimum size, remove
                                // space for this row from available height and do not
                                // count row any more for height distribution. In this case,
                                // start all over again.
                                //
                                rowSizes[row] = minH;
                                extraHeight -= minH - rowPrefHeights[row];
                                remainingWeight -= rowWeights[row];
                                refine = true;
                            }
                        }
                    }
                }
            } while (refine);

            // Distribute remaining rows while still trying to avoid
            // integer rounding errors.
            //
            double remainder = 0.0;
            for (int row = 0; row < rowCount; row++) {
                if (rowSizes[row] == -1) {
                    double exact = rowPrefHeights[row] + extraHeight * (rowWeights[row] / remainingWeight)
                        + remainder / (rowCount - row);
                    int size = (int) Math.round(exact);
                    remainder = exact - size;
                    rowSizes[row] = size;
                }
            }
        } else {
            rowSizes = rowMinHeights;
        }

        /*
         * Resize the components
         */

        int top = insets.top;
        // Positions advance by each column's or row's size plus the gap only where a gap flag is
        // set. A component that spans is therefore placed at its start slot and sized over the
        // slots it covers.
        for (int row = 0; row < rowCount; row++) {
            int rowHeight = rowSizes[row];
            List rowCells = (List) cells.get(row);
            int left = insets.left;

            for (int col = 0; col < columnCount; col++) {
                int colWidth = colSizes[col];
                // Only start slots hold a CellInfo, so each component gets its bounds exactly
                // once.
                CellInfo cell = (CellInfo) rowCells.get(col);
                if (cell != null) {

                    // The cell width is the sum of the spanned columns plus the gaps inside the
                    // span. For example, columns of 40 and 60 with a gap of 5 between them give
                    // 105.
                    int cellWidth = cell.extraGapX;
                    for (int x = col; x < col + cell.constraints.gridWidth; x++) {
                        cellWidth += colSizes[x];
                    }

                    int cellHeight = cell.extraGapY;
                    for (int y = row; y < row + cell.constraints.gridHeight; y++) {
                        cellHeight += rowSizes[y];
                    }

                    Component component = cell.component;
                    int posX = left;
                    int posY = top;
                    int componentWidth = cellWidth;
                    int componentHeight = cellHeight;
                    Dimension maxSize = cell.maxSize;
                    Dimension prefSize = cell.prefSize;
                    TableConstraints constraints = cell.constraints;

                    // When the cell is wider than the preferred width, codes 1 to 3 shrink the
                    // component to its preferred width and place it. Code 6 shrinks it only down
                    // to its maximum width and positions it by the fraction from getAlignmentX;
                    // for example, a cell of 200, a maximum of 100 and alignment 0.5 give posX =
                    // left + 50 and width 100. Other codes throw only here, when the cell has
                    // slack.
                    if (prefSize.width < componentWidth) {
                        switch (constraints.xAlign) {
                            case 1 : // left
                                componentWidth = prefSize.width;
                                break;
                            case 2 : // center
                                posX = left + (componentWidth - prefSize.width) / 2;
                                componentWidth = prefSize.width;
                                break;
                            case 3 : // right
                                posX = left + (componentWidth - prefSize.width);
                                componentWidth = prefSize.width;
                                break;
                            case 6 : // component's own alignment
                                if (maxSize.width < componentWidth) {
                                    posX = left + (int) (component.getAlignmentX() * (componentWidth - maxSize.width));
                                    componentWidth = maxSize.width;
                                }
                                break;
                            default :
                                throw new IllegalArgumentException("Unknown x alignment: " + constraints.xAlign);
                        }
                    } else if (maxSize.width < componentWidth) {
                        switch (constraints.xAlign) {
                            case 1 : // left
                                break;
                            case 2 : // center
                                posX = left + (componentWidth - maxSize.width) / 2;
                                break;
                            case 3 : // right
                                posX = left + (componentWidth - maxSize.width);
                                break;
                            case 6 : // component's own alignment
                                posX = left + (int) (component.getAlignmentX() * (componentWidth - maxSize.width));
                                break;
                            default :
                                throw new IllegalArgumentException("Unknown x alignment: " + constraints.xAlign);
                        }
                        componentWidth = maxSize.width;
                    }

                    // The vertical counterpart of the width handling, using codes 2, 4, 5 and 6
                    // and getAlignmentY.
                    if (prefSize.height < componentHeight) {
                        switch (constraints.yAlign) {
                            case 2 : // center
                                posY = top + (componentHeight - prefSize.height) / 2;
                                componentHeight = prefSize.height;
                                break;
                            case 4 : // top
                                componentHeight = prefSize.height;
                                break;
                            case 5 : // bottom
                                posY = top + (componentHeight - prefSize.height);
                                componentHeight = prefSize.height;
                                break;
                            case 6 : // component's own alignment
                                if (maxSize.height < componentHeight) {
                                    posY = top + (int) (component.getAlignmentY() * (componentHeight - maxSize.height));
                                    componentHeight = maxSize.height;
                                }
                                break;
                            default :
                                throw new IllegalArgumentException("Unknown y alignment: " + constraints.yAlign);
                        }
                    } else if (maxSize.height < componentHeight) {
                        switch (constraints.yAlign) {
                            case 2 : // center
                                posY = top + (componentHeight - maxSize.height) / 2;
                                break;
                            case 4 : // top
                                break;
                            case 5 : // bottom
                                posY = top + (componentHeight - maxSize.height);
                                break;
                            case 6 : // component's own alignment
                                posY = top + (int) (component.getAlignmentY() * (componentHeight - maxSize.height));
                                break;
                            default :
                                throw new IllegalArgumentException("Unknown y alignment: " + constraints.yAlign);
                        }
                        componentHeight = maxSize.height;
                    }

                    // Position and resize component
                    //
                    component.setBounds(posX, posY, componentWidth, componentHeight);
                }
                // The step uses this column's own width even when the cell spans further, so the
                // next column's slot starts in the right place.
                left += colWidth + (columnHasGapAfter[col] ? hGap : 0);
            }
            top += rowHeight + (rowHasGapAfter[row] ? vGap : 0);
        }
    }

    /**
     * Accepts either a String, parsed into TableConstraints, or a TableConstraints object. It
     * binds to the component's parent when there is one and checks that the slots are free. It
     * grows the grid to fit the span, stores the CellInfo at the start slot and marks the grid
     * stale.
     */
    public void addLayoutComponent(Component component, Object constraint) {

        if (component == null) {
            throw new IllegalArgumentException("component cannot be null.");
        }
        if (constraint == null) {
            throw new IllegalArgumentException("Constraints for XTableLayout cannot be null.");
        }

        TableConstraints origConstraints;
        if (constraint instanceof String) {
            origConstraints = new TableConstraints((String) constraint);
        } else if (constraint instanceof TableConstraints) {
            origConstraints = (TableConstraints) constraint;
        } else {
            throw new IllegalArgumentException(
                "Constraints for XTableLayout must be of class XTableConstraints, but are "
                    + constraint.getClass().getName());
        }

        bindContainer(component.getParent());

        // The resolved constraints, not the originals, are stored in CellInfo and used for all
        // later layout work.
        TableConstraints constraints =
            origConstraints.resolve(lastGridX, lastGridY, lastSpanWidth, lastSpanHeight);

        int gridX = constraints.gridX;
        int gridY = constraints.gridY;
        int spanWidth = constraints.gridWidth;
        int spanHeight = constraints.gridHeight;
        lastGridX = gridX;
        lastGridY = gridY;
        lastSpanWidth = spanWidth;
        lastSpanHeight = constraints.gridHeight;

        // Check cell availability
        //
        for (int x = gridX; x < gridX + spanWidth && x < columnCount; x++) {
            for (int y = gridY; y < gridY + spanHeight && y < rowCount; y++) {
                if (((List) cells.get(y)).get(x) != null) {
                    throw new IllegalArgumentException("There is already a component at x = " + x + ", y = " + y);
                }
            }
        }

        // The component's sizes are captured here, when it is added.
        CellInfo cellInfo = new CellInfo(component, constraints);
        cellByComponent.put(component, cellInfo);

        // Columns grow first: nulls are appended to every existing row so that any rows added
        // below get the new columnCount.
        if (gridX + spanWidth > columnCount) {
            List nulls = Collections.nCopies(gridX + spanWidth - columnCount, (Object) null);
            for (int y = 0; y < rowCount; y++) {
                ((List) cells.get(y)).addAll(nulls);
            }
            columnCount = gridX + spanWidth;
        }
        // New rows are first reserved with null placeholders, then each is replaced by its own
        // ArrayList copy, because the list from nCopies cannot be modified and the rows must not
        // be shared.
        if (gridY + spanHeight > rowCount) {
            cells.addAll(Collections.nCopies(gridY + spanHeight - rowCount, (Object) null));
            List nulls = Collections.nCopies(columnCount, (Object) null);
            for (int y = rowCount; y < gridY + spanHeight; y++) {
                cells.set(y, new ArrayList(nulls));
            }
            rowCount = gridY + spanHeight;
        }

        ((List) cells.get(gridY)).set(gridX, cellInfo);
        invalidateGrid();
    }

    /**
     * The layout always reports alignment 0; the call still enforces the single-container binding.
     */
    public float getLayoutAlignmentX(Container container) {

        bindContainer(container);
        return 0.0f;
    }

    public float getLayoutAlignmentY(Container container) {

        bindContainer(container);
        return 0.0f;
    }

    /**
     * Invalidates this layout for a container.
     *
     * @param container  The container.
     */
    public void invalidateLayout(Container container) {

        // Only the component sizes are marked stale; the grid structure and the weights stay as
        // they are.
        bindContainer(container);
        invalidateSizes();
    }

    /**
     * layoutStale is set too, because computeSizes checks only that flag before it calls
     * computeSpans.
     */
    private void invalidateGrid() {

        gridStale = true;
        layoutStale = true;
    }

    /**
     * Rebuilds weights, gap flags and gap totals from the cells in three passes: single-slot
     * weights, span shares, and then the final weights and totals.
     */
    private void computeSpans() {

        if (!gridStale) {
            return;
        }

        columnMinWidths = new int[columnCount];
        columnPrefWidths = new int[columnCount];
        rowMinHeights = new int[rowCount];
        rowPrefHeights = new int[rowCount];

        totalColumnWeight = 0.0;
        totalRowWeight = 0.0;

        columnWeights = new double[columnCount];
        rowWeights = new double[rowCount];
        double[] colSpanWeights = new double[columnCount];
        double[] rowSpanWeights = new double[rowCount];

        columnHasGapAfter = new boolean[columnCount];
        rowHasGapAfter = new boolean[rowCount];

        totalHGap = 0;
        totalVGap = 0;

        // Compute spans and weights, and remember which columns and rows
        // have gaps after them.
        //
        for (int y = 0; y < rowCount; y++) {
            List rowCells = (List) cells.get(y);
            for (int x = 0; x < columnCount; x++) {
                CellInfo cell = (CellInfo) rowCells.get(x);
                if (cell != null) {
                    TableConstraints constraints = cell.constraints;

                    cell.extraGapX = 0;
                    cell.extraGapY = 0;
                    cell.weightX = 0.0;
                    cell.weightY = 0.0;

                    // endX and endY are the last column and row that the cell covers.
                    int endX = x + constraints.gridWidth - 1;
                    int endY = y + constraints.gridHeight - 1;

                    if (endX < columnCount - 1) {
                        columnHasGapAfter[endX] = true;
                    }
                    if (endY < rowCount - 1) {
                        rowHasGapAfter[endY] = true;
                    }

                    // Only cells confined to one column set that column's weight directly, as the
                    // largest xWeight among them.
                    if (endX == x) {
                        columnWeights[x] = Math.max(constraints.xWeight, columnWeights[x]);
                    }
                    if (endY == y) {
                        rowWeights[y] = Math.max(constraints.yWeight, rowWeights[y]);
                    }
                }
            }
        }

        for (int y = 0; y < rowCount; y++) {
            List rowCells = (List) cells.get(y);
            for (int x = 0; x < columnCount; x++) {
                CellInfo cell = (CellInfo) rowCells.get(x);
                if (cell != null) {
                    TableConstraints constraints = cell.constraints;

                    int endX = x + constraints.gridWidth - 1;
                    int endY = y + constraints.gridHeight - 1;

                    // For a spanning cell, sum adds up the single-column weights over the span,
                    // and extraGapX collects every gap that lies inside it.
                    if (x != endX) {
                        double sum = 0.0;
                        for (int i = x; i <= endX; i++) {
                            sum += columnWeights[i];
                            if (i != endX && columnHasGapAfter[i]) {
                                cell.extraGapX += hGap;
                            }
                        }
                        // The cell's xWeight is split in proportion to those column weights, or
                        // evenly if they are all zero. For example, a span over weights 1 and 3
                        // with xWeight 2 gives shares of 0.5 and 1.5, and weights 0 and 0 give 1
                        // each.
                        for (int i = x; i <= endX; i++) {
                            colSpanWeights[i] = sum == 0.0 ? constraints.xWeight / constraints.gridWidth : constraints.xWeight
                                * columnWeights[i] / sum;
                        }
                    }
                    if (y != endY) {
                        double sum = 0.0;
                        for (int i = y; i <= endY; i++) {
                            sum += rowWeights[i];
                            if (i != endY && rowHasGapAfter[i]) {
                                cell.extraGapY += vGap;
                            }
                        }
                        for (int i = y; i <= endY; i++) {
                            rowSpanWeights[i] = sum == 0.0 ? constraints.yWeight / constraints.gridHeight
                                : constraints.yWeight * rowWeights[i] / sum;
                        }
                    }
                }
            }
        }

        // The final weight is the larger of the single-cell weight and the span share, and the gap
        // and weight totals are summed here.
        for (int x = 0; x < columnCount; x++) {
            columnWeights[x] = Math.max(columnWeights[x], colSpanWeights[x]);
            totalHGap += columnHasGapAfter[x] ? hGap : 0;
            totalColumnWeight += columnWeights[x];
        }

        for (int y = 0; y < rowCount; y++) {
            rowWeights[y] = Math.max(rowWeights[y], rowSpanWeights[y]);
            totalVGap += rowHasGapAfter[y] ? vGap : 0;
            totalRowWeight += rowWeights[y];
        }

        // Each cell's weight is the sum of the final weights over its span; computeSizes uses it
        // to split the cell's size between columns and rows.
        for (int y = 0; y < rowCount; y++) {
            List rowCells = (List) cells.get(y);
            for (int x = 0; x < columnCount; x++) {

                CellInfo cell = (CellInfo) rowCells.get(x);
                if (cell != null) {
                    TableConstraints constraints = cell.constraints;
                    double weightX = 0.0;
                    double weightY = 0.0;
                    for (int i = x; i < x + constraints.gridWidth; i++) {
                        weightX += columnWeights[i];
                    }
                    for (int i = y; i < y + constraints.gridHeight; i++) {
                        weightY += rowWeights[i];
                    }
                    cell.weightX = weightX;
                    cell.weightY = weightY;
                }
            }
        }

        gridStale = false;
    }

    private void invalidateSizes() {

        sizesStale = true;
        layoutStale = true;
    }

    /**
     * Runs only when layoutStale is set, and first calls computeSpans. It spreads each cell's
     * minimum and preferred size across its columns and rows by weight share, and each column or
     * row keeps the largest share it receives.
     */
    private void computeSizes() {

        if (!layoutStale) {
            return;
        }

        computeSpans();

        totalMinWidth = 0;
        totalPrefWidth = 0;
        totalMinHeight = 0;
        totalPrefHeight = 0;

        Arrays.fill(columnMinWidths, 0);
        Arrays.fill(rowMinHeights, 0);
        Arrays.fill(columnPrefWidths, 0);
        Arrays.fill(rowPrefHeights, 0);

        for (int y = 0; y < rowCount; y++) {
            List rowCells = (List) cells.get(y);
            for (int x = 0; x < columnCount; x++) {
                CellInfo cell = (CellInfo) rowCells.get(x);
                if (cell != null) {

                    TableConstraints constraints = cell.constraints;
                    if (sizesStale) {
                        cell.minSize = cell.component.getMinimumSize();
                        cell.maxSize = cell.component.getMaximumSize();
                        cell.prefSize = cell.component.getPreferredSize();
                    }
                    Dimension prefSize = cell.prefSize;
                    Dimension minSize = cell.minSize;

                    // A cell with zero xWeight counts its preferred width as its minimum, so its
                    // columns are never sized below that preferred width.
                    double minWidth = constraints.xWeight == 0.0 ? prefSize.width : minSize.width;
                    double nextMinWidth = 0.0;
                    double prefWidth = prefSize.width;
                    double nextPrefWidth = 0.0;

                    int xend = x + constraints.gridWidth;
                    for (int i = x; i < xend; i++) {
                        // factor is the column's share of the cell's weight, or an even split when
                        // the cell weight is zero.
                        double factor =
                            cell.weightX == 0.0 ? 1.0 / constraints.gridWidth : columnWeights[i] / cell.weightX;
                        int interval = (xend - i);
                        // The rounding error is carried to the columns still to come. For example,
                        // a zero-weight width of 101 over two columns gives 50.5, rounded to 51,
                        // and then 50.5 - 0.5 = 50, for a total of 101.
                        double minShare = minWidth * factor + nextMinWidth / interval;
                        int resolvedMinWidth = (int) Math.round(minShare);
                        nextMinWidth = minShare - resolvedMinWidth;

                        double prefShare = prefWidth * factor + nextPrefWidth / interval;
                        int resolvedPrefWidth = (int) Math.round(prefShare);
                        nextPrefWidth = prefShare - resolvedPrefWidth;

                        columnPrefWidths[i] = Math.max(columnPrefWidths[i], resolvedPrefWidth);
                        columnMinWidths[i] = Math.max(columnMinWidths[i], resolvedMinWidth);
                    }

                    double minHeight = constraints.yWeight == 0.0 ? (double) prefSize.height : minSize.height;
                    double nextMinHeight = 0;
                    double prefHeight = prefSize.height;
                    double nextPrefHeight = 0;

                    int yend = y + constraints.gridHeight;
                    for (int i = y; i < yend; i++) {
                        // The same splitting and rounding carry applied over the rows.
                        double factor = cell.weightY == 0.0 ? 1.0 / constraints.gridHeight : rowWeights[i] / cell.weightY;
                        int interval = yend - i;
                        double minShare = minHeight * factor + nextMinHeight / interval;
                        int resolvedHeight = (int) Math.round(minShare);
                        nextMinHeight = minShare - resolvedHeight;

                        double prefShare = prefHeight * factor + nextPrefHeight / interval;
                        int resolvedPrefHeight = (int) Math.round(prefShare);
                        nextPrefHeight = prefShare - resolvedPrefHeight;

                        rowPrefHeights[i] = Math.max(rowPrefHeights[i], resolvedPrefHeight);
                        rowMinHeights[i] = Math.max(rowMinHeights[i], resolvedHeight);
                    }
                }
            }
        }

        // Totals feed the size queries and the choice in layoutContainer between weighted sizing
        // and minimum sizing.
        for (int x = 0; x < columnCount; x++) {
            totalMinWidth += columnMinWidths[x];
            totalPrefWidth += columnPrefWidths[x];
        }

        for (int y = 0; y < rowCount; y++) {
            totalMinHeight += rowMinHeights[y];
            totalPrefHeight += rowPrefHeights[y];
        }

        sizesStale = false;
        layoutStale = false;
    }

    /**
     * A null container is ignored, as when a component is added before it has a parent. The first
     * non-null container is kept and any other one throws, since all cached state describes a
     * single container's components.
     */
    private void bindContainer(Container container) {

        if (container == null) {
            return;
        }
        if (this.container == null) {
            this.container = container;
        } else if (this.container != container) {
            throw new IllegalArgumentException("XTableLayout instance cannot be shared by different containers: "
                + this.container + " <--> " + container);
        }
    }
}
