package com.belvidex.poseidon.generator.ui;

import javax.swing.JCheckBox;

/**
 * Check box that is equal to any other check box with the same text.
 */
public class TextEqualCheckBox extends JCheckBox
{
  public TextEqualCheckBox(String text)
  {
    super(text);
  }
  
  /**
   * Two check boxes are equal when their label text is equal. addButton relies on this through
   * contains() to skip a second option with the same label.
   */
  public boolean equals(Object obj)
  {
    if(! (obj instanceof JCheckBox))
    {
      return false;
    }
    
    return this.getText().equals(((JCheckBox)obj).getText());
  }
}
