/*
 * Text field that keeps its normal preferred height but reports a preferred width of one.
 */
package com.belvidex.poseidon.generator.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

public class CompactTextField extends JTextField
{
  public CompactTextField(String text)
  {
    super(text);
  }
  
  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    d.width = 1;
    
    return d;
  } 
}
