package com.belvidex.poseidon.model_management;

import java.util.List;
import java.util.StringTokenizer;

public abstract class DocumentationManager {
    protected static final String documentationTaggedName = "documentation";

    public static final String objectOpener = "@poseidon-object-id [";

    public static final String objectCloser = "]";

    public static final String LineSep = "\n";

    protected static final String docBodyStart = "/**";

    protected static final String docBodyEnd = "*/";

    protected static final String HTML_INTRO = "<p>\n";

    protected static final String HTML_EXTRO = "\n</p>";

    protected static final String HTMLLineSep = HTML_EXTRO + LineSep + HTML_INTRO;

    /**
     * The result is empty when the HTML docs are empty, because addLeadingAsterisks then inserts
     * nothing and addBodyEnclosure returns "" for an empty string.
     */
    public final String getDocs(final Object element) {
        final StringBuffer docs = new StringBuffer();

        docs.append(getHTMLDocs(element));

        return addBodyEnclosure(addLeadingAsterisks(docs));
    }

    public abstract String getHTMLDocs(Object element);

    protected String checkHTMLFormat(final String docs) {
        final StringBuffer result = new StringBuffer(HTML_INTRO);

        if (!docs.startsWith(docBodyStart)) {
            result.append(makeHTMLCompliant(docs) + HTML_EXTRO);
        } else {
            result.append(makeHTMLCompliant(stripBodyEnclosure(docs)) + HTML_EXTRO);
        }

        return result.toString();
    }

    // drops every '*' and '/' character from the text
    protected String freeOfDocEnds(final String s) {
        final StringTokenizer st = new StringTokenizer(s, docBodyEnd);

        final StringBuffer result = new StringBuffer("");

        while (st.hasMoreTokens()) {
            result.append(st.nextToken());
        }

        return result.toString();
    }

    protected abstract String getDocsOrNull(Object element);

    public abstract void setDocs(Object element, String docs);

    protected String removeObjectID(final String s) {
        if (s == null)
            return null;

        final int closerLen = objectCloser.length();
        final int opener = s.indexOf(objectOpener);
        // With no opener, indexOf from -1 searches from the start and may still find a ']'; the
        // opener check below rejects that case.
        final int closer = s.indexOf(objectCloser, opener) + closerLen;

        // Cuts from the opener through the first ']' after it, so "ab@poseidon-object-id [7]cd"
        // gives "abcd".
        if (opener != -1 && closer >= closerLen)
            return s.substring(0, opener) + s.substring(closer);
        else
            // opener==-1 || closer<closerLen
            return s;
    }

    protected abstract String removeNotes(String s);

    protected abstract String removeConstraints(String s);

    protected abstract List javadocToConstraintsVector(String doc);

    public final String getDocAndNotes(final Object element) {
        return getSingletonDocAndNotes(element);
    }

    protected String getSingletonDocAndNotes(final Object element) {
        // parts[0] is the description and parts[1] the tag section, which starts with a newline,
        // so the notes land after the description and before any tags.
        final String[] parts = bisectComment(getHTMLDocs(element));

        final StringBuffer result = new StringBuffer();
        result.append(parts[0] + LineSep + getBareNotes(element) + parts[1]);

        return addBodyEnclosure(addLeadingAsterisks(result));
    }

    protected String defaultFor(final Object element) {
        return addBodyEnclosure(defaultHTMLFor(element));
    }

    protected String defaultHTMLFor(final Object element) {
        return HTML_INTRO + defaultBodyFor(element) + HTML_EXTRO;
    }

    protected abstract String defaultBodyFor(Object element);

    // returns the start of the first line that begins with a tag ('@'), or -1
    protected int getFirstOok(final String text) {
        // A negative fromIndex is treated as 0, so the search starts at the beginning of the text.
        int loc = text.indexOf('@', -1);

        // Example: in "desc\n * @x" the '@' is at index 8; walking back over indexes 7, 6 and 5
        // reaches the '\n' at index 4, so 5 is returned.
        while (loc != -1) {
            // look back for start of line
            int cur = loc - 1;

            while (cur > -1 && (text.charAt(cur) == ' ' || text.charAt(cur) == '*')) {
                cur--;
            }

            // the '@' starts its line, so it is a tag
            if (cur > -1 && text.charAt(cur) == '\n') {
                // the next line starts a tag section!
                return cur + 1;
            }

            loc = text.indexOf('@', loc + 1);
        }

        return -1;
    }

    protected String commentToDescriptionSection(final String text) {
        final int loc = getFirstOok(text);

        // Without tags the description is the whole text; otherwise it ends just after the newline
        // that comes before the tag line.
        if (loc == -1)
            return text;
        else
            return text.substring(0, loc);
    }

    protected String commentToTagSection(final String text) {
        final int loc = getFirstOok(text);

        if (loc == -1)
            return "";
        else
            return text.substring(loc);
    }

    protected String[] bisectComment(final String text) {
        final int loc = getFirstOok(text);
        final String[] result = new String[2];

        if (loc == -1) {
            result[0] = text;
            result[1] = "";
        } else {
            // loc !=-1
            result[0] = text.substring(0, loc - 1);
            // loc is at least 1 here because a tag line needs a '\n' before it; loc - 1 above
            // drops that newline and this line puts it back. So "desc\n * @x" splits into "desc"
            // and "\n * @x".
            result[1] = "\n" + text.substring(loc);
        }

        return result;
    }

    protected abstract String getBareNotes(Object element);

    // apply " * " to the documentation
    protected String addLeadingAsterisks(final StringBuffer sb) {
        if (sb.length() > 0)
            sb.insert(0, " * ");

        // Scans backwards so that inserting after position i never shifts characters still to be
        // visited. Starting at length - 2 leaves a final trailing newline without a prefix.
        // Example: "a\nb" becomes " * a\n * b".
        for (int i = sb.length() - 2; i > 0; --i) {
            if (sb.charAt(i) == '\n') {
                sb.insert(i + 1, " * ");
            }
        }
        return sb.toString();
    }

    public static String stripBodyEnclosure(final String in) {
        if (in == null || in.equals(""))
            return "";

        final int close = in.lastIndexOf(docBodyEnd);

        if (close == -1)
            return "";

        final int open = in.indexOf(docBodyStart);

        if (open == -1)
            return "";

        return in.substring(open + docBodyStart.length(), close).trim();
    }

    public static String stripLeadingAsterisks(final String in) {
        // StringTokenizer drops empty tokens, so blank lines vanish and the result has no trailing
        // newline.
        final StringTokenizer st = new StringTokenizer(in, "\n", false);

        final StringBuffer result = new StringBuffer("");
        boolean more = st.hasMoreTokens();

        String token;
        int start, len;

        while (more) {
            token = st.nextToken();
            len = token.length();

            for (start = 0; start < len && token.charAt(start) == ' '; start++) {
                // consume spaces
            }

            if (start >= len) {
                result.append(token);
            } else if (token.charAt(start) == '*') {
                // we have a leading star, strip it and (if present) following
                // space...
                ++start;
                try {
                    if (token.charAt(start) == '/')
                        result.append(token.trim());
                    else
                        result.append(token.substring(start).trim());
                } catch (Exception e) {
                    result.append("");
                }
            } else {
                // does not trim it...
                result.append(token);
            }

            more = st.hasMoreTokens();

            if (more)
                result.append("\n");
        }

        return result.toString();
    }

    /**
     * Cleans lines like stripLeadingAsterisks but makes each line its own paragraph; the opening
     * <p> is left to the caller, as checkHTMLFormat adds it. Example: "a\nb" becomes
     * "a\n</p>\n<p>\nb\n</p>".
     */
    public static String makeHTMLCompliant(final String in) {
        final StringTokenizer st = new StringTokenizer(in, "\n", false);

        final StringBuffer result = new StringBuffer("");
        boolean more = st.hasMoreTokens();

        String token;
        int start, len;

        while (more) {
            token = st.nextToken();
            len = token.length();

            for (start = 0; start < len && token.charAt(start) == ' '; start++) {
                // consume spaces
            }

            if (start >= len) {
                result.append("");
            } else if (token.charAt(start) == '*') {
                // we have a leading star, strip it and (if present) following
                // space...
                ++start;
                try {
                    if (token.charAt(start) == '/')
                        result.append(token.trim());
                    else
                        result.append(token.substring(start).trim());
                } catch (Exception e) {
                    result.append("");
                }
            } else {
                // does not trim it...
                result.append(token);
            }

            more = st.hasMoreTokens();

            if (more) {
                // A line that already ends in "p>", such as "<p>" or "</p>", is not wrapped again
                // and is only followed by a newline.
                if (!token.endsWith("p>")) {
                    result.append(HTML_EXTRO);
                    result.append(LineSep);
                    result.append(HTML_INTRO);
                } else
                    result.append(LineSep);
            } // more
            else if (!token.endsWith("p>"))
                result.append(HTML_EXTRO);
        }

        return result.toString();
    }

    protected String addBodyEnclosure(final String s) {
        return s.equals("") ? "" : s.endsWith("\n") ? docBodyStart + "\n" + s + " " + docBodyEnd : docBodyStart + "\n"
                + s + "\n " + docBodyEnd;
    }

    protected String getNotes(final Object element) {
        return addBodyEnclosure(getBareNotes(element));
    }

    public final String getComments(final Object element) {
        return getNotes(element);
    }

}
