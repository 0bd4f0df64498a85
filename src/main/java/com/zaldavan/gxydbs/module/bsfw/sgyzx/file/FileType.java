package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

/** The kind of a sent file, carried in its message's "fileType" extra. */
public enum FileType {
    video, audio, other
}
