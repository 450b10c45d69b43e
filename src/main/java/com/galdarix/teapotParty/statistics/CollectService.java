/*
 * Declares an empty class with no fields or methods.
 */
package com.galdarix.teapotParty.statistics;

public class CollectService {
}
