// Stand-in for the JPEG codec com.sun.image.codec.jpeg: written from the project's calls, not from the library's source.
package com.sun.image.codec.jpeg;

/**
 * Thrown when an image cannot be encoded in the asked format.
 */
public class ImageFormatException extends RuntimeException {

    public ImageFormatException(String message) {
        super(message);
    }
}
