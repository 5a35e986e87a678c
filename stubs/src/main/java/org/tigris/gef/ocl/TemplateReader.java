// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.ocl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a template file: blocks of the form &lt;template for="class name"&gt; ... &lt;/template&gt;.
 * The result maps each class to the lines of its template (a Vector of Strings).
 */
public class TemplateReader {

    private static final Pattern START = Pattern.compile("^\\s*<template\\s+for\\s*=\\s*\"([^\"]+)\"\\s*>\\s*$");

    /** Reads the templates of the given class path resource (or file); empty if it is missing. */
    public static Hashtable readFile(String name) {
        Hashtable res = new Hashtable();
        InputStream in = TemplateReader.class.getResourceAsStream(name);
        try {
            if (in == null) in = new java.io.FileInputStream(name);
        } catch (IOException e) {
            return res;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            Class cur = null;
            Vector body = null;
            while ((line = r.readLine()) != null) {
                if (body == null) {
                    Matcher m = START.matcher(line);
                    if (!m.matches()) continue;
                    try {
                        cur = Class.forName(m.group(1));
                    } catch (ClassNotFoundException e) {
                        cur = null;
                    }
                    body = new Vector();
                } else if (line.trim().equals("</template>")) {
                    if (cur != null) res.put(cur, body);
                    body = null;
                } else {
                    body.add(line);
                }
            }
            r.close();
        } catch (IOException e) {
            // a broken template file gives the templates read so far
        }
        return res;
    }
}
