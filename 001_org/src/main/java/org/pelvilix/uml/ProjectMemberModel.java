package org.pelvilix.uml;

public class ProjectMemberModel extends org.pelvilix.kernel.ProjectMember {
}
