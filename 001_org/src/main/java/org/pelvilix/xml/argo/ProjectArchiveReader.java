package org.pelvilix.xml.argo;

public class ProjectArchiveReader {
}
