/*
 * Non-instantiable class that, at class load, builds shared RandomNum and RandomStrg instances and
 * initializes both, ignoring any exception.
 */
package cn.com.lanbemex.foundation.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysUtil
{
  private static final transient Log log = LogFactory.getLog(SysUtil.class);

  private static RandomNum randomNum = new RandomNum();

  private static RandomStrg randomString = null;
  static {
    // With the default secure=false, initialize only creates a java.util.Random; any exception
    // would be swallowed here and leave the generator field null.
    try {
      randomNum.initialize();
    } catch (Exception e) {
    }
    randomString = new RandomStrg();
    randomString.parseSpec("");
    try {
      randomString.initialize(); } catch (Exception e) {
    }
  }

  private SysUtil()
  {
  }
}
