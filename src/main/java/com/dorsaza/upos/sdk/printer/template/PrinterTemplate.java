/*
 * Marker interface with no methods; AbsPrinterTemplate implements it.
 */
package com.dorsaza.upos.sdk.printer.template;

import com.dorsaza.upos.sdk.BaseInterface;

public interface PrinterTemplate extends BaseInterface {

}
