package com.belvidex.poseidon.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Three swatches, a preview and a "..." button opening JColorChooser. Every pick is reported to
 * the single listener with this panel as source. The listener must be non-null.
 */
public class ColorChooserPanel extends JPanel {

  //  A listener since this behaves more like a button.
  private ActionListener listener;

  //  Swatches.
  private ColorGrid primarySwatch;
  private ColorGrid gradientSwatch;
  private ColorGrid paletteSwatch;

  // A wrapper with a JButton and a custom color preview window.
  private JPanel preview;
  private JButton chooseButton;

  //  The currently selected color.
  private Color color;

  /**
   *  Constructor
   *  @param listener  a listener to call back when a color is selected.
   *  @param currentColor  The current color.
   */
  public ColorChooserPanel(ActionListener listener, Color currentColor,
                           String defaultPalette) {
    this.listener = listener;
    this.color = currentColor;

    // Initialize our components.
    preview = new JPanel();
    primarySwatch = new ColorGrid(swatchListener, currentColor, 6, 1);

    // Generate some nice gradients :-)
    float[][] gradientParams = {
                               {1.0f, 1.0f},
                               {0.5f, 1.0f},
                               {0.2f, 1.0f},
                               {1.0f, 0.75f},
                               {1.0f, 0.5f},
                               {1.0f, 0.35f}
                               };
    gradientSwatch =
        new ColorGrid(swatchListener, currentColor, 2, gradientParams);
    paletteSwatch =
        new ColorGrid(swatchListener, currentColor, 4, 4, defaultPalette);
    chooseButton = new JButton("...");

    preview.setBackground(currentColor);
    preview.setPreferredSize(new Dimension(22, 22));
    chooseButton.setPreferredSize(new Dimension(20, 20));

    // Added here only for the moment. Adding it to buttonPanel in layoutComponents removes it from
    // this panel.
    add(chooseButton, BorderLayout.SOUTH);
    chooseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // showDialog returns null on cancel, which leaves the color unchanged. Picks from the
        // dialog carry no modifiers.
        Color c = JColorChooser.showDialog(ColorChooserPanel.this, "", color);
        if (c != null) {
          fireColorChanged(c, 0);
        }
      }
    });

    layoutComponents();
  }

  private void layoutComponents() {
    GridBagConstraints gc;

    // Set some borders.
    primarySwatch.setBorder(BorderFactory.createEmptyBorder(
        0, 8, 0, 8));
    paletteSwatch.setBorder(BorderFactory.createEmptyBorder(
        8, 0, 0, 0));

    // Layout the preview and chooser button
    setLayout(new GridBagLayout());
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.insets = new Insets(0, 0, 0, 0);
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.SOUTHEAST;
    gc.weightx = 1.0f;
    gc.weighty = 1.0f;
    add(preview, gc);
    gc.gridx = 1;
    gc.fill = GridBagConstraints.NONE;

    // Give the button some aircushion :-)
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 0));
    buttonPanel.add(chooseButton);
    add(buttonPanel, gc);

    // The grids.
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = 2;
    add(paletteSwatch, gc);

    // The primary and gradient swatches each span both rows, in columns 2 and 3.
    gc.gridx = 2;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.gridheight = 2;
    add(primarySwatch, gc);

    gc.gridx = 3;
    gc.gridheight = 2;
    add(gradientSwatch, gc);

    // A framing border around the wrapper
    Border padding = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(), padding));
  }

  /**  Get the currently selected color. */
  public Color getColor() {
    return color;
  }

  /**  Set the currently selected color. */
  public void setColor(Color color) {
    this.color = color;
    primarySwatch.setSelectedColor(color);
    gradientSwatch.setSelectedColor(color);
    paletteSwatch.setSelectedColor(color);
    preview.setBackground(color);
    repaint();
  }

  /**  Set if this panel is active or "grayed out". */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    primarySwatch.setEnabled(enabled);
    gradientSwatch.setEnabled(enabled);
    paletteSwatch.setEnabled(enabled);
    chooseButton.setEnabled(enabled);
    // A disabled preview shows the parent background. The color is kept, so enabling restores it.
    preview.setBackground((enabled) ? color: null);
  }

  // A swatch updated.
  private ActionListener swatchListener = new ActionListener() {
    public void actionPerformed(ActionEvent ev) {
      ColorGrid source = (ColorGrid) ev.getSource();
      Color newColor = source.getSelectedColor();
      // Modifier keys from the swatch event are passed on to the panel's listener.
      int status = ev.getModifiers();
      fireColorChanged(newColor, status);
    }
  };

  // Let our listener know about the color change.
  private void fireColorChanged(Color newColor, int modifiers) {
    setColor(newColor);
    // Also records the new color in the palette swatch, whatever its source.
    paletteSwatch.addSelectedColor();
    preview.setBackground(newColor);
    color = newColor;
    ActionEvent e = new ActionEvent(this, 1, "", modifiers);
    listener.actionPerformed(e);
  }

  /** Returns the palette's colors encoded as a string. */
  public String getSwatchName() {
    return paletteSwatch.encodeColors();
  }
}
