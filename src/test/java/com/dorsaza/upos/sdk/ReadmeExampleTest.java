package com.dorsaza.upos.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorsaza.upos.sdk.action.cardslot.ReadCardAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnTextAction;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.packet.iso8583.Iso8583Packer;
import com.dorsaza.upos.sdk.packet.iso8583.bcd.BcdUtils;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;
import com.dorsaza.upos.sdk.printer.FontConfig;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.uapi.DeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;

/**
 * The README example: bind the SDK to the stand-in device service, print a line, read a swiped
 * card and pack an ISO 8583 sale for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadmeExampleTest {

    @Test
    public void printReadCardAndPackASale() throws Exception {
        DeviceService device = DeviceLogin.login();
        System.out.println("bound to the device service, logged in");

        PrinterManager printer = new PrinterManager();
        printer.initPrinter();
        new SetPrnTextAction("SALE  TOTAL 12.00", new FontConfig()).execute(null);
        printer.startPrint(ret -> System.out.println("print result " + ret + ", page " + device.printedPages.get(0)));
        shadowOf(Looper.getMainLooper()).idle();

        device.swipe(null, "6222021234567890123D2512", null);
        CardInfoEntity[] card = new CardInfoEntity[1];
        new ReadCardAction(30, Collections.singleton(CardSlotTypeEnum.SWIPE), new HashSet<Object>(Collections.singleton(CardTypeEnum.MAG_CARD)),
                (code, entity) -> card[0] = entity, null).execute(null);
        String track2 = card[0].getTrack2();
        System.out.println("card read: " + card[0].getCardType() + " track 2 " + track2);

        Iso8583Message sale = new Iso8583Message();
        sale.setField(0, "0200");
        sale.setField(2, track2.substring(0, track2.indexOf('D')));
        sale.setField(3, "000000");
        sale.setField(4, "1200");
        sale.setField(35, track2);
        sale.setField(41, "T0001");
        byte[] packed = Iso8583Packer.getInstance(RuntimeEnvironment.getApplication()).pack(sale);
        System.out.println("ISO 8583 sale: " + new String(BcdUtils.unpackHex(packed)));
        assertEquals("6222021234567890123", Iso8583Packer.getInstance(RuntimeEnvironment.getApplication()).unpack(packed).getFieldString(2));
    }
}
