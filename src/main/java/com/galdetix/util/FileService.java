package com.galdetix.util;

import java.io.File;

/**
 * Gives access to a single file and a way to empty it.
 */
public interface FileService {
	/**
	 * @return The file we'll write to
	 */
	public File getFile();

	/**
	 * Clears out the contents of the file
	 */
	public void clearFile();
}
