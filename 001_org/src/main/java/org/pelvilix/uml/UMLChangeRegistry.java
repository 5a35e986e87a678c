package org.pelvilix.uml;

public class UMLChangeRegistry extends org.pelvilix.util.ChangeRegistry {
}
