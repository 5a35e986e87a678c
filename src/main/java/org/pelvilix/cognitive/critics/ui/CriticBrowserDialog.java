/*
 * Shows every critic the agency holds as a table row with its enabled flag, headline and active
 * flag, plus the selected critic's description in a text area below it. Selecting a row fills the
 * description through valueChanged. Ticking the first column goes to setValueAt in the inner table
 * model, which switches the critic through ActionToggleCritic unless the product line is CE. The
 * OK button hides and disposes the dialog.
 */
package org.pelvilix.cognitive.critics.ui;

import com.belvidex.poseidon.PoseidonCoreConnector;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.Critic;
import org.pelvilix.cognitive.ui.ActionToggleCritic;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.MessageFrame;

/**
 * The critics browser: lists the registered critics, shows whether each is
 * on and active, and lets the designer switch single critics on and off
 * (not in the CE product line). The description of the selected critic is
 * shown below the list.
 */
public class CriticBrowserDialog extends PoseidonDialog implements
    ActionListener, ListSelectionListener {

  /**
   * Read once when the dialog is built. Row indexes of the table and of valueChanged are positions
   * in this list, so the rows only line up with the critics while the list keeps its order.
   */
  protected List critics = Designer.getInstance().getAgency().getCritics();

  protected JTable table;

  protected JTextArea description = new JTextArea();

  protected JButton okButton = new JButton("OK");

  public CriticBrowserDialog() {
    super(ProjectBrowser.getInstance(), "Cognitive", "CriticBrowserDialog", false);
    setSize(600, 450);
    setLocationRelativeTo(ProjectBrowser.getInstance());

    // The model reads the outer critics field for every cell, so it shows the live critic state
    // rather than a copy.
    table = new JTable(new CriticTableModel());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(this);
    // Columns 0 and 2 hold check boxes, so they are capped narrow and the headline column takes
    // the rest of the width.
    table.getColumnModel().getColumn(0).setMaxWidth(60);
    table.getColumnModel().getColumn(2).setMaxWidth(60);

    description.setEditable(false);
    description.setLineWrap(true);
    description.setWrapStyleWord(true);

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        new JScrollPane(table), new JScrollPane(description));
    split.setDividerLocation(250);

    JPanel top = new JPanel(new BorderLayout());
    top.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    top.add(split, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    top.add(buttons, BorderLayout.SOUTH);
    okButton.addActionListener(this);
    setDefaultButton(okButton);
    setContentPane(top);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == okButton) {
      setVisible(false);
      dispose();
    }
  }

  /**
   * getSelectedRow gives -1 when the selection is cleared, and the text area is then emptied
   * instead of indexing the list.
   */
  public void valueChanged(ListSelectionEvent e) {
    int row = table.getSelectedRow();
    if (row < 0) {
      description.setText("");
      return;
    }
    Critic c = (Critic) critics.get(row);
    description.setText(c.getDescription());
    // Setting the caret to 0 scrolls a long description back to its start.
    description.setCaretPosition(0);
  }

  /** Columns: on/off, headline, active. */
  class CriticTableModel extends AbstractTableModel {

    public int getRowCount() { return critics.size(); }

    public int getColumnCount() { return 3; }

    public String getColumnName(int col) {
      switch (col) {
      case 0: return Localizer.get("Cognitive", "CriticBrowserEnabled");
      case 1: return Localizer.get("Cognitive", "CriticBrowserHeadline");
      default: return Localizer.get("Cognitive", "CriticBrowserActive");
      }
    }

    public Class getColumnClass(int col) {
      // Boolean columns make JTable draw and edit check boxes. Column 1, the headline, is plain
      // text.
      return col == 1 ? String.class : Boolean.class;
    }

    /**
     * Only the enabled check box can be edited. The active flag is shown but is never set from
     * here.
     */
    public boolean isCellEditable(int row, int col) { return col == 0; }

    public Object getValueAt(int row, int col) {
      Critic c = (Critic) critics.get(row);
      switch (col) {
      case 0: return Boolean.valueOf(c.isEnabled());
      case 1: return c.getHeadline();
      default: return Boolean.valueOf(c.isActive());
      }
    }

    public void setValueAt(Object value, int row, int col) {
      if (col != 0) return;
      // single critics cannot be switched off in CE
      if (PoseidonCoreConnector.getProductLine().equals("CE")) {
        new MessageFrame(ProjectBrowser.getInstance(), Localizer.get("Cognitive",
            "CriticBrowserCannotDisableSingleCritics"), Localizer.get("Cognitive",
            "FeatureNotAvailable"), true);
        return;
      }
      Critic c = (Critic) critics.get(row);
      ActionToggleCritic.getInstance().setCriticEnabled(c,
          ((Boolean) value).booleanValue());
      // Repaints the whole row, so that both the enabled and the active column show the critic's
      // state after the toggle.
      fireTableRowsUpdated(row, row);
    }
  }

} /* end class CriticBrowserDialog */
