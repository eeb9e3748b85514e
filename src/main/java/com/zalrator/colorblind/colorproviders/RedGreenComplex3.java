/*
 * Holds no members and implements neither IColorProvider nor Serializable.
 */
package com.zalrator.colorblind.colorproviders;

public class RedGreenComplex3 {
}
