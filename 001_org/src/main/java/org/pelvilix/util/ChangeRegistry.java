package org.pelvilix.util;

public class ChangeRegistry {
}
