/*
 * Declares no fields or methods, so it holds no values.
 */
package com.dorsaza.synthpayplugin.res;

public class SynthPayID {
}
