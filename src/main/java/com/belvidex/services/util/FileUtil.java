/*
 * Copies streams and files and reads or writes whole text files. Both copyFile overloads end in
 * copyStream, which moves bytes through a reusable buffer and, by default, closes both streams
 * when done; the text helpers close whatever they open, even when reading or writing throws.
 */
package com.belvidex.services.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * Utility class for streams and files.
 *
 */
public class FileUtil {

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Uses an 8 KB buffer and closes both streams after the copy.
        copyStream(is, os, 8*1024, true);
    }

    public static void copyStream(InputStream is, OutputStream os,
    int bufferSize, boolean closeStream) throws IOException {
        try {
            // Holds the monitors of both streams for the whole copy, so other code synchronizing
            // on either stream cannot interleave its own reads or writes.
            synchronized(is) {
                synchronized(os) {
                    byte[] buffer = new byte[bufferSize];
                    int byteCount;
                    while((byteCount = is.read(buffer)) != -1) {
                        os.write(buffer, 0, byteCount);
                    }
                }
            }
        }
        finally {
            // Runs in the finally block, so when closing is requested both streams are closed
            // whether the copy succeeded or threw.
            if(closeStream) {
                is.close();
                os.close();
            }
        }
    }

    public static void copyFile(String srcFileName, String destFileName)
    throws IOException {
        copyFile(new File(srcFileName), new File(destFileName));
    }

    public static void copyFile(File srcFile, File destFile)
    throws IOException {
        // Comparing canonical paths catches the same file under different names, e.g.
        // "dir/../a.txt" and "a.txt"; otherwise opening the destination would truncate the source
        // before it is read.
        if(srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source and Destination are identical: '"
                    + srcFile.getCanonicalPath() + "'");
        }

        InputStream is = new FileInputStream(srcFile);
        OutputStream ps = null;
        try {
            ps = new FileOutputStream(destFile);
        }
        finally {
            // If opening the destination throws, ps is still null and the input is closed before
            // the exception propagates; on success copyStream takes over and closes both.
            if(ps == null) {
                is.close();
            }
        }

        copyStream(is, ps);
    }
    
    public static String readTextFile(String pathName) throws IOException {
		FileReader fReader = new FileReader(pathName);
		BufferedReader bReader = new BufferedReader(fReader);

		String line = "";
		String result = "";
		
		StringBuffer sBuff = new StringBuffer();
		
		try {
			// Every line is followed by "\n" whatever its original terminator, so "a\r\nb" comes
			// back as "a\nb\n" and an empty file as "".
			while((line = bReader.readLine()) != null) {
				sBuff.append(line);
				sBuff.append("\n");
			}
		}
		finally {
			fReader.close();
			bReader.close();
		}

		return sBuff.toString();
    }
    
    public static void writeTextFile(String pathName, String content)
    throws IOException {
        FileOutputStream fos = new FileOutputStream(pathName);
        try {
            // getBytes encodes with the platform default charset.
            fos.write(content.getBytes());
        }
        finally {
            fos.close();
        }
    }
}
