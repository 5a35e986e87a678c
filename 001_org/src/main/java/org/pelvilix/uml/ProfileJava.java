package org.pelvilix.uml;

public class ProfileJava {
}
