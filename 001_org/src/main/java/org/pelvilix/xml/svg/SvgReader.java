package org.pelvilix.xml.svg;

public class SvgReader {
}
