/*
 * Declares a public class in the update package with no members.
 */
package com.garvanex.update;

public class Version {
}
