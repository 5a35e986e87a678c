package com.belvidex.poseidon.uml.model_management;

import com.belvidex.poseidon.model_management.DocumentationManager;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Constraint;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.foundation.datatypes.Expression;

/**
 * DocumentationManager is responsible for the storage and retrieval of documentation to and from
 * the respective ModelElement.
 *
 * This class is very complicated because of the need to keep the "documentation" tagged value in sync
 * with the various comments (UML notes and constraints) which can be attached to model elements.
 *
 *  Documentation and comments need to be presented to the user in an HTML text area, i.e. with <BR>
 * formatting.
 */
public class UMLDocumentationManager extends DocumentationManager
{
	/**
	 * Markers that wrap notes and constraints embedded in the documentation HTML, with the id
	 * between Pre and Post. For example, constraint 2 opens as umlConstraintOpenerPre + "2" +
	 * umlConstraintOpenerPost. setDocs strips these blocks, so they must match what
	 * appendConstraintText emits.
	 */
	public static final String	umlNoteOpenerPre		= "<ID=\"UML note. note-id=[";
	public static final String	umlNoteOpenerPost		= "] \">";
	public static final String	umlNoteCloser			= "<BR></ID>";
	public static final String	umlConstraintOpenerPre	= "<ID=\"UML constraint. constraint-id=[";
	public static final String	umlConstraintOpenerPost	= "] \">";
	public static final String	umlConstraintOpener		= "<ID=\"UML constraint. Changes will be overwritten.\">";
	public static final String	umlConstraintCloser		= "<BR></ID>";

	/**
	 * Returns the user specified documentation for this object as a HTML string
	 * @return String the documentatio HTML string or the empty string as default
	 */
	public String getHTMLDocs(Object obj)
	{
		if (obj instanceof ModelElement)
		{
			String s = getDocsOrNull(obj);
			if (s != null)
			{
				// needed because existing comments/doc may have non html text in it (i.e. a model created
				// elsewhere)
				if (!s.startsWith("<p"))
					s = checkHTMLFormat(s);
				LogManager.log.debug("[DocumentationManager.getHTMLDocs].retval=" + s);
				if (s.indexOf("*/") > -1) // might have javadoc comment ending left over from soc marker
					s = freeOfDocEnds(s);
			}
			else
			{
				// With no documentation tagged value, the default HTML for the element is returned
				// instead.
				s = defaultHTMLFor(obj);
			}
			return s;
		}
		else
			return "";
	}

	/**
	 * Get the documentation or null if not set
	 * @return String
	 * @param obj Object
	 */
	protected String getDocsOrNull(Object obj)
	{
		if (obj instanceof ModelElement)
		{
			String s = null;
			ModelElement me = (ModelElement) obj;
			// A NullPointerException while reading the tagged value is logged and treated as
			// absent documentation.
			try
			{
				ModelElementAccessory.getInstance();
				s = ModelElementAccessory.getTaggedValue(me, "documentation");
			}
			catch (NullPointerException npe)
			{
				LogManager.log.error("Tagged value read error: model element " + me.getName() + " id " + me.refMofId());
			}
			if (s != null)
			{
				return s;
			}
		}
		return null;

	}

	/**
	 *  Assign the given string to the referenced model object's documentation via its tagged value
	 * @param obj Object
	 * @param s String
	 */
	public void setDocs(Object obj, String s)
	{
		// Null text leaves the stored documentation unchanged.
		if (s == null)
			return;
		// if string contains /** get rid of it
		if (s.indexOf("/**") >= 0)
		{
			// Javadoc delimiters and asterisks are stripped so that only the body is stored.
			s = DocumentationManager.stripLeadingAsterisks(s);
			s = DocumentationManager.stripBodyEnclosure(s);
		}
		// The write runs inside a transaction, and the finally block ends it even if
		// setTaggedValue throws.
		ModelElementHelpers.beginTrans();
		try
		{
			// Object id, note blocks and constraint blocks are removed so the tagged value keeps
			// only the user's own text.
			ModelElementHelpers.getInstance().setTaggedValue(
					(ModelElement) obj,
					"documentation",
					removeConstraints(removeNotes(removeObjectID(s))));
		}
		finally
		{
			ModelElementHelpers.endTrans();
		}
	}

	/**
	 * Specialized tagged block remover
	 * @param thestr the text to clean
	 * @param opener the start of the block opener
	 * @param opener_tail the end of the block opener
	 * @param closer the block closer
	 * @return String
	 */
	private String removeTaggedBlocks(String thestr, String opener, String opener_tail, String closer)
	{
		// Removes the first complete opener...tail...closer block, then recurses until none
		// remains. For example, "a" + note block + "b" becomes "ab". Recursion depth grows with
		// the number of blocks.
		if (thestr == null)
			return null;
		int oi0 = thestr.indexOf(opener);
		int oi1 = thestr.indexOf(opener_tail, oi0 + opener.length());
		int ci1 = thestr.indexOf(closer, oi1 + opener_tail.length());
		// A missing closer makes indexOf return -1, so ci1 becomes closer.length()-1 (8 for
		// "<BR></ID>"). The check below treats that as no block.
		ci1 = ci1 + closer.length();
		if (oi0 == -1 || oi1 == -1 || ci1 < closer.length())
		{
			return thestr;
		}
		else
		{
			// test for the need to delete a newline ...
			if (ci1 < thestr.length() && thestr.charAt(ci1) == '\n')
			{
				ci1++;
			}
			thestr = thestr.substring(0, oi0) + thestr.substring(ci1);
			return removeTaggedBlocks(thestr, opener, opener_tail, closer);
		}
	}

	/**
	 * Can't use a simple removeObjectID because there may be more than one marker to be removed.
	 */
	protected String removeNotes(String thestr)
	{
		return removeTaggedBlocks(thestr, umlNoteOpenerPre, umlNoteOpenerPost, umlNoteCloser);
	}

	/**
	 * Can't use a simple removeObjectID because there may be more than one marker
	 * to be removed.
	 */

	protected String removeConstraints(String thestr)
	{
		return removeTaggedBlocks(thestr, umlConstraintOpenerPre, umlConstraintOpenerPost, umlConstraintCloser);
	}

	/**
	 * Collects the text between each opener tail and the next closer. For example, "[1]
	 * \">x>=0\n<BR></ID>" yields "x>=0\n". There is no match for an empty list, and null input
	 * throws.
	 */
	protected List javadocToConstraintsVector(String javadocStr)
	{
		List docConstraints = new ArrayList();
		int si0 = javadocStr.indexOf(umlConstraintOpenerPost, 0);
		int si1 = 0;
		// position after the last closer seen
		int next = 0;
		while (si0 > -1)
		{
			si1 = javadocStr.indexOf(umlConstraintCloser, next);
			if (si1 == -1)
				break;
			// A closer found before the current opener is skipped; the opener is then searched
			// again past that closer.
			if (si1 > si0)
			{
				docConstraints.add(javadocStr.substring(si0 + umlConstraintOpenerPost.length(), si1));
			}
			next = si1 + umlConstraintCloser.length();
			si0 = javadocStr.indexOf(umlConstraintOpenerPost, next);
		}
		return docConstraints;
	}

	/**
	 * Creates a default body of javadoc text based on the object type and the
	 * user's name.
	 */

	protected String defaultBodyFor(Object obj)
	{
		// The full name comes from the configuration, then the user.name property, and finally a
		// placeholder if both are absent.
		String fname = Configuration.getString(Configuration.makeKey("user", "fullname"), System.getProperty("user.name"));
		if (fname == null)
			fname = "your_name_here";
		if (obj instanceof UmlClass || obj instanceof Interface)
		{
			return "@author " + fname;
		} // end if
		else if (obj instanceof Attribute)
		{
			return "Represents ...";
		} // end if
		else if (obj instanceof Operation)
		{
			Operation op = (Operation) obj;
			StringBuffer rb = new StringBuffer("Does ...");
			Iterator it = (new ArrayList(op.getParameter())).iterator();
			Parameter tprm;
			while (it.hasNext())
			{
				tprm = (Parameter) it.next();
				rb.append("\n</p><p>\n");
				// Each parameter gets its own paragraph, and the name "null" counts as unnamed. A
				// "return" parameter yields @return unless its type is void, but the paragraph
				// break is still added. For example, x plus an int return gives "@param x ..." and
				// "@return a int with ...".
				if (((ModelElement) tprm).getName() != null && !((ModelElement) tprm).getName().equals("null"))
				{
					if (((ModelElement) tprm).getName().equals("return"))
					{
						if (tprm.getType() == null || ((ModelElement) tprm.getType()).getName() == null)
						{
							rb.append("@return a ...");
						} // end if
						else
						{
							if (!((ModelElement) tprm.getType()).getName().equals("void"))
							{
								rb.append("@return a ");
								rb.append(((ModelElement) tprm.getType()).getName());
								rb.append(" with ...");
							} // end if
						} // end else
					} // end if
					else
					{ // was parameter
						// meaningful lexical name:
						rb.append("@param ");
						rb.append(((ModelElement) tprm).getName());
						rb.append(" ...");
					} // end else
				} // end if
				else
				{
					// An unnamed parameter is labelled by its type name in parentheses.
					if (tprm.getType() != null)
					{
						rb.append("@param (");
						rb.append(((ModelElement) tprm.getType()).getName());
						rb.append(")");
					} // end if
					else
					{
						rb.append("@param ...");
					}
				} // end else
			} // end while
			return rb.toString();
		} // end if .. Operation
		else if (obj instanceof Interface)
		{
			return "@author " + fname;
		}
		else if (obj instanceof ModelElement)
		{
			return "";
		} // end if ModelElement
		return "";
	} // eof defaultBodyFor

	/**
	 * Compiles the comments attached to <code>me</code> into a single String.
	 */
	protected String getBareNotes(Object me)
	{
		StringBuffer retStr = new StringBuffer();
		if (me instanceof ModelElement)
		{
			// Each attached comment contributes its name and a newline; a comment without a name
			// adds a blank line.
			Collection comments = ((ModelElement) me).getComment();
			if (!comments.isEmpty())
			{
				Iterator tci = comments.iterator();
				while (tci.hasNext())
				{
					appendCommentText(retStr, (Comment) tci.next());
				} // end while
			} // end if
		}

		if (retStr.length() == 0)
			return "";
		else
			return retStr.toString();
	}

	/**
	 * Appends the name of the comment, followed by a newline, to the text.
	 * @param text the text to append to
	 * @param comment the comment to append
	 */
	protected void appendCommentText(StringBuffer text, Comment comment)
	{
		if (((ModelElement) comment).getName() != null)
		{
			text.append(((ModelElement) comment).getName() + "\n");
		}
		else
		{
			text.append("\n");
		}
	}

	/**
	 * Compiles the constraints of the model element into tagged constraint blocks.
	 * @param me the model element
	 */
	protected String getConstraintsText(ModelElement me)
	{
		StringBuffer compiledJavadocs = new StringBuffer("");
		// Ids start at 1 and rise by one per constraint, so two constraints get ids 1 and 2.
		int noteIndex = 1;
		Constraint cs;
		Collection modelConstraints = me.getConstraint();
		for (Iterator mci = modelConstraints.iterator(); mci.hasNext(); noteIndex++)
		{
			cs = (Constraint) mci.next();
			appendConstraintText(compiledJavadocs, cs, noteIndex);
		} // end for (all constraints)
		if (compiledJavadocs.length() == 0)
			return "";
		else
			return compiledJavadocs.toString();
	}

	/**
	 * Appends the body of the constraint as a tagged constraint block to the text.
	 * @param text the text to append to
	 * @param constraint the constraint to append
	 * @param constraintCount the id of the constraint block
	 */
	protected void appendConstraintText(StringBuffer text, Constraint constraint, int constraintCount)
	{
		// Block layout is the opener with its id, then the body plus a newline, then the closer
		// plus a newline. This is the form that removeConstraints matches.
		text.append(umlConstraintOpenerPre + constraintCount + umlConstraintOpenerPost);
		text.append(((Expression) constraint.getBody()).getBody() + "\n");
		text.append(umlConstraintCloser + "\n");
	}

} // eof UMLDocumentationManager
