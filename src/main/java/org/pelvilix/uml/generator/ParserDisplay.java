package org.pelvilix.uml.generator;

import com.belvidex.poseidon.uml.diagram.NameParser;

/**
 * Parser for turning strings into model elements; all behaviour comes
 * from NameParser.
 */
public class ParserDisplay
		extends NameParser {
}
