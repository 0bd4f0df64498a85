/*
 * Holds settings for a random number source and, on initialize, creates either a SecureRandom for
 * the named algorithm (and provider, when one is set) or a plain java.util.Random. Which of the
 * random and secureRandom fields initialize sets depends on secure; the other stays null.
 */
package cn.com.lanbemex.foundation.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Random;

public class RandomNum
{
  private Long longSeed = null;

  private Float floatSeed = null;

  private boolean enabled = false;

  private long maxLength = 100L;

  private long minLength = 0L;

  private String algorithm = null;

  private String provider = null;

  private boolean secure = false;

  private Random random = null;

  private SecureRandom secureRandom = null;

  public final void initialize()
    throws Exception
  {
    if (this.secure) {
      try {
        if (this.provider != null)
          this.secureRandom = 
            SecureRandom.getInstance(this.algorithm, this.provider);
        else
          this.secureRandom = SecureRandom.getInstance(this.algorithm);
      }
      catch (NoSuchAlgorithmException e) {
        // Lookup failures are rethrown as a plain Exception carrying only the original message, so
        // the cause and exception type are lost.
        throw new Exception(e.getMessage());
      }
      catch (NoSuchProviderException e) {
        throw new Exception(e.getMessage());
      }
    }
    else {
      this.random = new Random();
    }
  }
}
