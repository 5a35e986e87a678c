/*
 * Maps a classifier's visibility onto two fixed values, public and package; VisibilityFor reads
 * the value from a classifier and set stores the chosen value on it.
 */
package com.belvidex.poseidon.uml.model_management;

import java.io.Serializable;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;

public class MUmlClassVisibility
	implements	Serializable
		{
		public static final MUmlClassVisibility PUBLIC =
			new MUmlClassVisibility("public");

		public static final MUmlClassVisibility PACKAGE =
			new MUmlClassVisibility("package");
		public static final MUmlClassVisibility[]
			POSSIBLES =
			{
			// normal order
			PUBLIC,
			PACKAGE
			};

		protected String name =null;

		private MUmlClassVisibility(String string)
			{
			name =string;
			}

		/**
		 * Only VK_PUBLIC gives PUBLIC; protected, private or a missing visibility all read as
		 * PACKAGE.
		 */
		public static MUmlClassVisibility VisibilityFor(Classifier c)
			{
			if (c.getVisibility() == VisibilityKindEnum.VK_PUBLIC)
				return PUBLIC;
			return PACKAGE;
			}

		public boolean equals(Object obj)
			{
			if(!(obj instanceof MUmlClassVisibility))
				return false;
			String	name =((MUmlClassVisibility)obj).name;
			// Reference comparison of names holds because each name is a string literal given to
			// the private constructor.
			return this.name ==name;
			}

		public int hashCode()
			{
			return name.hashCode();
			}

		public String toString()
			{
			return name;
			}

		public void set(Classifier c)
			{
			if (c==null)
				return;
			// PACKAGE is stored as null visibility, which VisibilityFor reads back as PACKAGE; a
			// null classifier is left alone.
			if (this== PUBLIC)
				c.setVisibility(VisibilityKindEnum.VK_PUBLIC);
			else
				c.setVisibility(null);
			}
		}
