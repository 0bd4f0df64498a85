/*
 * Read-only font setting: size MIDDLE and NOT_BOLD by default, with getters and no setters.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.ResultInfo;

public class FontConfig implements ResultInfo {
	private FontSizeEnum size = FontSizeEnum.MIDDLE;
	private BoldEnum bold = BoldEnum.NOT_BOLD;
	/**
	 * @return the size
	 */
	public FontSizeEnum getSize() {
		return size;
	}
	/**
	 * @return the bold
	 */
	public BoldEnum getBold() {
		return bold;
	}
	
}
