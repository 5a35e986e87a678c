package com.belvidex.poseidon.uml.xmi.handlers;

/**
 * 
 * A place holder for an unresolved reference. This is 
 * used in the creator methods to indicate that a reference 
 * was supplied where we actually need an object.
 */
public class UnresolvedReference {
    /**
     * The use case reader fills idRef and uuidRef straight from the tag's attributes, so at least
     * one is non-null.
     */
    public String            idRef; // the id reference we could not resolve
    public String            uuidRef; // the uuid reference we could not resolve
    public Object            value;
    public String            name;
    public Class             expectedType;
    public Object            owner;

    public boolean           deferred;

}
