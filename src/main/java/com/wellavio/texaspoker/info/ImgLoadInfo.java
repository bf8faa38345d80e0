/*
 * Bundles an image id and path with an arbitrary data object for one image load.
 */
package com.wellavio.texaspoker.info;

public class ImgLoadInfo {

	public Object data;
	public int imgId;
	public String path;
}
