package org.pelvilix.util.crypt;

import com.belvidex.services.logging.LogManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/***
 *
 * Class CryptBlowfish provides the functionality for encrypting,
 * resp. decrypting, files, respectively input streams.
 * The implementation of the blowfish algorithm depends on the 
 * BlowfishCipher class.
 */
public class CryptBlowfish {
	
	// size (in bytes) of one block (uses in the blowfish algorithm)
	private final int blockSize = 8;
	
	// private key to be used for encryption/decryption
	private final String key =
			"CRYPT_BLOWFISH_KEY_PLACEHOLDER";
	
	// Singleton instance of a CryptBlowfish
	private static CryptBlowfish instance = null;
	
	// chunkSize specifies the number of characters that will be
	// read in each iteration when a file/stream should be encrypted
	// or decrypted. 
	// chunkSize should be: chunkSize % blockSize == 0 
	private int chunkSize = blockSize;
	
	private BlowfishCipher cipher =
		new BlowfishCipher(HexCodec.decode(key));
		
	/**
	 * Creates a new instance of CryptBlowfish and stores it
	 * in the instance attribute.
	 */	
	private static CryptBlowfish getInstance() {

		if(instance == null)
			instance = new CryptBlowfish();

		return instance;	
	}

	//  Hide construction.
	private CryptBlowfish() {}

	///////////////////////////
	// encrypting and writing
	///////////////////////////
	
	/**
	 * Calls the method to encrypt an input file specified by its 
	 * absolute path with the singleton instance of the 
	 * CryptBlowfish class.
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
	 * Uses chunkSize (number of characters) of the file for encryption. 
	 *
	 * @param fileName input file
	 * @param encFileName output file
	 * @return File object representing the encrypted file
	 */
	private File encryptFileTo(String fileName, String encFileName) {
		String toEncrypt = "";	// the String to encrypt
		String encrypted = "";	// the encrypted String

		int reading = 0;		// reading progress indicator
		boolean reachedEOF = false; // was whole file read?

		File inFile = new File(fileName);
		File outFile = new File(encFileName);

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {

			fis = new FileInputStream(inFile.getAbsolutePath());
			fos = new FileOutputStream(outFile.getAbsolutePath());

			BufferedInputStream bis = new BufferedInputStream(fis);
			BufferedReader bufferedReader = new BufferedReader(
			                                    new InputStreamReader(bis));

			BufferedOutputStream bos = new BufferedOutputStream(fos);
			BufferedWriter bufferedWriter = new BufferedWriter(
                                                    new OutputStreamWriter(bos));

			char [] readFile = new char[chunkSize];

			while(reachedEOF==false) {

				reading = bufferedReader.read(readFile,0,chunkSize);

				if (reading == -1){
					reachedEOF = true;
				}
				else {

					// Clear string

					toEncrypt = new String();

					// Read just as many bytes as stored in "reading"

					for(int i=0;i<reading;i++)
						toEncrypt = toEncrypt + readFile[i];

					// Add spaces

					for(int i=reading;i<chunkSize;i++)
						toEncrypt = toEncrypt + " ";

					byte [] toEncryptBytes;
					toEncryptBytes = toEncrypt.getBytes();
					
					cipher.encrypt(toEncryptBytes);
					
					encrypted = new String(toEncryptBytes);
					
					bufferedWriter.write(encrypted);

				}

			}
			
			bufferedWriter.close();

		} catch (Exception e) {
            LogManager.log.error("Catched exception while encrypting file!",e);
		} finally {
			if (fis != null)
				try { fis.close(); } catch (IOException e) {}
			if (fos != null)
				try { fos.close(); } catch (IOException e) {}
		}
		
		return outFile;
	}

	/////////////////////////////////
	// decrypting/reading and writing
	/////////////////////////////////
	
	/**
	 * Decrypts an input stream specified by its reader and writes
	 * the result to the specified output stream writer.
	 * Uses chunkSize (number of characters) of the input stream for decryption. 
	 *
	 * @param reader reader of the source from which the data will be decrypted
	 * @param writer writer of the target to which the decrypted data will be written
	 */
	private void decryptReaderTo(BufferedReader reader, Writer writer) {

		String decrypted = "";	// decrypted String
		String encrypted = "";	// encrypted String

		boolean reachedEOF	= false; // was whole file read?
		
		try {
			char [] readFile = new char[chunkSize];
			
			int reading;
			
			while(!reachedEOF) {
				
				reading = reader.read(readFile,0,chunkSize);
				
				if (reading == -1)
					reachedEOF = true;
				else {
					
					int more;
					while (reading < chunkSize
							&& (more = reader.read(readFile, reading, chunkSize - reading)) != -1)
						reading += more;
					
					encrypted = new String(readFile, 0, reading);
					
					byte [] temp = encrypted.getBytes();
					
					cipher.decrypt(temp);
					
					decrypted = new String(temp);
					
					writer.write(decrypted);
				}
				
			}
		} catch(EOFException e) {
		} catch(IOException e) {
            LogManager.log.error("Catched IOException while decrypting reader!",e);
		}

		try {
			writer.close();
		}
		catch(Exception e2)
		{}
	}

	///////////////////////////
	// decrypting and reading
	///////////////////////////
	
	/**
	 * Decrypts an input stream specified by its InputStream object 
	 * and returns a byte array with the decrypted contents.
	 *
	 * @param fis InputStream to decrypt
	 * @return a byte array containing the decypted contents of fis
	 */
	public static byte[] decryptStream(InputStream fis) {
		return getInstance().decryptStreamBytes(fis);
	}	
	
	/**
	 * Decrypts an input stream specified by its InputStream object 
	 * and returns a byte array with the decrypted contents.
	 * Calls decryptReaderTo(reader,writer) with a reader on fis
	 * and writes the result to an internal ByteArrayOutputStream, 
	 * which is returned as a byte array.
	 *
	 * @param fis InputStream to decrypt
	 * @return a byte array containing the decypted contents of fis,
	 *         or null if an error occurred
	 */
	private byte[] decryptStreamBytes(InputStream fis) {
		BufferedReader bufferedReader  	= null;
		
		ByteArrayOutputStream baos 		= null;
		OutputStreamWriter osw 			= null;
		
		try {
			bufferedReader  = new BufferedReader(
			                                                    new InputStreamReader(fis));
			
			baos = new ByteArrayOutputStream();
			osw  = new OutputStreamWriter(baos);
			
			decryptReaderTo(bufferedReader,osw);
		
			return baos.toByteArray();
		}
		catch(Exception e) {
            LogManager.log.error("Catched exception while decrypting stream!",e);
			return null;
		}
		
	}	
	
	///////////////////////////
	// decrypting and reading
	///////////////////////////
	
	/**
	 * Decrypts an input file specified by its absolute path 
	 * and returns a byte array with the decrypted contents.
	 *
	 * @param fileName input file
	 * @return a byte array containing the decypted file contents
	 */
	static public byte[] decryptFile(String fileName) {
		return getInstance().decryptFileBytes(fileName);
	}
	
	/**
	 * Decrypts an input file specified by its absolute path 
	 * and returns a byte array with the decrypted contents.
	 * Creates a stream on the file and calls decryptStream 
	 * for the file stream, which returns the results as a byte 
	 * array.
	 *
	 * @param fileName input file
	 * @return a byte array containing the decypted file contents
	 */
	private byte[] decryptFileBytes(String fileName) {
		FileInputStream fis 			= null;
		File inFile = new File(fileName);
		
		try {
			fis = new FileInputStream(inFile.getAbsolutePath());			
			
			return decryptStream(new BufferedInputStream(fis));
			
		} 
		catch (Exception e) {
            LogManager.log.error("Catched exception while decrypting file!",e);
		}
		finally {
			if (fis != null)
				try { fis.close(); } catch (IOException e) {}
		}
		
		return null;
	}	
	
	/////////////////////////
	// decrypting and writing
	/////////////////////////
	
	/**
	 * Decrypts an input file specified by its absolute path 
	 * and writes the decrypted stream to specified file.
	 *
	 * @param fileName input file
	 * @param decFileName output file
	 * @return File object representing the decrypted file
	 */
	static public File decryptFile(String fileName, String decFileName) {
		return getInstance().decryptFileTo(fileName, decFileName);
	}

	/**
	 * Decrypts an input file specified by its absolute path 
	 * and writes the decrypted stream to specified file.
	 * Decrypts the stream with decryptReaderTo(reader,writer), 
	 * by handing over the file streams reader and writer.
	 *
	 * @param fileName input file
	 * @param decFileName output file
	 * @return File object representing the decrypted file
	 */
	private File decryptFileTo(String fileName, String decFileName) {
		FileInputStream fis 			= null;
		
		// local buffer
		BufferedReader bufferedReader  	= null;
		
		File inFile = new File(fileName);
		
		FileOutputStream fos 			= null;
		BufferedOutputStream bos 		= null;
		
		File outFile = new File(decFileName);
		
		try {
			
			fis = new FileInputStream(inFile.getAbsolutePath());			
			bufferedReader = new BufferedReader(new InputStreamReader(
                                                new BufferedInputStream(fis)));
			
			fos = new FileOutputStream(outFile.getAbsolutePath());
			bos = new BufferedOutputStream(fos);
			
			decryptReaderTo(bufferedReader,new BufferedWriter(new OutputStreamWriter(bos)));
			
		} 
		catch (Exception e) {
            LogManager.log.error("Catched exception while decrypting file!",e);
		}
		finally {
			if (fis != null)
				try { fis.close(); } catch (IOException e) {}
		}
		
		return outFile;
	}

	public static final void main( String[] args )
	{
		String encrFile = null;
		String decrFile = null;

		if ( 3 == args.length )
		{
			encrFile = args[1];
			decrFile = args[2];
			if ( "encrypt".equalsIgnoreCase( args[0] ) )
				getInstance().encryptFileTo( encrFile, decrFile );
			else if ( "decrypt".equalsIgnoreCase( args[0] ) )
				getInstance().decryptFileTo( encrFile, decrFile );
		}
	}

}
