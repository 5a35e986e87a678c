/*
 * Contract for readers that build or resolve objects for XMI element tags.
 */
package com.belvidex.poseidon.uml.xmi.handlers;

import org.xml.sax.AttributeList;

/**
 * Interface for creator classes.
 */
public interface XmiElementFactory {
    Object createElement(String tag, AttributeList attributes);
}
