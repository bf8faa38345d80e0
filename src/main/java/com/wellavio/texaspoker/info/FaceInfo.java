/*
 * Pairs a face id with its name, with no behaviour.
 */
package com.wellavio.texaspoker.info;

public class FaceInfo {

	public int id;
	public String name;
}
