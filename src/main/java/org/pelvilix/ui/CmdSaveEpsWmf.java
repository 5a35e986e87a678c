package org.pelvilix.ui;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tigris.gef.base.CmdSaveEPS;
import org.tigris.gef.base.CmdSaveGraphics;
import org.tigris.gef.base.Editor;

/** 
 *  save the current drawing as a Combined Encapsulated PostScript and 
 *  Windows Metafile.
 */
public class CmdSaveEpsWmf extends CmdSaveGraphics {

    ////////////////////////////////////////////////////////////////
    // constructors

    public CmdSaveEpsWmf() {  super("SaveEPS-WMF"); }

    /**
     * Generates a combined WMF-EPS file and writes it to the given stream.
     *
     * @param stream The stream to write to
     * @param ed     The editor of the diagram
     * @param r      The bounding rectangle of the diagram
     */
    protected void saveGraphics(OutputStream stream, Editor ed, Rectangle r)  
	throws IOException {
	// The header is 4 + 12 + 12 + 2 = 30 bytes. The TIFF fields are never written, so they stay
	// zero.
	byte[] out;
	// Layout of the header:
	// 00h	magic bytes C5 D0 D3 C6
	// 04h	DWORD			Starting position of PostScript section
	// 08h	DWORD			Length of PostScript section
	// 0Ch	DWORD			Starting position of MetaFile section
	// 10h	DWORD			Length of MetaFile section
	// 14h	DWORD			Starting position of TIFF section (unused)
	// 18h	DWORD			Length of TIFF section (unused)
	// 1Ch	two bytes FF FF
	out = new byte[] {
	(byte)0xc5, (byte)0xd0, (byte)0xd3, (byte)0xc6, 
	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	(byte)0xff, (byte)0xff
	};

        ByteArrayOutputStream       epsStream = new ByteArrayOutputStream();
        ByteArrayOutputStream       wmfStream = new ByteArrayOutputStream();
        CmdSaveGraphics             epsSave = new CmdSaveEPS();
        CmdSaveGraphics             wmfSave = new CmdSaveWMF();
        byte[]                      epsBytes;
        byte[]                      wmfBytes;
        int                         epsOffs;
        int                         epsLen;
        int                         wmfOffs;
        int                         wmfLen;

        epsSave.setStream(epsStream);
        // Both sub-commands write into memory first, because the header needs their lengths before
        // anything reaches the stream.
        epsSave.doIt();
        
        wmfSave.setStream(wmfStream);
        wmfSave.doIt();

        epsBytes = epsStream.toByteArray();
        wmfBytes = wmfStream.toByteArray();

        // Example: with 1000 EPS bytes and 522 WMF bytes, EPS starts at 30 with length 1000, and
        // WMF starts at 1030 with length 500.
        epsOffs = out.length;
        epsLen = epsBytes.length;
        wmfOffs = epsOffs + epsLen;

        // skip first 22 bytes of the WMF data
        wmfLen = wmfBytes.length - 22;

        // now, put everything in place
        putLittleEndianInt(out, 0x04, epsOffs);
        putLittleEndianInt(out, 0x08, epsLen);
        putLittleEndianInt(out, 0x0C, wmfOffs);
        // The WMF output must be at least 22 bytes long. Fewer gives a negative length, and the
        // write below then throws IndexOutOfBoundsException.
        putLittleEndianInt(out, 0x10, wmfLen);

        // and write out these header bytes
	stream.write(out);

        // The write order (header, EPS, WMF) has to match the offsets stored in the header.
        stream.write(epsBytes);

	// Write the WMF data without its first 22 bytes.
	stream.write(wmfBytes,22,wmfBytes.length - 22);
    }


    /**
     * Writes an int in little endian order in the byte array at the given offset.
     */
    private static void putLittleEndianInt(byte[] where,int atOff,int what) {
        byte                    bLower, bLowerMiddle;
	byte                    bUpperMiddle, bUpper;
	int                     x = what;

	// Least significant byte first. Example: 1030 = 0x406 is written as 06 04 00 00. This holds
	// only for non-negative values, because Java's % and / truncate toward zero.
	bLower = (byte)(x % 0x100);
	x /= 0x100;
	bLowerMiddle = (byte)(x % 0x100);
	x /= 0x100;
	bUpperMiddle = (byte)(x % 0x100);
	x /= 0x100;
	bUpper = (byte)(x % 0x100);
	x /= 0x100;
	
	// we ignore any part beyond 0x100000000 (2^32)

	where[atOff + 0] = bLower;
	where[atOff + 1] = bLowerMiddle;
	where[atOff + 2] = bUpperMiddle;
	where[atOff + 3] = bUpper;

	return;
    }																

}
