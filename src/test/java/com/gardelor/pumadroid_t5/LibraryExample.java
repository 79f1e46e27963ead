/*
 * Runs as a single test that prints each section to standard output in sequence. Responses from
 * ServiceManager arrive asynchronously into the got list through its callback, and
 * PosSecureMessagingTest.await blocks until the list reaches the expected size. The void is built
 * from the first response's acquirer, batch and STAN. The sales document is computed first, and
 * its VAT split, sale total and card payment then fill the monthly report. The last section
 * repeats a sale through the Terminal subclass after a key exchange and reads the reply frame out
 * of the returned Message.
 */
package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import garveren.common.lib.ErrorMessage;
import garveren.common.lib.IntentConsts;
import garveren.common.lib.MessengerConsts;
import garveren.common.lib.d10.EndOfDayRequest;
import garveren.common.lib.d10.EndOfDayResponse;
import garveren.common.lib.d10.POSMessage;
import garveren.common.lib.d10.PaymentRequest;
import garveren.common.lib.d10.PaymentResponse;
import garveren.common.lib.d10.models.EndOfDayResult;
import garveren.common.lib.d10.tables.TransactionType;
import garveren.common.lib.d10.util.GarverenFormatter;
import garveren.common.lib.edocument.PaymentType;
import garveren.common.lib.edocument.models.AdjustmentItem;
import garveren.common.lib.edocument.models.BuyerInfo;
import garveren.common.lib.edocument.models.DocInfo;
import garveren.common.lib.edocument.models.DocType;
import garveren.common.lib.edocument.models.DocumentDetail;
import garveren.common.lib.edocument.models.PaymentItem;
import garveren.common.lib.edocument.models.SaleItem;
import garveren.common.lib.edocument.models.SalesDocument;
import garveren.common.lib.edocument.models.TaxType;
import garveren.common.lib.edocument.models.VatInfo;
import garveren.common.lib.edocument.models.VatTotalInfo;
import garveren.common.lib.ipc.service.SecureServiceMessenger;
import garveren.common.lib.log.audit.AuditCodeWarn;
import garveren.common.lib.log.audit.AuditItem;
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
import garveren.communicationprtcl.appl.service.ServiceManager;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/**
 * What a program on the payment terminal does with the bundled library garveren.*, one printed
 * block each: a card sale, its void and the end of day through ServiceManager; a slip as ESC/POS;
 * a sales document; an audit record; a monthly report as XML; the sale over its own
 * SecureServiceMessenger. The terminal is the stand-in registered by PosHost.install(). Not one
 * of CI's tests: the README's library command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * SALE is the amount of the first sale, its void, the slip line and the encrypted sale;
     * OTHER_SALE goes to a second acquirer.
     */
    private static final double SALE = 25.00;
    private static final double OTHER_SALE = 12.50;
    /**
     * DISCOUNT is the document adjustment; CARD is the card payment added after the document is
     * built.
     */
    private static final double DISCOUNT = 7.00;
    private static final double CARD = 150.00;

    /** The caller's messenger to the terminal's service. */
    static class Terminal extends SecureServiceMessenger {
        /**
         * Binds to the service component named by IntentConsts.NL_FISCAL_PACKAGE and
         * NL_FISCAL_SERVICE.
         */
        Terminal(Context context) {
            super(context, new ComponentName(IntentConsts.NL_FISCAL_PACKAGE, IntentConsts.NL_FISCAL_SERVICE));
        }
    }

    @Test
    public void run() throws Exception {
        PosHost.install();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== Card sales, a void and the end of day (ServiceManager)");
        List<POSMessage> got = new ArrayList<>();
        ServiceManager sm = new ServiceManager(act, got::add);
        shadowOf(Looper.getMainLooper()).idle(); // bound: until then it keeps only the last send
        sm.sendD10Message(new PaymentRequest.Builder("", 1, SALE).setTranType(TransactionType.SALE).setDecimalPoint(2).build());
        // This sale names PosHost.ACQUIRERS[1]; the first sale sets no acquirer.
        sm.sendD10Message(new PaymentRequest.Builder("", 2, OTHER_SALE).setTranType(TransactionType.SALE).setDecimalPoint(2)
                .setAcquirerId(PosHost.ACQUIRERS[1]).build());
        // Replies are added to got as they arrive, and the code reads got.get(0) as the first
        // sale's reply.
        PosSecureMessagingTest.await(() -> got.size() == 2);
        PaymentResponse sale = (PaymentResponse) got.get(0);
        // The void points at that sale by reusing its acquirer, batch number and STAN.
        sm.sendD10Message(new PaymentRequest.Builder("", 3, SALE).setTranType(TransactionType.VOID).setDecimalPoint(2)
                .setAcquirerId(sale.getAcquirerId()).setBatchNo(sale.getBatchNo()).setStanNo(sale.getStanNo()).build());
        PosSecureMessagingTest.await(() -> got.size() == 3);
        // what and amounts follow the indexes of got. Approved means error code 0, and
        // ErrorMessage maps the code to a string resource for the text.
        String[] what = {"sale", "sale", "void of the sale"};
        double[] amounts = {SALE, OTHER_SALE, SALE};
        for (int i = 0; i < 3; i++) {
            PaymentResponse r = (PaymentResponse) got.get(i);
            System.out.printf("%s %.2f: approved %b (%s), acquirer %d, batch %d, STAN %d%n", what[i], amounts[i],
                    r.getErrorCode() == 0, act.getString(ErrorMessage.getErrorsString(r.getErrorCode())), r.getAcquirerId(),
                    r.getBatchNo(), r.getStanNo());
        }
        sm.sendD10Message(new EndOfDayRequest.Builder("", 4).build());
        PosSecureMessagingTest.await(() -> got.size() == 4);
        // Prints every entry of the end-of-day response's result list with its acquirer, batch,
        // count and total.
        for (EndOfDayResult r : ((EndOfDayResponse) got.get(3)).getEodResultList()) {
            System.out.printf("end of day: acquirer %d, batch %d, %d sale(s), total %.2f%n", r.getAcquirerID(), r.getBatchNo(),
                    r.getTotalTranCount(), r.getAmount());
        }
        sm.unbindService();

        System.out.println("== A slip as ESC/POS (GarverenFormatter)");
        JSONArray slip = new JSONArray();
        // Each row is text, align, style and lineFeed, turned below into a TEXT entry with font
        // normal.
        String[][] texts = {{"SATIS FISI", "center", "bold", "true"}, {"Tutar", "left", "normal", "false"},
                {String.format("%.2f TL", SALE), "right", "normal", "true"}};
        for (String[] t : texts) {
            slip.put(new JSONObject().put("type", "TEXT").put("value", t[0]).put("attr", new JSONObject().put("font", "normal")
                    .put("align", t[1]).put("style", t[2]).put("lineFeed", Boolean.parseBoolean(t[3]))));
        }
        // A PAPERSKIP entry with value 2 follows the text rows.
        slip.put(new JSONObject().put("type", "PAPERSKIP").put("value", "2"));
        // The formatter takes the JSON as UTF-8 bytes and returns the ESC/POS byte stream.
        byte[] escPos = GarverenFormatter.convertToESCPOSFormat(slip.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        for (byte b : escPos) {
            // Newline and printable ASCII from 0x20 to 0x7E print as themselves; every other byte
            // prints as two hex digits, so ESC (0x1B) shows as <1B>.
            text.append(b == '\n' || (b >= 0x20 && b < 0x7F) ? String.valueOf((char) b) : String.format("<%02X>", b));
        }
        System.out.println(escPos.length + " bytes:\n" + text);

        System.out.println("== A sales document (SalesDocument)");
        BuyerInfo buyer = new BuyerInfo();
        buyer.setIdentityNR("1234567890");
        buyer.setTitle("ALICI AS");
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
        // Each item is name, quantity, line total and VAT rate.
        Object[][] items = {{"Ayran", 2, 59.00, 18}, {"Su", 6, 108.00, 8}};
        for (int i = 0; i < items.length; i++) {
            // Line numbers start at 1; the quantity and line total become Fractional values.
            SaleItem item = new SaleItem(i + 1, (String) items[i][0], new Fractional((int) items[i][1]),
                    new Fractional((double) items[i][2]), SaleItem.Type.PRODUCT);
            // Unit price is line total over quantity: 59.00 / 2 = 29.50 and 108.00 / 6 = 18.00.
            item.setUnitPrice(new Fractional((double) items[i][2] / (int) items[i][1]));
            item.setVatData(new VatInfo((int) items[i][3], TaxType.VAT));
            doc.addSale(item);
        }
        // The DISCOUNT adjustment is set and spread with applySubtotalAdjFeeItemsAmount, then
        // taxes are totalled and build runs, all before the card payment is added.
        doc.setAdjustment(new AdjustmentItem(false, new Fractional(DISCOUNT)));
        doc.applySubtotalAdjFeeItemsAmount();
        doc.calculateTaxTotal();
        doc.build();
        PaymentItem card = new PaymentItem();
        card.setPayType(PaymentType.EFT_POS);
        card.setAmount(new Fractional(CARD));
        doc.addPayment(card);
        System.out.println("sale total " + doc.getSaleTotal().toAmountString() + " after a discount of "
                + doc.getAdjustments().getAmount().toAmountString() + ", card paid " + card.getAmount().toAmountString());
        for (VatTotalInfo v : doc.getVatDistribution()) {
            System.out.println("VAT " + v.getRate() + "%: sale " + v.getSaleAmount().toAmountString()
                    + ", tax " + v.getTaxValue().toAmountString());
        }
        // Remaining total and change are read after the 150.00 card payment was added.
        System.out.println("remaining " + doc.getRemainingTotal().toAmountString()
                + ", change " + doc.getCustomerChange().toAmountString());
        System.out.println("QR " + doc.toQRCode());

        System.out.println("== An audit record (AuditItem)");
        // Builds a warning record from UserPasswordIsWrong with source None, a detail text and
        // cashier 7, serializes it to bytes and parses them back.
        AuditItem audit = AuditItem.create(AuditCodeWarn.UserPasswordIsWrong, AuditSource.None, "sifre hatali", "7");
        byte[] record = AuditItem.serialize(audit);
        AuditItem back = AuditItem.deserialize(record, 20, 0);
        // The cashier ID read back carries NUL padding, which is stripped here for printing.
        System.out.println(record.length + " bytes, read back: level " + back.getLevel() + ", code " + back.getAuditCode()
                + ", detail '" + back.getDetail() + "', cashier " + back.getCashierId().replace("\0", "")
                + ", date " + back.getAuditDate() + ", LRC " + back.getLRC());

        System.out.println("== The month's report as XML (Report, Simple XML)");
        Report report = new Report();
        report.setYmReportNo("0001");
        TaxPayer payer = new TaxPayer();
        payer.setVknTckn("9876543210");
        payer.setTitle("SATICI AS");
        report.setTaxPayer(payer);
        Okc okc = new Okc();
        okc.setSerialNo("AV0000012345");
        report.setOkc(okc);
        report.setOkcMonthlySaleReportNo("12");
        // One KDV sale group: its tax amount is the document's total tax, and each VAT rate of the
        // document adds a TaxDetail with its sale amount.
        Sale vatSales = new Sale();
        vatSales.setTaxtName("KDV");
        vatSales.setTaxAmount(doc.getTotalTaxAmount().toDouble());
        for (VatTotalInfo v : doc.getVatDistribution()) {
            TaxDetail td = new TaxDetail();
            td.setTaxPercent(v.getRate());
            td.setSaleAmount(v.getSaleAmount().toDouble());
            vatSales.addTaxDetail(td);
        }
        report.addYMSale(vatSales);
        // The document's sale total is reported under the RECEIPT code, the card payment under
        // CREDIT_CARD, and one invoice as an information receipt.
        AmountData receipts = new AmountData();
        receipts.setType(DocumentAmountType.RECEIPT.getStr());
        receipts.setAmount(doc.getSaleTotal().toDouble());
        report.addDocumentAmount(receipts);
        AmountData cards = new AmountData();
        cards.setType(PaymentTypeAmountType.CREDIT_CARD.getStr());
        cards.setAmount(card.getAmount().toDouble());
        report.addPaymentTypeAmount(cards);
        InfoReceipt invoices = new InfoReceipt();
        invoices.setType(InfoReceiptType.INVOICE.getStr());
        invoices.setCount(1);
        report.addInfoReceipt(invoices);
        StringWriter xml = new StringWriter();
        // Simple XML's Persister writes the report into the StringWriter following the report's
        // annotations.
        new Persister().write(report, xml);
        System.out.println(xml);

        System.out.println("== The sale over the encrypted channel (SecureServiceMessenger)");
        Terminal terminal = new Terminal(act);
        // exchangeKeys returns an error code, printed as its message text.
        System.out.println("key exchange: " + act.getString(ErrorMessage.getErrorsString(PosSecureMessagingTest.exchangeKeys(terminal))));
        Message request = Message.obtain(null, MessengerConsts.ACTION_D10_MESSAGE);
        Bundle data = new Bundle();
        // The payment frame's bytes go under the D10 key of the plain bundle.
        data.putByteArray("D10", new PaymentRequest.Builder("", 5, SALE).setTranType(TransactionType.SALE).setDecimalPoint(2)
                .build().getMessage());
        Message[] reply = {null};
        // The callback copies the reply with Message.obtain so that it can still be read after the
        // callback returns.
        terminal.sendMessage(request, data, m -> {
            reply[0] = Message.obtain(m);
            return false;
        });
        // After sending, the request's data shows the keys it was sent under and the length of its
        // MSG byte array.
        System.out.println("request sent as " + String.join(",", request.getData().keySet()) + ", "
                + request.getData().getByteArray("MSG").length + " bytes encrypted");
        PosSecureMessagingTest.await(() -> reply[0] != null);
        // The reply's frame is read from IntentConsts.EXTRA_D10_MESSAGE and parsed into a
        // PaymentResponse.
        byte[] answerFrame = reply[0].getData().getByteArray(IntentConsts.EXTRA_D10_MESSAGE);
        PaymentResponse answer = new PaymentResponse.Builder(answerFrame).build();
        System.out.printf("sale %.2f: approved %b, acquirer %d, batch %d, STAN %d%n", SALE, answer.getErrorCode() == 0,
                answer.getAcquirerId(), answer.getBatchNo(), answer.getStanNo());
        terminal.unbindService();
    }
}
