// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml.foundation.core;

import java.util.Collection;


public class MAssociationImpl extends MModelElementImpl implements MAssociation {
    public Collection getConnections() { return getAll("connection"); }
    public void addConnection(MAssociationEnd connection) { link("connection", true, connection, "association", false); }
    public void removeConnection(MAssociationEnd connection) { unlink("connection", true, connection, "association", false); }
}
