package org.pelvilix.uml.reveng.java;

public class ColonSeparatedList {
  StringBuffer buffer = new StringBuffer("");

  public ColonSeparatedList(String value) {
    buffer.setLength(0);
    buffer.append(value);
  }

  public void add(String value) {
    // A value that is already one of the entries in the buffer is skipped: after adding "ab",
    // adding "ab" again does nothing.
    if (value.length() == 0 || (":" + buffer + ":").indexOf(":" + value + ":") > -1) return;
    if (buffer.length() > 0) {
      buffer.append(":");
    }
    buffer.append(value);
  }

  public void clear() {
    buffer.setLength(0);
  }

  public boolean hasEntries() {
    return buffer.length() > 0;
  }

  public String toString() {
    return buffer.toString();
  }

}
