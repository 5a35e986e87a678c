package org.pelvilix.util.crypt;

import com.belvidex.services.logging.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class FileCrypter {
	
	String lastInput = "";
	String lastOutput = "";
	
	private final String key =
			"FILE_CRYPTER_KEY_PLACEHOLDER";
	
	private static FileCrypter instance = null;
	
	private BlowfishCipher cipher =
		new BlowfishCipher(HexCodec.decode(key));
		
	/**
	 * Creates a new instance of FileCrypter and stores it
	 * in the instance attribute.
	 */	
	private static FileCrypter getInstance() {

		if(instance == null)
			instance = new FileCrypter();

		return instance;	
	}
	
	static public String getDecryptedString(byte [] b) throws Exception {
		return getInstance().decryptBytes(b);
	}
	
	static public byte [] getEncryptedBytes(String input) throws Exception {
		return getInstance().encryptText(input);
	}

	//  Hide construction.
	private FileCrypter() {}


	private String decryptBytes(byte [] b) throws Exception
	{
		String decrypted = null;
		byte [] temp = b;
		
		if (b != null) {
			cipher.decrypt(temp);
			decrypted = new String(temp);
		}
		
		return decrypted;
	}
	
	
	private byte [] encryptText(String input) throws Exception
	{
		byte [] encrypted = null;
		
		if (input != null) {

			// pad with newlines to the next higher multiple of 8
			int numberOfBytes = input.getBytes().length;
			int paddedBytesMultiple8 = 0;
			
			paddedBytesMultiple8 = (numberOfBytes % 8 == 0) ? 0: 8 - (numberOfBytes % 8);
			
			// add padding	
			for (int i=0; i<paddedBytesMultiple8;i++)
				input = input + "\n";
			
			byte [] inputBytes = input.getBytes();
			
			encrypted = new byte [inputBytes.length];
			
			int lastGoodElement = 0;
			
			// encrypt 64 chars at at time and store in encrypted
			
			for ( int encOffset=0; encOffset < inputBytes.length; encOffset += 64 )
			{
				byte [] tempByte;
				
				if ( inputBytes.length > encOffset + 64 )
					tempByte = Arrays.copyOfRange( inputBytes, encOffset, encOffset + 64 );
				else
					tempByte = Arrays.copyOfRange( inputBytes, encOffset, inputBytes.length );
			
				cipher.encrypt( tempByte );
				
				for (int i=0; i < tempByte.length; i++)
				   encrypted[lastGoodElement + i ] = tempByte[i];   
				
				lastGoodElement += tempByte.length;
	
			}
			
		}
		
		return encrypted;
	}	
	
	protected String stripNewlines(String in)
	{
		StringTokenizer st = new StringTokenizer(in,"\n\r");
		
		String out = st.nextToken();
		
		while (st.hasMoreTokens())
			out += st.nextToken();
		
		return out;
	}
		
	/**
	 * Calls the method to encrypt an input file specified by its 
	 * absolute path with the singleton instance of the 
	 * FileCrypter class.
	 *
	 * @param fileName absolute path of the input file
	 * @param encFileName absolute path of the output file
	 * @return File object representing the encrypted file
	 */
	static public File encryptFile(String fileName, String encFileName) {
		return getInstance().encryptFileTo(fileName, encFileName);
	}

	/**
	 * Encrypts an input file specified by its absolute path 
	 * and writes the encrypted stream to the output file 
	 * specified by its absolute path.
	 * Reads the whole file and encrypts its contents at once. 
	 *
	 * @param fileName input file
	 * @param encFileName output file
	 * @return File object representing the encrypted file
	 */
	private File encryptFileTo(String fileName, String encFileName) {

		File inFile = new File(fileName);
		File outFile = new File(encFileName);
		
		char [] readFile = new char[64];
		
		BufferedReader bufferedReader = null;
		BufferedOutputStream bos = null;
		
		try {

			bufferedReader = new BufferedReader(
			                                    new FileReader(inFile));

			bos = new BufferedOutputStream(
                                                    new FileOutputStream(encFileName));

			int reading = 0;
			
			StringBuffer sb = new StringBuffer();
			
			while(bufferedReader.ready() && reading != -1) {
				
				reading = bufferedReader.read(readFile,0,readFile.length);
			
				if (reading != -1)
					sb.append(readFile,0,reading);
			}
			
			String text = sb.toString();
		
			byte [] encrypted = FileCrypter.getEncryptedBytes(text);							
			
			bos.write(encrypted,0,encrypted.length);
			
			bufferedReader.close();
			bos.close();
	
		} catch (Exception e) {
            LogManager.log.error("Catched exception while encrypting file!",e);
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e) {
	            LogManager.log.error("Catched exception while closing input file!",e);
			}
			try {
				if (bos != null)
					bos.close();
			} catch (Exception e) {
	            LogManager.log.error("Catched exception while closing output file!",e);
			}
		}
		
		return outFile;
	}	

	public final byte [] readKey (File file) throws Exception
	{
		byte[] buffer = null;
		
		if ( file.exists() )
		{
			BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file ));
			ArrayList<byte[]> fileSegments = new ArrayList<byte[]>();
			int totalLength = 0;
			int localLength = 0;
			
			while (localLength > -1)
			{
				byte [] tBuffer = new byte[64];
				localLength = fis.read( tBuffer, 0, 64 );
			
				if ( localLength > -1 )
					totalLength += localLength;
				
				fileSegments.add( tBuffer );
			}
			
			fis.close();
			
			buffer = new byte[totalLength];
		
			int overallPos = 0;
			
			for (byte[] local : fileSegments){
				int localPos = 0;
				
				while (localPos<local.length && overallPos < totalLength){
					buffer[overallPos] = local[localPos];
					overallPos++;
					localPos++;
				}
				
			}
		}
		
		return buffer;
	}
	
	public final byte [] readKey (InputStream in) throws Exception
	{
		byte[] buffer = null;
			BufferedInputStream fis = new BufferedInputStream( in );
			ArrayList<byte[]> fileSegments = new ArrayList<byte[]>();
			
			int totalLength = 0;
			int localLength = 0;
			
			while (localLength > -1)
			{
				byte [] tBuffer = new byte[64];
				localLength = fis.read( tBuffer, 0, 64 );
			
				if ( localLength > -1 )
					totalLength += localLength;
				
				fileSegments.add( tBuffer );
			}
			
			fis.close();
			
			buffer = new byte[totalLength];
		
			int overallPos = 0;
			
			for (byte[] local : fileSegments){
				int localPos = 0;
				
				while (localPos<local.length && overallPos < totalLength){
					buffer[overallPos] = local[localPos];
					overallPos++;
					localPos++;
				}
				
			}
		return buffer;
	}

	/**
	 * Decrypts an input file specified by its absolute path 
	 * and writes the decrypted contents to the specified file.
	 *
	 * @param fileName input file
	 * @param decFileName output file
	 * @return File object representing the decrypted file
	 */
	private File decryptFileTo(String fileName, String decFileName) {
		
		BufferedWriter outputWriter 	= null;
		
		File inFile = new File(fileName);
		File outFile = new File(decFileName);
		
		try {
			
			byte [] buffer = readKey(inFile);
			
			String file = FileCrypter.getDecryptedString(buffer);
			
			outputWriter = new BufferedWriter(new FileWriter(outFile));
			
			outputWriter.write(file);
			outputWriter.close();
			
		} 
		catch (Exception e) {
            LogManager.log.error("Catched exception while decrypting file!",e);
		}
		
		return outFile;
	}

	static public String decryptFile(String fileName) {
		return getInstance().decryptFileContents(fileName);
	}
	
	private String decryptFileContents(String fileName) {
	
		
		File inFile = new File(fileName);
		
		try {
			
			byte [] buffer = readKey(inFile);
			
			String file = FileCrypter.getDecryptedString(buffer);
			
			return file;
			
		} 
		catch (Exception e) {
            LogManager.log.error("Catched exception while decrypting file!",e);
		}
		
		return null;
	}

	static public String decryptInputStream(InputStream in)
	{
		return getInstance().decryptStreamContents(in);
	}
	
	/**
	 * Decrypts an input stream specified by its InputStream object 
	 * and returns its decrypted contents as a string.
	 *
	 * @param fis InputStream to decrypt
	 * @return a string containing the decypted contents of fis
	 */
	private String decryptStreamContents(InputStream fis) 
	{
		
		try {
			byte [] buffer = readKey(fis);
			
			String file = FileCrypter.getDecryptedString(buffer);
			
			return file;
			
		} 
		catch (Exception e) {
            LogManager.log.error("Catched exception while decrypting stream!",e);
		}
		
		return null;
		
	}
	
	/**
	 * Decrypts an input file specified by its absolute path 
	 * and writes the decrypted contents to the specified file.
	 *
	 * @param fileName input file
	 * @param decFileName output file
	 * @return File object representing the decrypted file
	 */
	static public File decryptFile(String fileName, String decFileName) {
		return getInstance().decryptFileTo(fileName, decFileName);
	}

	
	
	public static final void main( String[] args )
	{
		String encrFile = null;
		String decrFile = null;
		String super1Dec = null;

		if ( 3 == args.length )
		{

			encrFile = args[1];
			decrFile = args[2];
			if ( args[0].equals( "encrypt" ) )
				getInstance().encryptFileTo(encrFile,decrFile);
			else if ( args[0].equals( "decrypt" ) )
				getInstance().decryptFileTo(encrFile,decrFile);
		}
		else
		if (args.length == 4 ) {
			
			encrFile = args[1];
			decrFile = args[2];
			
			super1Dec = args[3];

			getInstance().encryptFileTo(encrFile,decrFile);
			getInstance().decryptFileTo(decrFile,super1Dec);
		}
		else
		{
			System.out.println("number of arguments incorrect");
		}
	}

}
