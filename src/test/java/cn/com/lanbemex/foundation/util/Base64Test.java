package cn.com.lanbemex.foundation.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Base64Test {
    /** One, two and three trailing bytes take the three padding branches of the encoder. */
    @Test
    public void encodesLikeTheStandardCodecForEveryPadding() {
        for (String s : new String[] {"M", "Ma", "Man", "纳税人"}) {
            byte[] data = s.getBytes(StandardCharsets.UTF_8);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), Base64.encodeToString(data));
        }
    }
}
