package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 *
 * 视图回收器接口
 *
 */
public interface IViewReclaimer {
}
