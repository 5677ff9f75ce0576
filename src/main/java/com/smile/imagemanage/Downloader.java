/*
 * Downloads the resource at a URI and returns its raw bytes.
 */
package com.smile.imagemanage;

public interface Downloader {

	byte[] download(String uri);
}
