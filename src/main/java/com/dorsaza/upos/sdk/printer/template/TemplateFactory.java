/*
 * Empty class implementing ResultInfo, with no members of its own.
 */
package com.dorsaza.upos.sdk.printer.template;

import com.dorsaza.upos.sdk.ResultInfo;

public class TemplateFactory implements ResultInfo{

}
