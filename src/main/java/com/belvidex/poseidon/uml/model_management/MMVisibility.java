/*
 * Wraps the four feature visibilities as fixed constants, each pairing a display name with the
 * model's VisibilityKind, with PACKAGE holding null. getMMVisibilityFor turns a feature's kind
 * into a constant and set writes a constant's kind back, so public, protected and private survive
 * a round trip and any other kind becomes PACKAGE.
 */
package com.belvidex.poseidon.uml.model_management;

import java.io.Serializable;

import javax.jmi.reflect.RefEnum;

import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.datatypes.VisibilityKind;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;

public class MMVisibility implements	Serializable
	{
	public static final MMVisibility PUBLIC =
		new MMVisibility("public",
			VisibilityKindEnum.VK_PUBLIC);

	public static final MMVisibility PROTECTED =
		new MMVisibility("protected",
			VisibilityKindEnum.VK_PROTECTED);

	public static final MMVisibility PACKAGE =
		new MMVisibility("package", null);

	public static final MMVisibility PRIVATE =
		new MMVisibility("private",
			VisibilityKindEnum.VK_PRIVATE);

	public static final MMVisibility[]
		POSSIBLES =
		{
		// normal order
		PUBLIC,
		PROTECTED,
		PACKAGE,
		PRIVATE
		};

	private String name;
	private VisibilityKind kind;

	private MMVisibility(String string, VisibilityKind ek)
		{
		name =string;
		kind =ek;
		}

	public boolean equals(Object obj)
		{
		if(!(obj instanceof MMVisibility))
			return false;
		// Equality goes by visibility kind, not by name.
		VisibilityKind other =((MMVisibility)obj).getMVisibility();
		// PACKAGE has no visibility kind
		if (kind ==null)
			return other ==null;
		return ((RefEnum)kind).equals(other);
		}

	/**
	 * Hashes the name while equals compares kinds; each kind belongs to one constant, so equal
	 * constants share a name.
	 */
	public int hashCode()
		{
		return name.hashCode();
		}

	public String toString()
		{
		return name;
		}

	public VisibilityKind getMVisibility()	{ return kind; }

	/**
	 * PACKAGE writes null, clearing the feature's visibility.
	 */
	public void set(Feature feature)
		{
		feature.setVisibility(kind);
		}

	/**
	 * Compares by reference against the enum constants, so a null or unlisted kind falls through
	 * to PACKAGE.
	 */
	public static MMVisibility getMMVisibilityFor(Feature feature)
		{
		VisibilityKind ek =feature.getVisibility();
		if (ek== VisibilityKindEnum.VK_PUBLIC)
			return PUBLIC;
		if (ek== VisibilityKindEnum.VK_PROTECTED)
			return PROTECTED;
		if (ek== VisibilityKindEnum.VK_PRIVATE)
			return PRIVATE;
		return PACKAGE;
		}
	}
