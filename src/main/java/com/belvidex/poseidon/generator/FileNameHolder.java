package com.belvidex.poseidon.generator;

import java.io.File;

/**
 * Singleton class to hold the filename for generation 
 * through the preperator and the generator.
 * 
 */
public class FileNameHolder {
	
	private static FileNameHolder instance;
	
	/**
	 * Holds the current filename for which code IS BEING generated.
	 */
	private String fileName = null;

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized FileNameHolder getInstance() {
		if (instance == null) {
			instance = new FileNameHolder();
		}
		return instance;
	}
	
	private FileNameHolder() {
		
	}
	
	/**
	 * Set the filename.
	 * 
	 * @param string
	 */
	public void setFileName(String string) {
		// One shared value for the whole program. It is null until set, and each call overwrites
		// the last.
		this.fileName = string;
	}
	
	/**
	 * Return the filename
	 * 
	 * @return The filename.
	 */
	public String getFileName() {
		return this.fileName;
	}
	
	/**
	 * Return the local path separator as a string. This can be used to build
	 * up multi folder filenames without being system dependent.
	 * 
	 * @return <b>on unix</b> a forward slash, <b>on win</b> a backward slash.
	 */
	public String getFileSeparator() {
		return File.separator;
	}

}
