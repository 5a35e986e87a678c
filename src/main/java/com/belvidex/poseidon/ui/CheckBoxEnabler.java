package com.belvidex.poseidon.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Panel that automatically enables/disables the children of the panel when a 
 * checkbox is checked / unchecked.
 */
public class CheckBoxEnabler extends TitledPanel
{
	/**
	 * One listener is shared by all instances. It expects the check box's parent's parent to be
	 * the container whose children are switched.
	 */
	private static ActionListener changeListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			JCheckBox cb 		= (JCheckBox) evt.getSource();
			boolean enabled 	= cb.isSelected();
			Container p 		= cb.getParent();
			Container pp 		= p.getParent();
			setEnabledRecursive(pp, enabled, cb);
		}
	};

	public CheckBoxEnabler(JCheckBox cb, Container container)
	{
		super(cb, container);
		cb.addActionListener(changeListener);
		// Applies the initial state so the children match the box before its first click.
		setEnabledRecursive(this, cb.isSelected(), cb);
	}

	/**
	 * Enables/disables all components in the container and its child containers
	 */
	private static void setEnabledRecursive(Container c, boolean b, Component except)
	{
		Component[] cs	= c.getComponents();
		for(int i=0;i<cs.length;i++)
		{
			Component ch 	= cs[i];

			// The check box itself stays enabled so it can be checked again.
			if (ch == except)
			{
				continue;
			}

			ch.setEnabled(b);

			// If container recursively
			if (ch instanceof Container)
			{
				setEnabledRecursive((Container) ch, b, except);
			}
		}
	}
}
