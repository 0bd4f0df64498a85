/*
 * Value object with four string fields, set through a(String), b(String), c(String) and d(String),
 * whose toString labels them with strings from a table built in the static initializer. The
 * getters follow fields, not method names: a() returns a, b() returns c and c() returns d, and
 * field b is read only by toString.
 */
package cn.jiguang.a.a.a;

public final class b
{
    /**
     * Four strings used as labels by toString, filled once by the static initializer.
     */
    private static final String[] e;
    private String a;
    private String b;
    private String c;
    private String d;

    static
    {
        // Same scheme as in class a: each character is XORed with a five-value key picked by
        // position mod 5, and the interned strings are stored into slots 0 to 3 in order. The last
        // state publishes the array to e.
        String[] decoded = new String[4];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer: while (true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decoding;
            if (length == 1)
            {
                pos = 0;
                decoding = 1;
            }
            else
            {
                pos = 0;
                decoding = 0;
            }
            while (true)
            {
                if (decoding != 0)
                {
                    // One pass XORs the character at pos with the key for keyIndex mod 5, then pos
                    // moves to the next position.
                    int keyIndex = pos;
                    while (true)
                    {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 66;
                                break;
                            case 2:
                                key = 117;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 102;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = 0;
                    continue;
                }
                if (length <= pos)
                {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            index = 2;
                            state = 1;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            e = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
    }

    public final String a() {
        return this.a;
    }

    public final void a(final String a) {
        this.a = a;
    }

    public final void b(final String b) {
        this.b = b;
    }

    public final String b() {
        return this.c;
    }

    public final void c(final String c) {
        this.c = c;
    }

    public final String c() {
        return this.d;
    }

    public final void d(final String d) {
        this.d = d;
    }

    @Override
    public final String toString() {
        // Uses the table entries in the order 1, 3, 0, 2, each followed by a field value closed
        // with a single quote, and ends with '}'.
        return new StringBuilder(e[1]).append(this.a).append('\'').append(e[3]).append(this.b).append('\'').append(e[0]).append(this.c).append('\'').append(e[2]).append(this.d).append('\'').append('}').toString();
    }
}
