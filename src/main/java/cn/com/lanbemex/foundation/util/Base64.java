/*
 * Encodes byte arrays as standard Base64 text with '=' padding, using lookup tables built once in
 * the static initializer. encode turns each full three-byte group into four alphabet characters,
 * then handles one or two trailing bytes with padding, and encodeToString wraps the resulting
 * ASCII bytes in a String built with the platform default charset.
 */
package cn.com.lanbemex.foundation.util;

public final class Base64
{
  private static byte[] decodeTable = new byte[255];
  private static byte[] encodeTable = new byte[64];

  /**
   * Builds the Base64 alphabet in both directions: decodeTable maps 'A'-'Z', 'a'-'z', '0'-'9', '+'
   * and '/' to 0-63 and every other index to -1, and encodeTable maps 0-63 back to those
   * characters.
   */
  static
  {
    int i;
    for (i = 0; i < 255; i++)
      decodeTable[i] = -1;
    for (i = 90; i >= 65; i--)
      decodeTable[i] = (byte)(i - 65);
    for (i = 122; i >= 97; i--)
      decodeTable[i] = (byte)(i - 97 + 26);
    for (i = 57; i >= 48; i--)
      decodeTable[i] = (byte)(i - 48 + 52);
    decodeTable[43] = 62;
    decodeTable[47] = 63;
    for (i = 0; i <= 25; i++)
      encodeTable[i] = (byte)(65 + i);
    int j = 0;
    for (i = 26; i <= 51; i++)
      encodeTable[i] = (byte)(97 + j++);
    j = 0;
    for (i = 52; i <= 61; i++)
      encodeTable[i] = (byte)(48 + j++);
    encodeTable[62] = 43;
    encodeTable[63] = 47;
  }

  public static String encodeToString(byte[] data)
  {
    return new String(encode(data));
  }

  /**
   * Throws NullPointerException on a null array; an empty array gives an empty result.
   */
  public static byte[] encode(byte[] data)
  {
    int bitCount = data.length * 8;
    int remainder = bitCount % 24;
    int groupCount = bitCount / 24;
    byte[] encoded = null;
    // Output holds four bytes per started 24-bit group: 5 input bytes give 40 bits, groupCount 1
    // and remainder 16, so 8 output bytes, the last one '='.
    if (remainder != 0)
      encoded = new byte[(groupCount + 1) * 4];
    else
      encoded = new byte[groupCount * 4];
    int inIndex = 0;
    int first = 0;
    int second = 0;
    int group = 0;
    byte third;
    int outIndex;
    for (group = 0; group < groupCount; group++)
    {
      inIndex = group * 3;
      first = data[inIndex];
      second = data[(inIndex + 1)];
      third = data[(inIndex + 2)];

      int lowNibble = second & 0xF;
      int lowBits = first & 0x3;

      outIndex = group * 4;

      // Bytes arrive sign-extended as ints, so a negative byte drags ones in on the arithmetic
      // shift; the XOR clears those bits in the low byte, e.g. first = -1 gives 0xFFFFFF3F, cast
      // to 63, the same as unsigned 0xFF >> 2.
      byte sextet1 = (byte)((first & 0xFFFFFF80) == 0 ? first >> 2 : (first >> 2 ^ 0xC0));
      byte sextet2 = (byte)((second & 0xFFFFFF80) == 0 ? second >> 4 : (second >> 4 ^ 0xF0));
      byte sextet3 = (byte)((third & 0xFFFFFF80) == 0 ? third >> 6 : (third >> 6 ^ 0xFC));

      encoded[outIndex] = encodeTable[sextet1];

      // The second character joins the first byte's low two bits (as bits 4-5) with the second
      // byte's high nibble; the third joins the second byte's low nibble with the third byte's top
      // two bits, and the fourth takes the third byte's low six bits.
      encoded[(outIndex + 1)] = encodeTable[(sextet2 | lowBits << 4)];

      encoded[(outIndex + 2)] = encodeTable[(lowNibble << 2 | sextet3)];

      encoded[(outIndex + 3)] = encodeTable[(third & 0x3F)];
    }

    // After the loop group equals groupCount, so these indices point at the first unconsumed input
    // byte and the first unused output slot.
    inIndex = group * 3;

    outIndex = group * 4;

    // One leftover byte (remainder 8) yields two characters, the second holding its low two bits
    // with zeros below, followed by two '=' pad bytes.
    if (remainder == 8)
    {
      first = data[inIndex];
      int lowBits = first & 0x3;
      byte sextet1 = (byte)((first & 0xFFFFFF80) == 0 ? first >> 2 : (first >> 2 ^ 0xC0));
      encoded[outIndex] = encodeTable[sextet1];
      encoded[(outIndex + 1)] = encodeTable[(lowBits << 4)];
      encoded[(outIndex + 2)] = 61;
      encoded[(outIndex + 3)] = 61;
    }
    else {
      // Whole bytes leave a remainder of only 0, 8 or 16; 0 means no tail, so the output is
      // already complete. For 16, two leftover bytes yield three characters and one '='.
      if (remainder != 16) return encoded;
      first = data[inIndex];
      second = data[(inIndex + 1)];
      int lowNibble = second & 0xF;
      int lowBits = first & 0x3;
      byte sextet1 = (byte)((first & 0xFFFFFF80) == 0 ? first >> 2 : (first >> 2 ^ 0xC0));
      byte sextet2 = (byte)((second & 0xFFFFFF80) == 0 ? second >> 4 : (second >> 4 ^ 0xF0));
      encoded[outIndex] = encodeTable[sextet1];
      encoded[(outIndex + 1)] = encodeTable[(sextet2 | lowBits << 4)];
      encoded[(outIndex + 2)] = encodeTable[(lowNibble << 2)];
      encoded[(outIndex + 3)] = 61;
    }

    return encoded;
  }
}
