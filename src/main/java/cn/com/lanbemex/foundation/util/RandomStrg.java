/*
 * Parses a character specification and creates the random source for string generation. parseSpec
 * accepts "all", a leading run of three-character ranges such as a-z, and then
 * whitespace-separated characters, recording ranges in two parallel lists and characters in a
 * 30-slot array; initialize picks a SecureRandom or a java.util.Random.
 */
package cn.com.lanbemex.foundation.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class RandomStrg
{
  private boolean allChars = false;

  private Integer length = new Integer(8);

  private ArrayList rangeStarts = null;

  private ArrayList rangeEnds = null;

  private char[] chars = null;

  private int charCount = 0;

  private boolean flag = false;

  private String algorithm = null;

  private String provider = null;

  private boolean secure = false;

  private Random random = null;

  private SecureRandom secureRandom = null;

  public final void initialize()
    throws Exception
  {
    // The SecureRandom is stored in the random field, which accepts it as a subclass of Random, so
    // secureRandom stays null in both branches.
    if (this.secure) {
      try {
        if (this.provider != null)
          this.random = 
            SecureRandom.getInstance(this.algorithm, this.provider);
        else
          this.random = SecureRandom.getInstance(this.algorithm);
      }
      catch (NoSuchAlgorithmException e) {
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

  public final void parseSpec(String enabledChars)
  {
    String chars = enabledChars;
    this.rangeStarts = new ArrayList(3);
    this.rangeEnds = new ArrayList(3);
    boolean found = true;

    // "all" sets allChars and skips both the range lists and the character array, which stays
    // null.
    if (enabledChars.compareTo("all") == 0)
    {
      this.allChars = true;
      found = false;
    }
    else if ((enabledChars.length() > 2) && (enabledChars.charAt(1) == '-') && (enabledChars.charAt(0) != '\\'))
    {
      found = true;
      // Each pass consumes one start-dash-end triple: "a-zA-Z" records (a,z), then (A,Z), and
      // stops; "a-z xy" records (a,z) and leaves " xy" for the tokenizer, since its second
      // character is not '-'.
      while ((found) && (chars.length() > 2) &&
        (chars.charAt(1) == '-') && (chars.charAt(0) != '\\')) {
        this.rangeStarts.add(new Character(chars.charAt(0)));
        this.rangeEnds.add(new Character(chars.charAt(2)));
        if (chars.length() > 3) {
          chars = chars.substring(3);
        }
        else {
          found = false;
        }
      }

    }

    if (found) {
      this.chars = new char[30];
      StringTokenizer tok = new StringTokenizer(chars);
      while (tok.hasMoreTokens()) {
        String next = tok.nextToken();
        // Tokens split on whitespace; a multi-character token contributes '-' followed only by its
        // first character, and a single-character token contributes itself. More than 30 entries
        // in total overflow the array with ArrayIndexOutOfBoundsException.
        if (next.length() > 1) {
          this.chars[(this.charCount++)] = '-';
          this.chars[(this.charCount++)] = next.charAt(0);
        } else {
          this.chars[(this.charCount++)] = next.charAt(0);
        }
      }
    }

    if ((this.rangeStarts == null) && (this.chars == null))
      parseSpec("");
  }
}
