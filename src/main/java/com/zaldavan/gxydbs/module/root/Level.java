/*
 * Five package-private constants, PLONE to PLFIVE, with no fields or methods.
 */
package com.zaldavan.gxydbs.module.root;

enum Level {
    PLONE,
    PLTWO,
    PLTHREE,
    PLFOUR,
    PLFIVE;
}
