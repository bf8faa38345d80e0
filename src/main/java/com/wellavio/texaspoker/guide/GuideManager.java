/*
 * Declares an empty class in the guide package, with no fields or methods.
 */
package com.wellavio.texaspoker.guide;

public class GuideManager{
}
