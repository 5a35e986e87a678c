package org.pelvilix.util.crypt;

/**
 * Utilities for converting between bytes and other types.
 */
public class ByteCodec {

   /*********************************************************************
    * Converts the arr bytes starting at across to a (big-endian) long.
    * Assumes: 0 <= across && across+7 < arr.length.
    * Like: DataInputStream.readLong().
    ********************************************************************/
   public static long readLong (byte[] arr, int across) {
      return ( arr[across] & 0xFFL ) << 56 |
             ( arr[across+1] & 0xFFL ) << 48 |
             ( arr[across+2] & 0xFFL ) << 40 |
             ( arr[across+3] & 0xFFL ) << 32 |
             ( arr[across+4] & 0xFFL ) << 24 |
             ( arr[across+5] & 0xFFL ) << 16 |
             ( arr[across+6] & 0xFFL ) << 8 |
             ( arr[across+7] & 0xFFL );
   }

   /*********************************************************************
    * Writes the bits of x to arr, starting at across.
    * Assumes: 0 <= across && across+7 < arr.length.
    * Like: DataOutputStream.writeLong().
    ********************************************************************/
   public static void writeLong (long x, byte[] arr, int across) {
      arr[across]   = (byte)(x>>>56);
      arr[across+1] = (byte)(( x >>> 48 ) & 0xFFL );
      arr[across+2] = (byte)(( x >>> 40 ) & 0xFFL );
      arr[across+3] = (byte)(( x >>> 32 ) & 0xFFL );
      arr[across+4] = (byte)(( x >>> 24 ) & 0xFFL );
      arr[across+5] = (byte)(( x >>> 16 ) & 0xFFL );
      arr[across+6] = (byte)(( x >>> 8 ) & 0xFFL );
      arr[across+7] = (byte)x;
   }

   /*********************************************************************
    * Converts arr[across] and arr[across+1] to a (big-endian) long.
    * Assumes: 0 <= across && across+1 < arr.length.
    ********************************************************************/
   public static long readLongFromInts (int[] arr, int across)
   { return ( (long)(arr[across++]) << 32 ) | ( arr[across] & 0xFFFFFFFFL ); }

   /*********************************************************************
    * Converts the given long int to (big-endian) ints in arr.
    * Stores the value in arr[across] and arr[across+1].
    ********************************************************************/
   public static void writeLongToInts (long x, int[] arr, int across) {
      arr[across]   = (int)(x >>> 32L);
      arr[across+1] = (int)x;
   }

   /*********************************************************************
    * Combines fst (low-order bits) and snd (high-order bits) to a long.
    * (no assertion)
    ********************************************************************/
   public static long combineInts (int fst, int snd)
   { return ( (long)snd << 32L ) | ( (long)fst & 0xFFFFFFFFL ); }

   /*********************************************************************
    * Returns the lower-order bits of x. (no assertion)
    ********************************************************************/
   public static int lowInt (long x) { return (int)x; }

   /*********************************************************************
    * Returns the upper-order bits of x. (no assertion)
    ********************************************************************/
   public static int highInt (long x) { return (int)( x >>> 32L ); }

   static final char[] hexDigits = { '0','1','2','3',
         '4','5','6','7', '8','9','a','b', 'c','d','e','f' };

   /*********************************************************************
    * Returns a hex string representation of b's bytes;
    * calls toHex(b, 0, b.length).
    ********************************************************************/
   public static String toHex (byte[] b) {
      return toHex(b,0,b.length);
   }

   /*********************************************************************
    * Returns a string representation of bytes[offset..offset+length-1].
    * No assertion done.
    ********************************************************************/
   public static String toHex (byte[] bytes, int offset, int length) {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(length << 1);
      for ( int i=0,j=0; i<length; ++i ) {
         buf.setCharAt(j++, hexDigits[(bytes[i+offset] >> 4) & 0xF]);
         buf.setCharAt(j++, hexDigits[(bytes[i+offset]) & 0xF]);
      }
      return buf.toString();
   }

   /*********************************************************************
    * Inverse of toHex(); writes hex-converted bytes from the string data
    * (starting at dataStart) into the array dest (starting at intoStart)
    * until the end of data is reached or the end of the array is reached
    * or byteCount bytes have been written (byteCount <= (dest.length * 2)).
    * Pairs containing a non-hex character are skipped.
    * Returns the actual number of bytes written.
    ********************************************************************/
   public static int fromHex (String data, byte[] dest,
                              int dataStart, int intoStart, int byteCount) {
      int maxCnt = data.length() - dataStart;
      maxCnt >>= 1;
      if ( maxCnt < byteCount )
         byteCount = maxCnt;
      maxCnt = dest.length - intoStart;
      if ( byteCount > maxCnt )
         byteCount = maxCnt;
      int cnt = 0;
      maxCnt = byteCount;
      for ( int j=0; j<maxCnt; ++j ) {
         byte val = 0;
         boolean ok = true;
         for ( int i=0; i<2; ++i ) {
            val <<= 4;
            char ch = data.charAt(dataStart++);
            if ( ch >= 'a' && ch <= 'f' ) {
               val |= (byte)( ch - 'a' ) + 0xA;
            }
            else if ( ch >= '0' && ch <= '9' ) {
               val |= (byte)( ch - '0' );
            }
            else {
               ok = false;
            }
         }
         if ( ok ) {
            dest[intoStart++] = val;
            ++cnt;
         }
      }
      return cnt;
   }

   /*********************************************************************
    * Returns a String which packs each pair of consecutive
    * bytes in byteArr[offset..] to a char. If length is odd, wastes the
    * last byte in the array. At most length/2 characters are packed.
    ********************************************************************/
   public static String packChars (byte[] bytes, int offset, int length) {
      int dlen = length & ~1;
      int maxCnt = bytes.length - offset;
      if ( maxCnt < dlen )
         dlen = maxCnt & ~1;
      final StringBuffer buf = new StringBuffer();
      buf.setLength(dlen >> 1);
      int pos = 0;
      while ( dlen>0 ) {
         int b1 = bytes[offset++];
         int b2 = bytes[offset++];
         int ch = ( b1 << 8 ) | ( b2 & 0xFF ) ;
         buf.setCharAt(pos++,(char)ch);
         dlen -= 2;
      }
      return buf.toString();
   }

}
