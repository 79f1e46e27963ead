/*
 * Exercises the bundled garveren.* library under Robolectric with no terminal attached. slip()
 * builds a small receipt through the app's POSPrinterData, and GarverenFormatter turns its JSON
 * into raw ESC/POS bytes and into framed D10 messages, whose layout the tests walk byte by byte.
 * invoice() builds a two-line SalesDocument that the document tests discount, total, tax, pay,
 * encode as a QR payload and pass through a Parcel. The remaining tests each take one piece on its
 * own: Fractional amounts, FileUtils, audit records, the monthly XML report, error texts, menu
 * code tables and WifiManagerUtils.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.gardelor.pumadroid_t5.lib.POSPrinterData;

import garveren.common.lib.ErrorMessage;
import garveren.common.lib.Errors;
import garveren.common.lib.R;
import garveren.common.lib.d10.MessageBuilder;
import garveren.common.lib.d10.models.EscPosCommands;
import garveren.common.lib.d10.models.SlipContent;
import garveren.common.lib.d10.util.GarverenFormatter;
import garveren.common.lib.edocument.PaymentType;
import garveren.common.lib.edocument.models.AddressInfo;
import garveren.common.lib.edocument.models.AdjustmentItem;
import garveren.common.lib.edocument.models.BuyerInfo;
import garveren.common.lib.edocument.models.DocInfo;
import garveren.common.lib.edocument.models.DocType;
import garveren.common.lib.edocument.models.DocumentDetail;
import garveren.common.lib.edocument.models.IdType;
import garveren.common.lib.edocument.models.PaymentItem;
import garveren.common.lib.edocument.models.SaleItem;
import garveren.common.lib.edocument.models.SalesDocument;
import garveren.common.lib.edocument.models.SellerInfo;
import garveren.common.lib.edocument.models.TaxType;
import garveren.common.lib.edocument.models.VatInfo;
import garveren.common.lib.edocument.models.VatTotalInfo;
import garveren.common.lib.log.audit.AuditCodeHigh;
import garveren.common.lib.log.audit.AuditCodeInfo;
import garveren.common.lib.log.audit.AuditCodeUrgent;
import garveren.common.lib.log.audit.AuditCodeWarn;
import garveren.common.lib.log.audit.AuditFormatException;
import garveren.common.lib.log.audit.AuditItem;
import garveren.common.lib.log.audit.AuditLogLevel;
import garveren.common.lib.log.audit.AuditSource;
import garveren.common.lib.monthlyreport.AmountData;
import garveren.common.lib.monthlyreport.DocumentAmountType;
import garveren.common.lib.monthlyreport.InfoReceipt;
import garveren.common.lib.monthlyreport.InfoReceiptType;
import garveren.common.lib.monthlyreport.Okc;
import garveren.common.lib.monthlyreport.PaymentTypeAmountType;
import garveren.common.lib.monthlyreport.Report;
import garveren.common.lib.monthlyreport.Sale;
import garveren.common.lib.monthlyreport.TaxDetail;
import garveren.common.lib.monthlyreport.TaxPayer;
import garveren.common.lib.number.Fractional;
import garveren.common.lib.utils.WifiManagerUtils;
import garveren.communicationprtcl.appl.models.MenuItem;
import garveren.communicationprtcl.appl.utils.FeeTypeUtils;
import garveren.communicationprtcl.appl.utils.FileUtils;
import garveren.communicationprtcl.appl.utils.InfoQueryTypeUtils;
import garveren.communicationprtcl.appl.utils.MaintenanceTypeUtils;
import garveren.communicationprtcl.appl.utils.SlipTypeUtils;
import garveren.communicationprtcl.appl.utils.TranTypeUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.simpleframework.xml.core.Persister;

/** The jobs of the bundled POS library garveren.* that need no terminal: documents, audit, report, texts, WiFi. */
@RunWith(RobolectricTestRunner.class)
public class PosLibraryTest {
    /**
     * Holds the logo file that slip() writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A run of n spaces, used to build the 42-column padded lines the formatter is expected to
     * produce.
     */
    private static String spaces(int n) {
        return String.join("", Collections.nCopies(n, " "));
    }

    /** A slip as the app's POSPrinterData writes it: a centred bold total, a left/right line, a paper skip, a logo. */
    private String slip(int extraLines) throws Exception {
        // A 16×2 image whose first 4 columns are black and the rest white, so the expected image
        // bytes stay fixed.
        BufferedImage logo = new BufferedImage(16, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 2; y++) logo.setRGB(x, y, x < 4 ? 0x000000 : 0xFFFFFF);
        File png = tmp.newFile("logo.png");
        ImageIO.write(logo, "png", png);

        POSPrinterData data = new POSPrinterData();
        data.addText("TOPLAM", POSPrinterData.Font.Normal, POSPrinterData.Align.Center, true, false, true);
        // The last flag is false, so "Tarih" ends without a line break and the right-aligned date
        // that follows completes the same printed line.
        data.addText("Tarih", POSPrinterData.Font.Small, POSPrinterData.Align.Left, false, false, false);
        data.addText("16.12.2026", POSPrinterData.Font.Small, POSPrinterData.Align.Right, false, false, true);
        for (int i = 0; i < extraLines; i++) {
            data.addText("Satir " + i, POSPrinterData.Font.Small, POSPrinterData.Align.Left, false, false, true);
        }
        data.addPaperSkip(2);
        data.addImage(png.getPath(), POSPrinterData.Align.Center, 0, 16, 2);
        return data.toString(1);
    }

    @Test
    public void slipBecomesEscPosBytes() throws Exception {
        // In the normal font a line has 42 columns, so the centred "TOPLAM" (6 characters) gets 18
        // spaces on each side.
        byte[] out = GarverenFormatter.convertToESCPOSFormat(slip(0).getBytes(StandardCharsets.UTF_8));

        ByteArrayOutputStream exp = new ByteArrayOutputStream();
        exp.write(EscPosCommands.LINE_SPACE_24);
        exp.write(EscPosCommands.TXT_FONT_A);
        exp.write(EscPosCommands.TXT_BOLD_ON);
        exp.write(EscPosCommands.TXT_U_OFF);
        exp.write((spaces(18) + "TOPLAM" + spaces(18) + "\n").getBytes(StandardCharsets.US_ASCII));
        // Each addText call writes its own style header, so the two small-font calls that make up
        // one line put the header twice before the joined text.
        for (int i = 0; i < 2; i++) {
            exp.write(EscPosCommands.LINE_SPACE_24);
            exp.write(EscPosCommands.TXT_FONT_B);
            exp.write(EscPosCommands.TXT_BOLD_OFF);
            exp.write(EscPosCommands.TXT_U_OFF);
        }
        // 5 + 27 + 10 = 42: the left text and the right-aligned date share one line.
        exp.write(("Tarih" + spaces(27) + "16.12.2026\n").getBytes(StandardCharsets.US_ASCII));
        // The paper skip of 2 comes out as these three line feeds.
        exp.write("\n\n\n".getBytes(StandardCharsets.US_ASCII));
        exp.write(EscPosCommands.PRINTER_PRINT_IMAGE);
        // Image bytes for the 16×2 logo, compared exactly as given.
        exp.write(new byte[]{0, 2, 0, 2, 0, (byte) 0xF0, 0, (byte) 0xF0, 0});
        assertArrayEquals(exp.toByteArray(), out);
    }

    @Test
    public void slipBecomesD10SlipBlockFrames() throws Exception {
        // The 30 extra lines plus the total and the date make 32 printed lines, which the
        // formatter splits over two frames.
        byte[] json = slip(30).getBytes(StandardCharsets.UTF_8);
        List<byte[]> frames = GarverenFormatter.convertToD10Format("1234", 7, Collections.singletonList(new SlipContent(2, json)));

        assertEquals(2, frames.size());
        List<String> lines = new ArrayList<>();
        for (int n = 0; n < frames.size(); n++) {
            byte[] f = frames.get(n);
            // Each frame opens with byte 2 and closes with byte 3.
            assertEquals(2, f[0]);
            assertEquals(3, f[f.length - 1]);
            // Bytes 1–2 hold the frame length minus six: one start byte, two length bytes, two CRC
            // bytes and one end byte.
            assertEquals(f.length - 6, MessageBuilder.byteArrayToHex(f, 1, 2));
            // The CRC is computed over the bytes from offset 1 up to just before itself, and it
            // sits in the two bytes before the end byte.
            assertEquals(MessageBuilder.getCRC16(MessageBuilder.getBytesFromOffset(f, 1, f.length - 4), 2), MessageBuilder.byteArrayToHex(f, f.length - 3, 2));
            // The terminal number "1234" is left-padded with zeros to 12 characters.
            assertEquals("000000001234", MessageBuilder.byteArrayToString(f, 3, 12));
            assertEquals(0xFF8A73, MessageBuilder.byteArrayToHex(f, 15, 3));
            // The block length field has a variable width; getLengthOffset gives how many bytes it
            // takes, and the block must end exactly at the CRC.
            int dataLen = MessageBuilder.getDataBlockLen(f, 18);
            int pos = 18 + MessageBuilder.getLengthOffset(dataLen);
            assertEquals(f.length - 3, pos + dataLen);
            assertEquals(0xDF8208, MessageBuilder.byteArrayToHex(f, pos, 3));
            // This field carries the 7 passed to convertToD10Format.
            assertEquals(7, MessageBuilder.byteArrayToHex(f, pos + 4, 3));
            assertEquals(0xDFEE1E, MessageBuilder.byteArrayToHex(f, pos + 7, 3));
            // The slip type 2 from SlipContent is stored in BCD.
            assertEquals(2, MessageBuilder.convertBcdToInt(f, pos + 11, 1));
            assertEquals(0xDFEE20, MessageBuilder.byteArrayToHex(f, pos + 12, 3));
            // The byte after this tag numbers the frames from 0.
            assertEquals(n, f[pos + 16]);
            assertEquals(0xDFEE21, MessageBuilder.byteArrayToHex(f, pos + 17, 3));
            int blockLen = MessageBuilder.getDataBlockLen(f, pos + 20);
            int at = pos + 20 + MessageBuilder.getLengthOffset(blockLen);
            assertEquals(f.length - 3, at + blockLen);
            // Each line is a record made of 3, 3, a length byte and then that many ISO-8859-1
            // characters.
            while (at < pos + dataLen) {
                assertEquals(3, f[at]);
                assertEquals(3, f[at + 1]);
                lines.add(new String(f, at + 3, f[at + 2], StandardCharsets.ISO_8859_1));
                at += 3 + f[at + 2];
            }
        }
        assertEquals(32, lines.size());
        assertEquals(spaces(18) + "TOPLAM" + spaces(18), lines.get(0));
        assertEquals("Tarih" + spaces(27) + "16.12.2026", lines.get(1));
        // Lines are padded to 42 columns: "Satir 29" is 8 characters, so 34 spaces follow.
        assertEquals("Satir 29" + spaces(34), lines.get(31));
    }

    @Test
    public void textBufferedBeforeALongLineIsPrintedInBothFormats() throws Exception {
        // 45 characters, over the 42-column width, so the last 3 wrap onto a second line.
        String longText = "ISYERI 000000001903 TERMINAL PT000001 BATCH 1";
        POSPrinterData data = new POSPrinterData();
        data.addText("Tarih", POSPrinterData.Font.Normal, POSPrinterData.Align.Left, false, false, false);
        data.addText(longText, POSPrinterData.Font.Normal, POSPrinterData.Align.Left, false, false, true);
        byte[] json = data.toString(1).getBytes(StandardCharsets.UTF_8);
        // "Tarih" was buffered without a line break, so it must be flushed onto its own line
        // before the long text rather than dropped or joined to it.
        String expected = "Tarih\n" + longText.substring(0, 42) + "\n" + longText.substring(42);

        String escPos = new String(GarverenFormatter.convertToESCPOSFormat(json), StandardCharsets.ISO_8859_1);
        assertTrue(escPos, escPos.endsWith(expected + "\n"));

        byte[] f = GarverenFormatter.convertToD10Format("1234", 7, Collections.singletonList(new SlipContent(2, json))).get(0);
        assertTrue(new String(f, StandardCharsets.ISO_8859_1).contains(expected));
    }

    /**
     * The unit price is the amount divided by the quantity, so "Su" at 108 for 2 costs 54 each.
     */
    private static SaleItem item(int id, String name, double qty, double amount, int rate) {
        SaleItem s = new SaleItem(id, name, new Fractional(qty), new Fractional(amount), SaleItem.Type.PRODUCT);
        s.setUnitPrice(new Fractional(amount / qty));
        s.setVatData(new VatInfo(rate, TaxType.VAT));
        return s;
    }

    private static PaymentItem payment(double amount) {
        PaymentItem p = new PaymentItem();
        p.setPayType(PaymentType.EFT_POS);
        p.setAmount(new Fractional(amount));
        return p;
    }

    /**
     * Two lines totalling 226.00: 118.00 at 18% and 108.00 at 8%.
     */
    private static SalesDocument invoice() throws Exception {
        AddressInfo address = new AddressInfo();
        address.setCity("Ankara");
        BuyerInfo buyer = new BuyerInfo();
        buyer.setIdentityNR("1234567890");
        buyer.setTitle("ALICI AS");
        buyer.setAddressInfo(address);
        DocInfo info = new DocInfo();
        info.setDocumentNo("GIB2026000000001");
        info.setDocumentDate("16-12-2026");
        info.setBuyerInfo(buyer);
        DocumentDetail detail = new DocumentDetail();
        detail.setType(DocType.BASIC_INVOICE);
        detail.setDocInformation(info);

        SalesDocument doc = new SalesDocument();
        doc.setDocumentDetail(detail);
        doc.setSalesID("5e3b2c9a-0d1f-4c57-9a43-1f0e6b7a2c11");
        doc.addSale(item(1, "Ayran", 1, 118, 18));
        doc.addSale(item(2, "Su", 2, 108, 8));
        return doc;
    }

    @Test
    public void salesDocumentTotalsVatQrAndParcel() throws Exception {
        SalesDocument doc = invoice();
        // A false first argument makes a discount and a true one a surcharge, as the next test
        // shows the net going down by 8 and up by 5.
        assertTrue(doc.setAdjustment(new AdjustmentItem(false, new Fractional(10))));
        doc.applySubtotalAdjFeeItemsAmount();
        doc.calculateTaxTotal();
        doc.build();
        doc.addPayment(payment(200));

        // 226.00 less the 10.00 discount, spread 5.22 / 4.78 over the lines by their share
        assertEquals(new Fractional(216), doc.getSaleTotal());
        // The 10 is shared by line value: 10 × 118/226 = 5.22 and 10 × 108/226 = 4.78, so the
        // lines drop to 112.78 and 103.22.
        assertEquals(new Fractional(112.78), doc.getSale(0).getAfterAdjAmount());
        assertEquals(new Fractional(103.22), doc.getSale(1).getNetAmount());
        assertEquals(2, doc.getVatDistribution().size());
        for (VatTotalInfo v : doc.getVatDistribution()) {
            // VAT is taken out of VAT-inclusive amounts: 112.78 × 18/118 = 17.20 and 103.22 ×
            // 8/108 = 7.646, rounded to 7.65, for 24.85 in all.
            assertEquals(v.getRate() == 18 ? new Fractional(17.20) : new Fractional(7.65), v.getTaxValue());
        }
        assertEquals(new Fractional(24.85), doc.getTotalTaxAmount());
        // 216 − 24.85 = 191.15; the line extension stays the undiscounted 226 and the allowance is
        // the 10 discount.
        assertEquals(new Fractional(191.15), doc.getTaxTotal().getTaxExclusiveAmount());
        assertEquals(new Fractional(226), doc.getTaxTotal().getLineExtensionAmount());
        assertEquals(new Fractional(10), doc.getTaxTotal().getAllowanceTotal());
        // 216 due less the 200 paid.
        assertEquals(new Fractional(16), doc.getRemainingTotal());
        assertEquals(new Fractional(0), doc.getCustomerChange());
        assertTrue(doc.hasEFTPayment());
        assertFalse(doc.isCancellable());

        JsonNode qr = new ObjectMapper().readTree(doc.toQRCode());
        assertEquals("TEMELFATURA", qr.get("tur").asText());
        assertEquals("SATIS", qr.get("tip").asText());
        assertEquals("1234567890", qr.get("VKNTCKN").asText());
        assertEquals(doc.getSalesID(), qr.get("ETTN").asText());
        assertEquals(216.0, qr.get("vergiDahil").asDouble(), 0);
        assertEquals(191.15, qr.get("malHizmet").asDouble(), 0);
        // The QR JSON has one computed-VAT key for each rate present (8 and 18) and none for a
        // rate with no line.
        assertTrue(qr.has("hesaplananKDV(8)") && qr.has("hesaplananKDV(18)") && !qr.has("hesaplananKDV(1)"));

        Parcel p = Parcel.obtain();
        doc.writeToParcel(p, 0);
        // Rewinds the parcel so createFromParcel reads from the first written field.
        p.setDataPosition(0);
        SalesDocument copy = SalesDocument.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(doc.getSaleTotal(), copy.getSaleTotal());
        assertEquals(doc.getRemainingTotal(), copy.getRemainingTotal());
        assertEquals(8, copy.getSale(1).getVatData().getRate());
        assertEquals(TaxType.VAT, copy.getVatDistribution().get(0).getTaxType());
        // invoice() sets no identity type on the buyer, yet the copy reports OBLIGATION_NR.
        assertEquals(IdType.OBLIGATION_NR, copy.getDocumentDetail().getDocInformation().getBuyerInfo().getIdentityType());
        assertEquals("Ankara", copy.getDocumentDetail().getDocInformation().getBuyerInfo().getAddressInfo().getCity());
        assertEquals(PaymentType.EFT_POS, copy.getPayment(0).getPayType());
        assertEquals(doc.toQRCode(), copy.toQRCode());

        SellerInfo seller = new SellerInfo();
        seller.setIdentityNR("9876543210");
        seller.setIdentityType(IdType.OBLIGATION_NR);
        seller.setAddressInfo(copy.getDocumentDetail().getDocInformation().getBuyerInfo().getAddressInfo());
        p = Parcel.obtain();
        seller.writeToParcel(p, 0);
        p.setDataPosition(0);
        SellerInfo sellerCopy = SellerInfo.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(IdType.OBLIGATION_NR, sellerCopy.getIdentityType());
        assertEquals("Ankara", sellerCopy.getAddressInfo().getCity());

        // a second payment over the rest gives change; cancelling a line takes it off the total
        doc.addPayment(payment(20));
        // 200 + 20 = 220 against 216 leaves nothing remaining and 4 in change.
        assertEquals(new Fractional(4), doc.getCustomerChange());
        assertEquals(new Fractional(0), doc.getRemainingTotal());
        assertEquals("Su", doc.cancelSaleItem(1).getDescription());
        // Cancelling "Su" leaves only the first line's discounted 112.78.
        assertEquals(new Fractional(112.78), doc.getSaleTotal());
        assertFalse(doc.isLastItemRemovable());
    }

    @Test
    public void discountsOverTheNetAmountOrTheDocumentTotalAreRefused() throws Exception {
        SaleItem su = item(2, "Su", 2, 108, 8);
        assertTrue(su.add(new AdjustmentItem(false, new Fractional(8))));
        // 108 − 8 leaves 100 on the line.
        assertEquals(new Fractional(100), su.getNetAmount());
        // 100.01 is more than the 100 left, so it is refused and the net stays 100.
        assertFalse(su.add(new AdjustmentItem(false, new Fractional(100.01))));
        assertTrue(su.add(new AdjustmentItem(true, new Fractional(5))));
        assertEquals(new Fractional(105), su.getNetAmount());

        SalesDocument doc = invoice();
        // A 226.01 discount exceeds the 226 total and a 300 surcharge is refused too; neither is
        // stored, while a discount of exactly 226 is accepted.
        assertFalse(doc.setAdjustment(new AdjustmentItem(false, new Fractional(226.01))));
        assertFalse(doc.setAdjustment(new AdjustmentItem(true, new Fractional(300))));
        assertNull(doc.getAdjustments());
        assertTrue(doc.setAdjustment(new AdjustmentItem(false, new Fractional(226))));
    }

    private static AdjustmentItem itemDiscount(double amount) {
        AdjustmentItem a = new AdjustmentItem(false, new Fractional(amount));
        // Marks the adjustment as belonging to a single line rather than the whole document.
        a.setItemAdjustment(true);
        return a;
    }

    @Test
    public void aDocumentDiscountOnADiscountedLineAndACancelledLineCountOnce() throws Exception {
        SalesDocument doc = invoice();
        // 8 off "Su" leaves 100, so the document total before its own discount is 218.
        assertTrue(doc.getSale(1).add(itemDiscount(8)));
        assertTrue(doc.setAdjustment(new AdjustmentItem(false, new Fractional(10))));
        doc.applySubtotalAdjFeeItemsAmount();

        // 218.00 less 10.00, spread 5.41 / 4.59 over 118.00 and the 100.00 left of Su after its 8.00
        assertEquals(new Fractional(112.59), doc.getSale(0).getAfterAdjAmount());
        assertEquals(new Fractional(95.41), doc.getSale(1).getAfterAdjAmount());
        assertEquals(new Fractional(95.41), doc.getSale(1).getNetAmount());

        // After the cancel and build, the allowance keeps only the 5.41 share of the remaining
        // line and the line extension only its 118, so the cancelled line's discounts are not
        // counted.
        doc.cancelSaleItem(1);
        doc.build();
        assertEquals(new Fractional(5.41), doc.getTaxTotal().getAllowanceTotal());
        assertEquals(new Fractional(118), doc.getTaxTotal().getLineExtensionAmount());

        // a line without a unit price goes into a parcel too
        Parcel p = Parcel.obtain();
        // The test passes if writing these half-filled objects does not throw.
        new SaleItem(3, "Çay", new Fractional(1), new Fractional(5), SaleItem.Type.PRODUCT).writeToParcel(p, 0);
        // and a buyer before its identity number is set
        new BuyerInfo().writeToParcel(p, 0);
        p.recycle();
    }

    @Test
    public void aRoundingGapSkipsALineDiscountedToNothing() {
        // "Kibrit" is discounted to 0, leaving 300 over three lines; 0.04 split three ways rounds
        // to 0.01 each, and the remaining 0.01 must go to a line with value left.
        SalesDocument doc = new SalesDocument();
        doc.addSale(item(1, "Kibrit", 1, 10, 1));
        assertTrue(doc.getSale(0).add(itemDiscount(10)));
        for (int i = 2; i <= 4; i++) {
            doc.addSale(item(i, "Su " + i, 1, 100, 8));
        }
        assertTrue(doc.setAdjustment(new AdjustmentItem(false, new Fractional(0.04))));
        doc.applySubtotalAdjFeeItemsAmount();

        // 300 − 0.04 = 299.96, with nothing taken from the line already at 0.
        assertEquals(new Fractional(299.96), doc.getSaleTotal());
        assertEquals(new Fractional(0), doc.getSale(0).getAfterAdjAmount());

        // a line with less left than the gap gives it all up, and its discount grows by as much
        doc = new SalesDocument();
        // After 9.99 off, "Kibrit" keeps 0.01 beside four lines of 100, for a total of 400.01.
        doc.addSale(item(1, "Kibrit", 1, 10, 1));
        assertTrue(doc.getSale(0).add(itemDiscount(9.99)));
        for (int i = 2; i <= 5; i++) {
            doc.addSale(item(i, "Su " + i, 1, 100, 8));
        }
        assertTrue(doc.setAdjustment(new AdjustmentItem(false, new Fractional(0.02))));
        doc.applySubtotalAdjFeeItemsAmount();

        // 400.01 − 0.02 = 399.99, and "Kibrit" ends at 0.
        assertEquals(new Fractional(399.99), doc.getSaleTotal());
        assertEquals(new Fractional(0), doc.getSale(0).getNetAmount());
    }

    @Test
    public void amountsAboveTwoMillionAndNegativeAmountsKeepTheirValueAndSign() {
        // Amounts are held in thousandths, so 3,000,000 serializes to 3,000,000,000, which is
        // beyond int range.
        assertEquals(3_000_000_000L, new Fractional(3_000_000).serialize());
        // 2,500.5 × 1000 = 2,500,500.
        assertEquals(new Fractional(2_500_500), new Fractional(2_500.5).calculateAmount(new Fractional(1000)));
        // The VAT inside an 18%-inclusive amount: 23,600,000 × 18/118 = 3,600,000.
        assertEquals(new Fractional(3_600_000), new Fractional(23_600_000).calculateVat(18));
        // The TR format uses a decimal comma and dot thousand separators and keeps the minus sign.
        assertEquals("-1,50", new Fractional(-1.5).toAmountStringTR());
        assertEquals("-1.234,56", new Fractional(-1234.56).toAmountStringTR());
        assertEquals("-0.50", new Fractional(-0.5).toAmountString());
    }

    @Test
    public void aFileGivenByItsBareNameIsWritten() {
        // A relative path with no parent directory; nanoTime keeps the name unique, and the
        // finally block deletes the file even when an assertion fails.
        File bare = new File("filetest-" + System.nanoTime() + ".txt");
        try {
            assertTrue(FileUtils.writeToFile("D10", bare));
            assertEquals("D10", FileUtils.readFromFile(bare));
        } finally {
            bare.delete();
        }
    }

    @Test
    public void auditRecordsOfEachKindSerializeAndReadBack() throws Exception {
        // One record for each level (urgent, high, warning, info), with cashier ids of different
        // lengths.
        AuditItem[] items = {
                AuditItem.create(AuditCodeUrgent.TamperDetected, AuditSource.None, "kapak acildi", "7"),
                AuditItem.create(AuditCodeHigh.KeyIntegrityFailed, AuditSource.None, "anahtar", "7"),
                AuditItem.create(AuditCodeWarn.UserPasswordIsWrong, AuditSource.None, "şifre hatalı", "123456"),
                AuditItem.create(AuditCodeInfo.TsmIpChanged, AuditSource.None, "", "255")};
        AuditLogLevel[] levels = {AuditLogLevel.Urgent, AuditLogLevel.High, AuditLogLevel.Warning, AuditLogLevel.Info};
        // The numeric code expected back for each constant above, in the same order.
        int[] codes = {6, 5, 1, 23};
        // Records are laid end to end, 57 bytes each, which is the layout deserialize reads by
        // index.
        byte[] file = new byte[57 * items.length];
        for (int i = 0; i < items.length; i++) {
            byte[] record = AuditItem.serialize(items[i]);
            assertEquals(57, record.length);
            byte lrc = 0;
            // Byte 56 must be the XOR of the first 56 bytes.
            for (int j = 0; j < 56; j++) lrc ^= record[j];
            assertEquals(lrc, record[56]);
            System.arraycopy(record, 0, file, 57 * i, 57);
        }
        for (int i = 0; i < items.length; i++) {
            AuditItem back = AuditItem.deserialize(file, 20, i);
            assertEquals(levels[i], back.getLevel());
            assertEquals(AuditSource.None, back.getSource());
            assertEquals(codes[i], back.getAuditCode());
            assertEquals(items[i].getDetail(), back.getDetail());
            assertEquals(items[i].getAuditDate(), back.getAuditDate());
            assertEquals(items[i].getLRC(), back.getLRC());
            // The cashier id comes back padded with NUL characters, which are stripped before
            // comparing.
            assertEquals(items[i].getCashierId(), back.getCashierId().replace("\0", ""));
        }
        // An index past the last record gives null.
        assertNull(AuditItem.deserialize(file, 20, items.length));
    }

    @Test
    public void auditRecordOutOfRangeIsRefusedAndLogged() {
        byte[] record = AuditItem.serialize(AuditItem.create(AuditCodeInfo.DeviceStarted, AuditSource.None, "", "1"));
        // Byte 0 is set to one past the last AuditSource index and byte 1 to 0x80; each must raise
        // AuditFormatException wrapping the index error.
        for (int at : new int[]{0, 1}) {
            byte[] bad = record.clone();
            bad[at] = (byte) (at == 0 ? AuditSource.values().length : 0x80);
            // Cleared on each round so that entry 0 of the "COMMON" log is this round's error.
            ShadowLog.clear();
            try {
                AuditItem.deserialize(bad, 20, 0);
                fail("byte " + at + " out of range was read");
            } catch (AuditFormatException e) {
                assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
                assertEquals(Log.ERROR, ShadowLog.getLogsForTag("COMMON").get(0).type);
                assertTrue(ShadowLog.getLogsForTag("COMMON").get(0).throwable instanceof ArrayIndexOutOfBoundsException);
            }
        }
    }

    @Test
    public void monthlyReportWritesXmlAndReadsItBack() throws Exception {
        Report report = new Report();
        report.setYmReportNo("0001");
        TaxPayer payer = new TaxPayer();
        payer.setVknTckn("1234567890");
        payer.setTitle("SATICI AS");
        report.setTaxPayer(payer);
        Okc okc = new Okc();
        okc.setSerialNo("AV0000012345");
        report.setOkc(okc);
        report.setOkcMonthlySaleReportNo("12");
        Sale sale = new Sale();
        sale.setTaxtName("KDV");
        sale.setTaxAmount(24.85);
        TaxDetail td = new TaxDetail();
        td.setTaxPercent(18);
        td.setSaleAmount(112.78);
        sale.addTaxDetail(td);
        report.addYMSale(sale);
        AmountData doc = new AmountData();
        doc.setType(DocumentAmountType.RECEIPT.getStr());
        doc.setAmount(216.0);
        report.addDocumentAmount(doc);
        AmountData pay = new AmountData();
        pay.setType(PaymentTypeAmountType.CREDIT_CARD.getStr());
        pay.setAmount(200.0);
        report.addPaymentTypeAmount(pay);
        InfoReceipt ir = new InfoReceipt();
        ir.setType(InfoReceiptType.INVOICE.getStr());
        ir.setCount(3);
        report.addInfoReceipt(ir);

        Persister persister = new Persister();
        StringWriter xml = new StringWriter();
        persister.write(report, xml);
        // The document amount is written with the type string that DocumentAmountType.RECEIPT
        // gives, followed by its amount.
        assertTrue(xml.toString(), xml.toString().contains("<belgeTutar>\n      <tur>OKCFISTUTAR</tur>\n      <tutar>216.0</tutar>"));

        Report back = persister.read(Report.class, xml.toString());
        assertEquals("AV0000012345", back.getOkc().getSerialNo());
        assertEquals("BKKARTODEME", back.getPaymentTypeAmounts().get(0).getType());
        assertEquals(200.0, back.getPaymentTypeAmounts().get(0).getAmount(), 0);
        assertEquals(3, back.getInfoReceipts().get(0).getCount());
        assertEquals(18, back.getSales().get(0).getTaxDetails().get(0).getTaxPercent());
        StringWriter again = new StringWriter();
        persister.write(back, again);
        // Writing the read-back report gives identical XML, so no field is lost in the round trip.
        assertEquals(xml.toString(), again.toString());
    }

    @Test
    public void errorCodesGiveTheirTexts() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("The operation completed successfully.", c.getString(ErrorMessage.getErrorsString(Errors.SUCCESS)));
        // An unknown code falls back to the generic failure text.
        assertEquals("The operation failed.", c.getString(ErrorMessage.getErrorsString(12345)));
        int named = 0;
        // Each public Errors constant that has a string resource of the same name must map to that
        // resource; constants without one are skipped.
        for (Field f : Errors.class.getFields()) {
            Field text;
            try {
                text = R.string.class.getField(f.getName());
            } catch (NoSuchFieldException e) {
                continue;
            }
            assertTrue(Modifier.isStatic(f.getModifiers()));
            assertEquals(f.getName(), text.getInt(null), ErrorMessage.getErrorsString(f.getInt(null)));
            assertFalse(c.getString(text.getInt(null)).isEmpty());
            named++;
        }
        // Guards against the loop passing because reflection matched almost nothing.
        assertTrue(named > 100);
        assertEquals("Please set up the printer.", c.getString(ErrorMessage.getErrorsString(Errors.PRINTER_SET_UP_REQUIRED)));
    }

    /**
     * Each item's code must equal what the lookup returns for its label; the label is the failure
     * message.
     */
    private static void menuMatches(MenuItem[] items, ToIntFunction<String> codeOf) {
        assertTrue(items.length > 0);
        for (MenuItem m : items) {
            assertEquals(m.getLabel(), m.getCode(), codeOf.applyAsInt(m.getLabel()));
        }
    }

    @Test
    public void menuListsCarryTheCodesOfTheirLabels() {
        menuMatches(TranTypeUtils.getPaymentRequestTranItems(), TranTypeUtils::getTranType);
        menuMatches(FeeTypeUtils.feeItems, FeeTypeUtils::getFeeType);
        menuMatches(InfoQueryTypeUtils.infoQueryItems, InfoQueryTypeUtils::getinfoQueryType);
        menuMatches(MaintenanceTypeUtils.maintenanceItems, MaintenanceTypeUtils::getMaintenanceType);
        menuMatches(SlipTypeUtils.messageItems, SlipTypeUtils::getMessageType);
        for (MenuItem m : SlipTypeUtils.messageItems) {
            assertEquals(m.getLabel(), SlipTypeUtils.getSlipTypeName(m.getCode()));
        }
        // toString gives the item's label.
        assertEquals("Satış", TranTypeUtils.getPaymentRequestTranItems()[0].toString());
    }

    @Test
    public void wifiCheckSeesTheCurrentNetworkAndSwitchesWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted so that WifiManagerUtils can read the configured
        // networks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiManagerUtils wifi = new WifiManagerUtils(app);
        WifiConfiguration other = new WifiConfiguration();
        other.status = WifiConfiguration.Status.ENABLED;
        wm.addNetwork(other);
        // A network that is only ENABLED does not count; isWiFiOn turns true once one is CURRENT.
        assertFalse(wifi.isWiFiOn());
        WifiConfiguration current = new WifiConfiguration();
        current.status = WifiConfiguration.Status.CURRENT;
        wm.addNetwork(current);
        assertTrue(wifi.isWiFiOn());

        // setWiFi switches the adapter, as WifiManager.isWifiEnabled reports.
        wifi.setWiFi(false);
        assertFalse(wm.isWifiEnabled());
        wifi.setWiFi(true);
        assertTrue(wm.isWifiEnabled());
    }
}
