/*
 * Non-instantiable class whose only member is a static commons-logging logger for itself.
 */
package cn.com.lanbemex.foundation.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUtil
{
  private static final transient Log log = LogFactory.getLog(FileUtil.class);

  private FileUtil() {
  }
}
