package com.belvidex.poseidon.generator;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A writer that just strips the lock sign from the code.
 *  
 */
public class LockTagStripWriter extends FilterWriter implements LockTagConstants {

    /**
     * @param out the writer that receives the stripped code
     */
    public LockTagStripWriter(Writer out) {
        super(out);
    }

    public void write(String s) {

        // Nothing is written for an empty string.
        if ("".equals(s)) return;

        int beginPos;
        int endPos;

        // Only the first TAG_BEGIN and the first TAG_END in each call are removed. The numbered
        // tags pass through, and a tag split across two writes is not seen.
        beginPos = s.indexOf(TAG_BEGIN);
        endPos = s.indexOf(TAG_END);

        if ((beginPos > -1) || (endPos > -1)) {
            
            StringBuffer oneToken = new StringBuffer(s);

            //if both tags were found within the same string
            if ((beginPos > -1) && endPos > -1) {
                //if the tags come in syntactical order
                if (beginPos < endPos) {

                    // The later tag is deleted first, so the index of the earlier tag stays valid.
                    oneToken.delete(endPos, endPos + TAG_END.length());
                    oneToken.delete(beginPos, beginPos + TAG_BEGIN.length());

                }
                //end tag before begin tag
                else {
                    // Here the begin tag comes later, so removing it first keeps endPos correct.
                    oneToken.delete(beginPos, beginPos + TAG_BEGIN.length());
                    oneToken.delete(endPos, endPos + TAG_END.length());
                }
            }
            else {

                if (beginPos > -1)
                    oneToken.delete(beginPos, beginPos + TAG_BEGIN.length());
                if (endPos > -1)
                    oneToken.delete(endPos, endPos + TAG_END.length());

            }

            // IOException is wrapped unchecked, because write(String) here declares no checked exception.
            try {
                super.write(oneToken.toString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        } else {
            try {
                super.write(s, 0, s.length());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }

    }

    /**
     * @see java.io.FilterWriter#write(String, int, int)
     */
    public void write(String str, int offset, int length) {
        // Goes through write(String) so the tags are stripped on this path too.
        if (length == 0) return;

        write(str.substring(offset, offset+length));
    }

    /**
     * @see java.io.FilterWriter#write(char[], int, int)
     */
    public void write(char[] cbuf, int offset, int length) {
        // Template text arrives as characters; it goes through write(String) as well.
        if (length == 0) return;

        write(new String(cbuf, offset, length));
    }

}
