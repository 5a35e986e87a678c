// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.ocl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Writes an object through the templates read by TemplateReader: each &lt;ocl&gt;expr&lt;/ocl&gt;
 * in a template line is replaced by the values of expr (with "self" bound to the object). A line
 * holding only one expression whose values have templates of their own expands those values with
 * their templates, indented like the line.
 */
public class OCLExpander {

    protected Map _templates;
    private final OCLEvaluator _evaluator = new OCLEvaluator();

    public OCLExpander(Map templates) {
        _templates = templates == null ? new Hashtable() : templates;
    }

    public void expand(OutputStream out, Object o, String prefix, String suffix) {
        try {
            Writer w = new OutputStreamWriter(out, "UTF-8");
            expand(w, o, prefix, suffix);
            w.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void expand(Writer w, Object o, String prefix, String suffix) {
        PrintWriter pw = new PrintWriter(w);
        expandObject(pw, o, prefix, suffix);
        pw.flush();
    }

    /** The values of expr with the given bindings. */
    protected List evaluate(Map vars, String expr) {
        return _evaluator.eval(vars, expr);
    }

    /** The template lines for o: those of its most specific class or interface. */
    protected List findTemplate(Object o) {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            if (_templates.containsKey(c)) return (List) _templates.get(c);
            Class[] is = c.getInterfaces();
            for (int i = 0; i < is.length; i++) if (_templates.containsKey(is[i])) return (List) _templates.get(is[i]);
        }
        return null;
    }

    protected void expandObject(PrintWriter pw, Object o, String prefix, String suffix) {
        List lines = findTemplate(o);
        if (lines == null) {
            pw.println(prefix + escape(String.valueOf(o)) + suffix);
            return;
        }
        Hashtable vars = new Hashtable();
        vars.put("self", o);
        for (Iterator it = lines.iterator(); it.hasNext();) {
            String line = (String) it.next();
            String t = line.trim();
            if (t.startsWith("<ocl>") && t.endsWith("</ocl>") && t.indexOf("<ocl>", 1) < 0) {
                List vals = evaluate(vars, t.substring(5, t.length() - 6));
                if (vals != null && !vals.isEmpty() && allHaveTemplates(vals)) {
                    String indent = line.substring(0, line.indexOf('<'));
                    for (Iterator v = vals.iterator(); v.hasNext();) expandObject(pw, v.next(), prefix + indent, suffix);
                    continue;
                }
            }
            pw.println(prefix + substitute(line, vars) + suffix);
        }
    }

    private boolean allHaveTemplates(List vals) {
        for (Iterator it = vals.iterator(); it.hasNext();) {
            Object v = it.next();
            if (v == null || findTemplate(v) == null) return false;
        }
        return true;
    }

    /** Replaces every expression of the line by its values, joined by commas. */
    protected String substitute(String line, Map vars) {
        StringBuffer res = new StringBuffer();
        int pos = 0;
        while (true) {
            int s = line.indexOf("<ocl>", pos);
            if (s < 0) break;
            int e = line.indexOf("</ocl>", s);
            if (e < 0) break;
            res.append(line.substring(pos, s));
            List vals = evaluate(vars, line.substring(s + 5, e));
            if (vals != null) {
                for (Iterator it = vals.iterator(); it.hasNext();) {
                    Object v = it.next();
                    res.append(escape(v instanceof Class ? ((Class) v).getName() : String.valueOf(v)));
                    if (it.hasNext()) res.append(",");
                }
            }
            pos = e + 6;
        }
        res.append(line.substring(pos));
        return res.toString();
    }

    /** XML escaping of a value put into the text. */
    protected String escape(String s) {
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\n': b.append("&#10;"); break;
                case '\t': b.append("&#9;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
