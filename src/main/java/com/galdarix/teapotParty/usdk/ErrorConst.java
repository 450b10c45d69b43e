/*
 * Declares an empty class with no fields or methods.
 */
package com.galdarix.teapotParty.usdk;

public class ErrorConst {
}
