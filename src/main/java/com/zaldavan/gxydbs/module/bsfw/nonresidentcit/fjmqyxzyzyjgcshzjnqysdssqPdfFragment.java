package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

/**
 * The PDF and submit page of this application, under the name this package's form and the saved
 * applications list open; the page is
 * {@link com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq.fjmqyxzyzyjgcshzjnqysdssqPdfFragment}.
 */
public class fjmqyxzyzyjgcshzjnqysdssqPdfFragment
		extends com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq.fjmqyxzyzyjgcshzjnqysdssqPdfFragment {
}
