/*
 * An empty class holding an empty nested Builder; neither declares any members.
 */
package com.zaldavan.gxydbs.tools.share2;

public class Share2 {

    public static class Builder {

    }
}
