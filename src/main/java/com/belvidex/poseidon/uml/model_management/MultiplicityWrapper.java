package com.belvidex.poseidon.uml.model_management;

import java.util.Iterator;

import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.MultiplicityRange;

/**
 * A wrapper class for dealing with multiplicities. Currently only single ranges of multiplicity are offered.
 * @see org.omg.uml.foundation.datatypes.Multiplicity
 */
public final class MultiplicityWrapper
{

	/**
	 * Given a test cases Multiplicity object will return the string e.g. "0..1". Will handle both single and
	 * multiple multiplicity ranges. If the Multiplicity object is empty, an empty string will be returned.
	 * 
	 * @param mul
	 *            The test cases Multiplicity
	 * @return The string formatted form e.g. "0..1"
	 */
	public static String formatMultiplicity(Multiplicity mul)
	{
		// A null Multiplicity or one with no ranges yields "" rather than an exception.
		if (mul == null || mul.getRange().isEmpty())
			return "";

		StringBuffer retval = new StringBuffer(15);
		Iterator i = mul.getRange().iterator();
		while (i.hasNext())
		{
			MultiplicityRange mr = (MultiplicityRange) i.next();
			retval.append(mr.getLower());
			retval.append("..");
			// N (-1) marks an unlimited upper bound and prints as "*". For example, ranges 0..1
			// and 3..N give "0..1,3..*".
			if (mr.getUpper() == MultiplicityWrapper.N)
				retval.append("*");
			else
				retval.append(mr.getUpper());
			// do comma and move on
			if (i.hasNext())
				retval.append(",");
		}

		return retval.toString();

	} // eof formatMultiplicity

	/**
	 * Sentinel for an unlimited bound. It is checked against both MultiplicityRange upper bounds
	 * and this class's own bounds.
	 */
	public static final int N = -1;

	/** Canned multiplicity '0..1'. */
	public static final MultiplicityWrapper M0_1 = new MultiplicityWrapper(0, 1);

	/** Canned multiplicity '1..1'. */
	public static final MultiplicityWrapper M1_1 = new MultiplicityWrapper(1, 1);

	/** Canned multiplicity '0..N'. */
	public static final MultiplicityWrapper M0_N = new MultiplicityWrapper(0, N);

	/** Canned multiplicity '1..N'. */
	public static final MultiplicityWrapper M1_N = new MultiplicityWrapper(1, N);

	/** Lower bound of this multiplicity. */
	int lower;

	/** Upper bound of this multiplicity. */
	int upper;

	/**
	 * Constructs a multiplicity with the specified bounds.
	 * @param lower the lower bound of the multiplicity
	 * @param upper the upper bound of the multiplicity
	 */
	public MultiplicityWrapper(int lower, int upper)
	{
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * Returns the lower bound of the multiplicity.
	 * @return the lower bound of the multiplicity
	 */
	public int getLower()
	{
		return lower;
	}

	/**
	 * Returns the upper bound of the multiplicity.
	 * @return the upper bound of the multiplicity
	 */
	public int getUpper()
	{
		return upper;
	}

	/** @see java.lang.Object#toString(). */
	public String toString()
	{
		// Equal bounds collapse to one value, so 1..1 prints "1" and N..N prints "*". The canned
		// M0_N prints "0..*".
		if (lower == upper)
			return boundToString(lower);
		return boundToString(lower) + ".." + boundToString(upper); //$NON-NLS-1$
	}

	/**
	 * Formats the specified bound as a string ("*" if unlimited).
	 * @param bound the bound to stringify
	 * @return the formatted bound ("*" if unlimited)
	 */
	private String boundToString(int bound)
	{
		if (bound == N)
			return "*"; //$NON-NLS-1$
		return "" + bound;//$NON-NLS-1$
	}

	/**
	 * True only for a Multiplicity holding exactly one range whose lower and upper bounds both
	 * match. Any other object, including a multi-range Multiplicity, is unequal.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Multiplicity))
			return false;
		Multiplicity m = (Multiplicity) o;
		if (m.getRange().size() != 1)
			return false;
		MultiplicityRange mr = (MultiplicityRange) m.getRange().iterator().next();
		if (lower != mr.getLower() || upper != mr.getUpper())
			return false;
		return true;
	}

} // eof class MultiplicityWrapper
