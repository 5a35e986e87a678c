package com.belvidex.poseidon.util.wmf;

import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Builds a metafile in memory. Each call appends one record to the buffer, and writeFile puts in
 * front of it a header whose sizes depend on everything written. wordBytes is shared scratch
 * space, so one instance should not be written from two threads at once.
 */
public class WmfOutput
{
    private int maxRecordSize = 0;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Slot i holds TRUE while handle i is allocated. Its size goes into the meta header as the
     * object count.
     */
    private Vector objects = new Vector();
    private String[][] fontNames = {
        {"helvetica", "Arial"},
        {"timesroman", "Times New Roman"},
        {"courier", "Courier New"},
        {"zapfdingsbat", "Windings"}
    };
    private String version = "commercial version";
    private byte[] wordBytes = new byte[2]; // avoid repeated allocation
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_1_ALT = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    private static final int ENTRY_LIMIT = 5;
    public static final int KIND_0 = 0x0000;
    public static final int KIND_1 = 0x0001;
    public static final int KIND_2 = 0x0002;
    public static final int KIND_3 = 0x0003;
    public static final int KIND_4 = 0x0004;
    public static final int KIND_5 = 0x0005;
    public static final int FLAG_0 = 0x0000;
    public static final int FLAG_1 = 0x0001;
    public static final int WEIGHT_THIN = 100;
    public static final int WEIGHT_100 = 100;
    public static final int WEIGHT_NORMAL = 400;
    public static final int WEIGHT_BOLD = 700;
    public static final int WEIGHT_BLACK = 900;
    public static final byte BYTE_0 = (byte) 0x00;
    public static final byte BYTE_1 = (byte) 0x01;
    public static final byte BYTE_2 = (byte) 0x02;
    public static final byte BYTE_MINUS_128 = (byte) 0x80;
    public static final byte BYTE_MINUS_1 = (byte) 0xFF;
    public static final byte SEQ_0 = (byte) 0x00;
    public static final byte SEQ_1 = (byte) 0x01;
    public static final byte SEQ_2 = (byte) 0x02;
    public static final byte SEQ_3 = (byte) 0x03;
    public static final byte SEQ_4 = (byte) 0x04;
    public static final byte SEQ_5 = (byte) 0x05;
    public static final byte SEQ_6 = (byte) 0x06;
    public static final byte PEN_0 = (byte) 0x0000;
    public static final byte PEN_1 = (byte) 0x0001;
    public static final byte PEN_2 = (byte) 0x0002;
    public static final byte PEN_15 = (byte) 0x000F;
    public static final byte PEN_16 = (byte) 0x0010;
    public static final byte PEN_32 = (byte) 0x0020;
    public static final byte BRUSH_0 = (byte) 0x00;
    public static final byte BRUSH_1 = (byte) 0x01;
    public static final byte BRUSH_2 = (byte) 0x02;
    public static final byte CLIP_0 = (byte) 0x0000;
    public static final byte CLIP_1 = (byte) 0x0001;
    public static final byte CLIP_2 = (byte) 0x0002;
    public static final byte HATCH_0 = (byte) 0x0000;
    public static final byte HATCH_16 = (byte) 0x0010;
    public static final byte HATCH_32 = (byte) 0x0020;
    public static final byte HATCH_48 = (byte) 0x0030;
    public static final byte HATCH_64 = (byte) 0x0040;
    public static final byte HATCH_80 = (byte) 0x0050;
    public static final int OP_1 = 0x01;
    public static final int OP_2 = 0x02;
    public static final int OP_1_ALT = 1;
    public static final int OP_2_ALT = 2;
    public static final int OP_3 = 0x03;
    public static final int OP_4 = 0x04;
    public static final int OP_5 = 0x05;
    public static final int OP_6 = 0x06;
    public static final int OP_7 = 0x07;
    public static final int OP_8 = 0x08;
    public static final int ROP_1 = 0x0001;
    public static final int ROP_2 = 0x0002;
    public static final int ALIGN_1 = 0x0001;
    public static final int ALIGN_2 = 0x0002;
    public static final int ALIGN_3 = 0x0003;
    public static final int ALIGN_0 = 0x0000;
    public static final int ALIGN_8 = 0x0008;
    public static final int ALIGN_24 = 0x0018;
    public static final int STYLE_0 = 0x0000;
    public static final int STYLE_2 = 0x0002;
    public static final int STYLE_6 = 0x0006;
    public static final int STYLE_0_ALT = 0;
    public static final int STYLE_1 = 0x0001;
    public static final int STYLE_1_ALT = 1;
    public static final int STYLE_2_ALT = 2;
    public static final int STYLE_3 = 0x0003;
    public static final int STYLE_4 = 0x0004;
    public static final int STYLE_5 = 0x0005;
    public static final int STYLE_6_ALT = 6;
    public static final int STYLE_7 = 0x0007;
    public static final int STYLE_8 = 0x0008;
    public static final int STYLE_9 = 0x0009;
    public static final int STYLE_10 = 0x000a;
    public static final int STYLE_11 = 0x000b;
    public static final int STYLE_12 = 0x000c;
    public static final int STYLE_13 = 0x000d;
    public static final int STYLE_14 = 0x000e;
    public static final int STYLE_15 = 0x000f;
    public static final int STYLE_16 = 0x0010;
    public static final int STYLE_2_B = 0x02;
    public static final int STYLE_4_B = 0x04;
    public static final int CODE_66 = 66;
    public static final int SIZE_1114278 = 1114278;
    public static final int COLOR_3342344 = 3342344;
    public static final int COLOR_4457256 = 4457256;
    public static final int COLOR_5570569 = 5570569;
    public static final int COLOR_5898313 = 5898313;
    public static final int COLOR_6684742 = 6684742;
    public static final int COLOR_8913094 = 8913094;
    public static final int COLOR_12255782 = 12255782;
    public static final int COLOR_13369376 = 13369376;
    public static final int COLOR_15597702 = 15597702;
    public static final int COLOR_15728673 = 15728673;
    public static final int COLOR_16452105 = 16452105;
    public static final int COLOR_16711778 = 16711778;

    /**
     *  Helper method to write a word.
     *
     *@param  os              
     *@param  w               
     *@exception  IOException 
     */
    private void writeWord(OutputStream os, int w) throws IOException
    {
        // Low byte first, and bits above 16 are dropped, so -12 goes out as 0xFFF4.
        wordBytes[0] = (byte) (w & 0x00FF);
        wordBytes[1] = (byte) ((w & 0xFF00) >> 8);
        os.write(wordBytes);
    }

    /**
     *  Helper method to write a double word.
     *
     *@param  os              
     *@param  d               
     *@exception  IOException 
     */
    private void writeDword(OutputStream os, int d) throws IOException
    {
        writeWord(os, lowWord(d));
        writeWord(os, highWord(d));
    }

    // utility functions
    /**
     *  Gets the lowWord attribute of the WmfOutput object
     *
     *@param  d  
     *@return    The lowWord value
     */
    private int lowWord(int d)
    {
        return d & 0x0000FFFF;
    }



    /**
     *  Gets the highWord attribute of the WmfOutput object
   
     *@param  d  
     *@return    The highWord value
     */
    private int highWord(int d)
    {
        // For a negative d the shift carries the sign down, but writeWord keeps only the low 16
        // bits, so 0xFFFE0000 still gives the word 0xFFFE.
        return (d & 0xFFFF0000) >> 16;
    }

    /**
     *  XOR checksum over the words of the placeable metafile header.
     *
     *@param  left    
     *@param  top     
     *@param  right   
     *@param  bottom  
     *@param  inch    
     *@return         
     */
    private int checksum(int left, int top, int right, int bottom, int inch)
    {
        // The key's two halves plus the bound and unit words. The zero words add nothing to an XOR
        // and XOR ignores order, so argument order does not matter.
        return (0xCDD7 ^ 0x9AC6 ^ left ^ top ^ right ^ bottom ^ inch);
    }

    /**
     *  WMF file format has no provision for saving bounding rectangles,
     *  so a 22 byte 'placeable metafile header' is prepended.
     *
     *@param  os         
     *@param  left       
     *@param  top        
     *@param  right      
     *@param  bottom     
     *@param  unitsPerInch  
     */
    private void writePlaceableHeader(OutputStream os, int left, int top, int right, int bottom, int unitsPerInch)
            throws IOException
    {
        // 4 + 2 + 4*2 + 2 + 4 + 2 = 22 bytes. Each bound is cut to 16 bits by writeWord.
        writeDword(os, 0x9AC6CDD7); // placeable metafile key
        writeWord(os, 0);
        writeWord(os, left);
        writeWord(os, top);
        writeWord(os, right);
        writeWord(os, bottom);
        writeWord(os, unitsPerInch);
        writeDword(os, 0);
        writeWord(os, checksum(unitsPerInch, left, top, right, bottom));
    }

    /**
     *  Write the WMF meta header describing the file and the largest "record",
     *  both of which we dont know until the buffer is written out.
     *
     *@param  os  
     */
    private void writeMetaHeader(OutputStream os) throws IOException
    {
        // Delete records for live objects and the closing zero record go into the buffer first, so
        // the sizes below include them.
        deleteUnusedObjects();
        // A 3-word record with function 0 ends the record list.
        beginRecord(0, 0);

        writeWord(os, 1);
        writeWord(os, 9); // header size in words
        writeWord(os, 768);
        // The file size in words counts this 9-word header. The buffer only ever receives whole
        // words, so size()/2 loses nothing.
        writeDword(os, getRecordWordCount() + 9);
        // This is the table size, the highest handle ever used plus one, not the number still
        // live.
        writeWord(os, objects.size());
        // Largest record in words, its 3 header words included; at least 3 once the end record
        // exists.
        writeDword(os, maxRecordSize);
        writeWord(os, 0);
    }

    /**
     *  Delete all objects that are still allocated
     *
     */
    private void deleteUnusedObjects()
    {
        // Leaves no handle allocated, so every create is matched by a delete in the file.
        for (int i = 0; i < objects.size(); i++)
            if (((Boolean) objects.elementAt(i)).booleanValue())
                deleteObject(i);
    }

    /**
     *  Write out metafile
     *
     *@param  os              
     *@exception  IOException  
     */
    private void flushBuffer(OutputStream os) throws IOException
    {
        buffer.writeTo(os);
    }

    /**
     *  Update max record size
     *
     *@param  rsize  
     */
    private void updateMaxRecordSize(int rsize)
    {
        if (rsize > maxRecordSize)
            maxRecordSize = rsize;
    }

    /**
     *  Gets the recordWordCount attribute of the WmfOutput object
     *
     *@return    The recordWordCount value
     */
    private int getRecordWordCount()
    {
        return buffer.size() / 2;
    }

    /**
     *  Start a new "record": writes its size in words (parameters plus 3 words
     *  of record header) and the function code.
     *
     *@param  function  
     *@param  paramSize 
     */
    protected void beginRecord(int function, int paramSize)
    {
        // Callers must write exactly paramSize words after this, or the record and header sizes
        // will not match the data. A 2-parameter call gives a 5-word record.
        int rsize = 3 + paramSize;
        writeDword(rsize);
        writeWord(function);
        updateMaxRecordSize(rsize);
    }

    protected void writeWord(int w)
    {
        try
        {
            writeWord(buffer, w);
        } catch (IOException e)
        {
            // Failure is logged, not rethrown, and the caller carries on with the next word.
            LogManager.log.warn( "[WMF] write word "+e, e);
        }
    }

    protected void writeDword(int d)
    {
        writeWord(lowWord(d));
        writeWord(highWord(d));
    }

    protected void writeColor(Color c)
    {
        // Layout 0x00BBGGRR: pure red (255,0,0) becomes 0x000000FF and pure blue 0x00FF0000.
        writeDword(c.getRed() & 0xFF | (c.getGreen() << 8) & 0xFF00 | (c.getBlue() << 16) & 0xFF0000);
    }

    /**
     *  Takes a color image of an arbitrary size (w x h) and writes it out uncompressed
     * as a Windows device independent bitmap (DIB).
     *
     *@param  p  
     *@param  w  
     *@param  h  
     */
    protected void writeDibBits(int[] p, int w, int h)
    {
        int align = 3;
        // dib scanlines must be 4 byte padded at end
        int wPadded = ((w * 3) + align) / (align + 1) * (align + 1);
        // Apply padding to each line of image
        byte[] idatPadded = new byte[wPadded * h];

        // write padded pixel data in BGR order
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
            {
                // p is read row by row with w entries per row, so it needs at least w*h ints.
                // Padding bytes stay zero.
                int p1 = (x * 3) + y * wPadded;
                int p2 = x + (y * w);

                int rgb = p[p2];

                // Bytes are stored blue, green, red from a 0xRRGGBB value; bits above 24 are
                // ignored.
                idatPadded[p1 + 2] = (byte) ((rgb >> 16) & 0xff);
                idatPadded[p1 + 1] = (byte) ((rgb >> 8) & 0xff);
                idatPadded[p1] = (byte) ((rgb) & 0xff);
            }

        /* writes BITMAPINFOHEADER
            typedef struct {
                DWORD      biSize;         4
                LONG       biWidth;        4
                LONG       biHeight;       4
                WORD       biPlanes;       2
                WORD       biBitCount;     2
                DWORD      biCompression;  4
                DWORD      biSizeImage;    4
                LONG       biXPelsPerMeter;4
                LONG       biYPelsPerMeter;4
                DWORD      biClrUsed;      4
                DWORD      biClrImportant; 4
            } BITMAPINFOHEADER;
            */
        int bitsPixel = 24;

        // The 40-byte header is 20 words, and callers add these 20 to their record size.
        writeDword(40);
        writeDword(w);
        // A positive height means rows are stored bottom-up, matching the reversed row loop below.
        writeDword(h);
        writeWord(1);
        writeWord(bitsPixel);
        writeDword(0);
        // assume 0 size for uncompressed images
        writeDword(0);
        writeDword(0);
        writeDword(0);
        writeDword(0);
        writeDword(0);

        // write dib back to front, data is always stored from the lower-left
        // corner going up, and from left to right
        // and align on dword
        for (int y = h - 1; y >= 0; y--)
        {
            int idx = y * wPadded;
            // wPadded is a multiple of 4, so pairing bytes into words never runs past a row.
            for (int x = 0; x < wPadded; x += 2)
            {
                int d = idx + x;
                int r = ((idatPadded[d + 1] << 8) & 0xff00) | (idatPadded[d] & 0xff);
                writeWord(r);
            }
        }
    }

    /**
     *  Simple naive method to find free no in table
     *
     *@return    
     */
    protected int allocateObjectSlot()
    {
        // The lowest freed index is reused before the table grows, so handles released by
        // deleteObject come back first.
        for (int i = 0; i < objects.size(); i++)
            if (!((Boolean) objects.elementAt(i)).booleanValue())
            {
                objects.setElementAt(new Boolean(true), i);
                return i;
            }
        objects.addElement(new Boolean(true));
        return objects.size() - 1;
    }

    /**
     *  Map font name to the font matching it most closely on a win32 system.
     *
     *@param  logical  
     *@return          
     */
    public String mapFontName(String logical)
    {
        String physical = logical;
        // Case-insensitive lookup. Unknown names come back unchanged, and a later row with the
        // same key wins.
        for (int i = 0; i < fontNames.length; i++)
            if (logical.toLowerCase().equals(fontNames[i][0]))
                physical = fontNames[i][1];
        return physical;
    }

    /**
     *  Set font names
     *
     *@param  fn  
     */
    public void setFontNames(String[][] fn)
    {
        // Stored as given, not copied. Each row needs the lower-case logical name at [0] and the
        // physical name at [1].
        fontNames = fn;
    }

    /**
     *  Get font names
     *
     *@return    
     */
    public String[][] getFontNames()
    {
        return fontNames;
    }

    //****************************************************************
    // === functions for generating operations
    //****************************************************************

    /**
     *  Write placeable file
     *
     *@param  os              
     *@param  left            
     *@param  top             
     *@param  right           
     *@param  bottom          
     *@param  units           
     *@exception  IOException  
     */
    public void writePlaceableFile(OutputStream os, int left, int top, int right, int bottom, int units)
            throws IOException
    {
        // The placeable header has to come before the meta header in the stream.
        writePlaceableHeader(os, left, top, right, bottom, units);
        writeFile(os);
    }

    /**
     *  This is where it all comes together. At this point its possible to write out a file.
     *  All data is in a memory buffer.
     *
     *@param  os              
     *@exception  IOException  
     */
    public void writeFile(OutputStream os) throws java.io.IOException
    {
        writeMetaHeader(os);
        flushBuffer(os);
    }

    /**
     *  Select object
     *
     *@param  handle  
     */
    public void selectObject(int handle)
    {
        // A negative handle also throws, from elementAt. Valid handles come only from the create
        // methods.
        if (handle >= objects.size() || !((Boolean) objects.elementAt(handle)).booleanValue())
            throw new ArrayIndexOutOfBoundsException();
        beginRecord(301, 1);
        writeWord(handle);
    }

    /**
     *  Delete object
     *
     *@param  handle  
     */
    public void deleteObject(int handle)
    {
        if (handle >= objects.size() || !((Boolean) objects.elementAt(handle)).booleanValue())
            throw new ArrayIndexOutOfBoundsException();
        beginRecord(496, 1);
        writeWord(handle);
        // The slot is free again for the next create call.
        objects.setElementAt(new Boolean(false), handle);
    }

    /**
     *  Note colours are encoded the win32 BGR order.
     *
     *@param  iStyle    
     *@param  iWidth    
     *@param  iColor    
     *@return           
     */
    public int createPen(int iStyle, int iWidth, Color iColor)
    {
        // 5 words: style, width as a dword, colour as a dword.
        beginRecord(762, 5);
        writeWord(iStyle);
        writeDword(iWidth);
        writeColor(iColor);
        return allocateObjectSlot();
    }

    /**
     *  For creating a simple solid colour brush
     *
     *@param  iStyle  
     *@param  iColor  
     *@param  iHatch  
     *@return         
     */
    public int createBrush(int iStyle, Color iColor, int iHatch)
    {
        // 4 words: style, colour dword, hatch.
        beginRecord(764, 4);
        writeWord(iStyle);
        writeColor(iColor);
        writeWord(iHatch);
        return allocateObjectSlot();
    }

    /**
     *  For creating a pattern brush from an RGB array of values of any size
     *
     *@param  iPattern  
     *@param  w         
     *@param  h         
     *@return           
     */
    public int createDibPatternBrush(int[] iPattern, int w, int h)
    {
        // the data is uncompressed RGB24
        int wp = (((w * 3) + 3) / 4 * 4);
        // 22 = the 2 words written here + the 20-word bitmap header, then wp/2 words per row. w=3,
        // h=2: wp=12, so 22 + 6*2 = 34.
        beginRecord(322, 22 + wp / 2 * h);
        writeWord(3);
        writeWord(0);
        writeDibBits(iPattern, w, h);
        return allocateObjectSlot();
    }

    /**
     *  Creates a font based on logical font.
     *
     *@param  font  
     *@param  a     
     *@param  u     
     *@param  s     
     *@return       
     */
    public int createFont(Font font, int a, boolean u, boolean s)
    {
        int weight = WEIGHT_NORMAL;
        if (font.isBold())
            weight = WEIGHT_BOLD;

        // Negative height asks for character height rather than cell height, following LOGFONT
        // rules.
        return createFont(-font.getSize(), 0, a, 0, weight, font.isItalic(), u, s,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, mapFontName(font.getName()));
    }

    /**
     *  Create font
     *
     *@param  h   
     *@param  w   
     *@param  e   
     *@param  o   
     *@param  wei 
     *@param  i   
     *@param  u   
     *@param  s   
     *@param  c   
     *@param  oP  
     *@param  cP  
     *@param  q   
     *@param  pAF 
     *@param  fN  
     *@return     
     */
    public int createFont(int h, int w, int e, int o, int wei, boolean i, boolean u,
            boolean s, byte c, byte oP, byte cP, byte q, byte pAF, String fN)
    {
        // 9 fixed words, then the name plus at least one zero byte rounded to words. 'Arial' uses
        // 7 bytes -> 3 words, so 9 + 3 = 12.
        beginRecord(763, 9 + (fN.length() + 2) / 2);
        writeWord(h);
        writeWord(w);
        writeWord(e);
        writeWord(o);
        writeWord(wei);

        int byteView = 0;
        // Italic goes in the low byte and underline in the high byte.
        if (i) byteView = 1;
        if (u) byteView += 256;
        writeWord(byteView);
        // Charset goes in the high byte and strike-out in the low byte.
        byteView = (c << 8) & 0xFF00;
        if (s) byteView += 1;
        writeWord(byteView);

        writeWord(oP | ((cP << 8) & 0xFF00));
        writeWord(q | ((pAF << 8) & 0xFF00));

        byte[] nameData = new byte[fN.length() + 2];
        // This getBytes form keeps only the low 8 bits of each char.
        fN.getBytes(0, fN.length(), nameData, 0);
        nameData[nameData.length - 2] = 0;
        nameData[nameData.length - 1] = 0;

        // For an odd name length the second zero byte is left out; one zero still ends the name.
        for (int j = 0; j < nameData.length / 2; j++)
        {
            byteView = nameData[j * 2] & 0xFF;
            byteView = byteView | ((nameData[j * 2 + 1] << 8) & 0xFF00);
            writeWord(byteView);
        }
        return allocateObjectSlot();
    }

    /**
     *  Set window origin
     *
     *@param  x1  
     *@param  y1  
     */
    public void setWindowOrg(int x1, int y1)
    {
        beginRecord(523, 2);
        // Parameters are stored in reverse order, y before x, here and in the records below.
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Set window extent
     *
     *@param  x1  
     *@param  y1  
     */
    public void setWindowExt(int x1, int y1)
    {
        beginRecord(524, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Offset window origin
     *
     *@param  x1  
     *@param  y1  
     */
    public void offsetWindowOrg(int x1, int y1)
    {
        beginRecord(527, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Scale window extent
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     */
    public void scaleWindowExt(int x1, int y1, int x2, int y2)
    {
        beginRecord(1040, 4);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Set viewport extent
     *
     *@param  x1  
     *@param  y1  
     */
    public void setViewportExt(int x1, int y1)
    {
        beginRecord(526, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Offset viewport origin
     *
     *@param  x1  
     *@param  y1  
     */
    public void offsetViewportOrg(int x1, int y1)
    {
        beginRecord(529, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Sets the viewportOrg attribute of the WmfOutput object
     *
     *@param  x1  
     *@param  y1  
     */
    public void setViewportOrg(int x1, int y1)
    {
        beginRecord(525, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Scale viewport extent
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     */
    public void scaleViewportExt(int x1, int y1, int x2, int y2)
    {
        beginRecord(1042, 4);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Sets the textColor attribute of the WmfOutput object
     *
     *@param  c  
     */
    public void setTextColor(Color c)
    {
        beginRecord(521, 2);
        writeColor(c);
    }

    /**
     *  Sets the bkColor attribute of the WmfOutput object
     *
     *@param  c  
     */
    public void setBkColor(Color c)
    {
        beginRecord(513, 2);
        writeColor(c);
    }

    /**
     *  Sets the bkMode attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setBkMode(int i)
    {
        beginRecord(258, 1);
        writeWord(i);
    }

    /**
     *  Sets the mapMode attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setMapMode(int i)
    {
        beginRecord(259, 1);
        writeWord(i);
    }

    /**
     *  Sets the polyFillMode attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setPolyFillMode(int i)
    {
        beginRecord(262, 1);
        writeWord(i);
    }

    /**
     *  Sets the stretchBltMode attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setStretchBltMode(int i)
    {
        beginRecord(263, 1);
        writeWord(i);
    }

    /**
     *  Sets the textAlign attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setTextAlign(int i)
    {
        beginRecord(302, 1);
        writeWord(i);
    }

    /**
     *  Sets the rop2 attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setRop2(int i)
    {
        beginRecord(260, 1);
        writeWord(i);
    }

    /**
     *  Sets the textCharExtra attribute of the WmfOutput object
     *
     *@param  i  
     */
    public void setTextCharExtra(int i)
    {
        beginRecord(264, 1);
        writeWord(i);
    }

    /**
     *  Sets the text justification
     *
     *@param  x1  
     *@param  y1  
     */
    public void setTextJustification(int x1, int y1)
    {
        beginRecord(522, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Move current position
     *
     *@param  x1  
     *@param  y1  
     */
    public void moveTo(int x1, int y1)
    {
        beginRecord(532, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw line to position
     *
     *@param  x1  
     *@param  y1  
     */
    public void lineTo(int x1, int y1)
    {
        beginRecord(531, 2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw chord
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     *@param  x3  
     *@param  y3  
     *@param  x4  
     *@param  y4  
     */
    public void drawChord(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        beginRecord(2096, 8);
        // Last point first, matching the reversed parameter order.
        writeWord(y4); writeWord(x4); writeWord(y3); writeWord(x3);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw pie
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     *@param  x3  
     *@param  y3  
     *@param  x4  
     *@param  y4  
     */
    public void drawPie(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        beginRecord(2074, 8);
        writeWord(y4); writeWord(x4); writeWord(y3); writeWord(x3);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw arc
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     *@param  x3  
     *@param  y3  
     *@param  x4  
     *@param  y4  
     */
    public void drawArc(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        beginRecord(2071, 8);
        writeWord(y4); writeWord(x4); writeWord(y3); writeWord(x3);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw ellipse
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     */
    public void drawEllipse(int x1, int y1, int x2, int y2)
    {
        beginRecord(1048, 4);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw rectangle
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     */
    public void drawRectangle(int x1, int y1, int x2, int y2)
    {
        beginRecord(1051, 4);
        writeWord(y2); writeWord(x2); writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw rounded rectangle
     *
     *@param  x1  
     *@param  y1  
     *@param  x2  
     *@param  y2  
     *@param  x3  
     *@param  y3  
     */
    public void drawRoundRect(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        beginRecord(1564, 6);
        writeWord(y3); writeWord(x3); writeWord(y2); writeWord(x2);
        writeWord(y1); writeWord(x1);
    }

    /**
     *  Draw polygon
     *
     *@param  x     
     *@param  y     
     *@param  count 
     */
    public void polyPolygon(int[] x, int[] y, int count)
    {
        // 1 + 2*count words: the count, then x,y pairs in forward order. Both arrays need at least
        // count entries.
        beginRecord(804, 1 + 2 * count);
        writeWord(count);
        for (int i = 0; i < count; i++)
        {
            writeWord(x[i]);
            writeWord(y[i]);
        }
    }

    /**
     *  Draw polyline
     *
     *@param  x     
     *@param  y     
     *@param  count 
     */
    public void polyPolyline(int[] x, int[] y, int count)
    {
        beginRecord(805, 1 + 2 * count);
        writeWord(count);
        for (int i = 0; i < count; i++)
        {
            writeWord(x[i]);
            writeWord(y[i]);
        }
    }

    /**
     *  Draw text
     *
     *@param  x     
     *@param  y     
     *@param  text  
     */
    public void drawText(int x, int y, String text)
    {
        // align it to nearest word as required by parser
        // note paramSize is the size of the string data plus 3 words for the starting position and string length
        beginRecord(1313, 3 + (text.length() + 1) / 2);

        writeWord(text.length());

        // 3 + (len+1)/2 words: the count, the string words, then y and x. 'abc' gives 3 + 2 = 5.
        byte bA[] = new byte[text.length() + 1];
        text.getBytes(0, text.length(), bA, 0);

        bA[bA.length - 1] = 0;
        // Only (len+1)/2 words go out, so the zero byte is sent only for odd lengths, where it
        // fills the last word. 'ab' sends no terminator.
        for (int j = 0; j < bA.length / 2; j++)
        {
            int temp = 0;
            temp = bA[j * 2] & 0xFF;
            temp = temp | ((bA[j * 2 + 1] << 8) & 0xFF00);
            writeWord(temp);
        }

        // Position comes after the text, y before x.
        writeWord(y);
        writeWord(x);
    }

    /**
     *  Draw text rectangle
     *
     *@param  x     
     *@param  y     
     *@param  flags 
     *@param  rect  
     *@param  text  
     */
    public void drawTextRect(int x, int y, int flags, Rectangle rect, String text)
    {
        drawTextRect(x, y, flags, rect, text, null);
    }

    /**
     *  Draw text rect
     *
     *@param  x     
     *@param  y     
     *@param  flags 
     *@param  rect  
     *@param  text  
     *@param  cdx   
     */
    public void drawTextRect(int x, int y, int flags, Rectangle rect, String text,
            int[] cdx)
    {
        // align it to nearest word as required by parser
        // note paramSize is the size of the string data plus
        // 4 words required for top-left corner, string len and flags
        int paramSize = 4 + ((text.length() + 1) / 2);

        // flags require 4 words for 'rect' (size of word = 2)
        if (flags != 0)
            paramSize = paramSize + 4;

        // specifying the cdx array requires a word for every letter in the string
        if (cdx != null)
            paramSize = paramSize + text.length();

        // 'hello' with flags 0 and no cdx gives 4 + 3 = 7 words. With flags set and cdx it gives 7
        // + 4 + 5 = 16.
        beginRecord(2610, paramSize);

        writeWord(y);
        writeWord(x);

        // append the string length and flags
        writeWord(text.length());
        writeWord(flags);

        // rect is only written if flags are set
        if (flags != 0)
        {

            // rect must be non-null whenever flags is non-zero.
            writeWord(rect.x);
            writeWord(rect.y);
            writeWord(rect.x + rect.width);
            writeWord(rect.y + rect.height);
        }

        byte bA[] = new byte[text.length() + 1];
        text.getBytes(0, text.length(), bA, 0);

        bA[bA.length - 1] = 0;
        for (int j = 0; j < bA.length / 2; j++)
        {
            int temp = 0;
            temp = bA[j * 2] & 0xFF;
            temp = temp | ((bA[j * 2 + 1] << 8) & 0xFF00);
            writeWord(temp);
        }

        if (cdx != null)
        {
            for (int j = 0; j < text.length(); j++)
            {
                // cdx needs at least text.length() entries.
                writeWord(cdx[j]);
            }
        }

    }

    /**
     *  Write escape
     *
     *@param  code  
     *@param  data  
     */
    public void writeEscape(int code, byte[] data)
    {

        // Code and byte count, then the data rounded up to whole words. 3 bytes become 2 words, 4
        // words in all.
        beginRecord(1574, 2 + (data.length + 1) / 2);
        writeWord(code);

        writeWord(data.length);

        byte[] dataAlign = new byte[((data.length + 1) / 2) * 2];
        // An odd length gets one zero pad byte from the fresh array.
        System.arraycopy(data, 0, dataAlign, 0, data.length);
        for (int j = 0; j < dataAlign.length; j = j + 2)
        {

            int temp = (0x00FF & ((int) dataAlign[j])) | (0xFF00 & (dataAlign[j + 1] << 8));
            writeWord(temp);
        }

    }

    /**
     *  Set pixel value
     *
     *@param  x  
     *@param  y  
     *@param  c  
     */
    public void setPixel(int x, int y, Color c)
    {
        beginRecord(1055, 4);

        // Colour first, then y and x: 2 + 1 + 1 = 4 words.
        writeColor(c);
        writeWord(y);
        writeWord(x);
    }

    /**
     *  Stretch dibits
     *
     *@param  dX  
     *@param  dY  
     *@param  dH  
     *@param  dW  
     *@param  sX  
     *@param  sY  
     *@param  sH  
     *@param  sW  
     *@param  rop 
     *@param  image  
     *@param  width  
     *@param  height 
     */
    public void stretchDib(int dX, int dY, int dH, int dW, int sX, int sY, int sH, int sW, int rop, int[] image, int width, int height)
    {
        // the data is uncompressed RGB24
        int wp = (((width * 3) + 3) / 4 * 4);
        // 30 = the 10 words written here (rop dword plus eight words) + the 20-word bitmap header.
        beginRecord(2881, 30 + wp / 2 * height);

        writeDword(rop);

        writeWord(sW);
        writeWord(sH);

        writeWord(sY);
        writeWord(sX);

        writeWord(dW);
        writeWord(dH);

        writeWord(dY);
        writeWord(dX);

        writeDibBits(image, width, height);

    }

    /**
     *  Bit blt dib
     *
     *@param  dX  
     *@param  dY  
     *@param  dW  
     *@param  dH  
     *@param  sX  
     *@param  sY  
     *@param  rop 
     *@param  image  
     *@param  width  
     *@param  height 
     */
    public void bitBltDib(int dX, int dY, int dW, int dH, int sX, int sY, int rop, int[] image, int width, int height)
    {
        // the data is uncompressed RGB24
        int wp = (((width * 3) + 3) / 4 * 4);
        // 28 = the 8 words written here (rop dword plus six words) + the 20-word bitmap header.
        beginRecord(2368, 28 + wp / 2 * height);

        writeDword(rop);

        writeWord(sY);
        writeWord(sX);

        writeWord(dH);
        writeWord(dW);

        writeWord(dY);
        writeWord(dX);

        writeDibBits(image, width, height);

    }

    /**
     *  Flood fill pixels between two coords, up to but not including first coord encountered
     *
     *@param  x  
     *@param  y  
     *@param  w  
     *@param  h  
     *@param  c  
     */
    public void floodFill(int x, int y, int w, int h, int c)
    {
        beginRecord(1565, 6);
        // c is written as given, not through writeColor, so it must already be in 0x00BBGGRR
        // order.
        writeDword(c);
        writeWord(h);
        writeWord(w);
        writeWord(y);
        writeWord(x);
    }
}
