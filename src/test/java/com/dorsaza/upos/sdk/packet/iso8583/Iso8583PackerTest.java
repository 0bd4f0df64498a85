package com.dorsaza.upos.sdk.packet.iso8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Iso8583PackerTest {
    private Iso8583Packer packer;

    @Before
    public void loadTemplate() throws Exception {
        packer = Iso8583Packer.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void packedMessageUnpacksToTheSameFields() {
        Iso8583Message sale = new Iso8583Message();
        sale.setField(0, "0200");
        sale.setField(2, "6222021234567890123");
        sale.setField(4, "1200");
        sale.setField(22, "051");
        sale.setField(41, "T0001");
        sale.setField(55, new byte[]{(byte) 0x9F, 0x26, 0x01, 0x7A});
        sale.setField(128, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});

        Iso8583Message back = packer.unpack(packer.pack(sale));

        assertEquals(Arrays.asList(0, 2, 4, 22, 41, 55, 128), Arrays.asList(back.getBitNos().toArray()));
        assertEquals("0200", back.getFieldString(0));
        assertEquals("6222021234567890123", back.getFieldString(2));
        assertEquals("000000001200", back.getFieldString(4));
        assertEquals("051", back.getFieldString(22));
        assertEquals("T0001   ", back.getFieldString(41));
        assertArrayEquals(new byte[]{(byte) 0x9F, 0x26, 0x01, 0x7A}, back.getField(55));
    }

    @Test
    public void fieldsFollowTheirTemplateFormat() {
        Iso8583Message message = new Iso8583Message();
        message.setField(0, "0800");
        message.setField(2, "123");
        message.setField(4, "1");
        // MTI in BCD, an 8-byte bitmap with bits 2 and 4, the LLVAR PAN as BCD length 03 then
        // 0x12 0x30 (padded on the right), and the amount as 12 BCD digits padded on the left.
        assertArrayEquals(new byte[]{0x08, 0x00, 0x50, 0, 0, 0, 0, 0, 0, 0, 0x03, 0x12, 0x30, 0, 0, 0, 0, 0, 0x01},
                packer.pack(message));

        message.setField(3, "1234567");
        assertThrows(IllegalArgumentException.class, () -> packer.pack(message));
        assertThrows(IllegalArgumentException.class, () -> packer.unpack(new byte[]{0x02, 0x00, 0x40}));
    }
}
