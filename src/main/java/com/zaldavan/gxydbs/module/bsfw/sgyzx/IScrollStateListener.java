package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 *
 * 列表滚动状态监听器接口
 *
 */
public interface IScrollStateListener {
}
