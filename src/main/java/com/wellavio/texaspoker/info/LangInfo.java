/*
 * Declares an empty class with no fields or methods.
 */
package com.wellavio.texaspoker.info;

public class LangInfo {
}
