/*
 * Checks that each D10 message class in the library writes a frame that its byte-array Builder
 * parses back to identical bytes and equal field values. The round trips also cover length fields
 * of different widths, empty lists and version strings of any length. The last two tests drive
 * ServiceManager against the service that PosHost.install() provides, and collect every reply
 * through the listener. They rely on idle() to drain the main looper, because binding and replies
 * only happen when queued work runs.
 */
package com.gardelor.pumadroid_t5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;

import garveren.common.lib.Errors;
import garveren.common.lib.IntentConsts;
import garveren.common.lib.d10.BankListRequest;
import garveren.common.lib.d10.BankListResponse;
import garveren.common.lib.d10.ConfigurationRequest;
import garveren.common.lib.d10.ConfigurationResponse;
import garveren.common.lib.d10.DeviceInfoRequest;
import garveren.common.lib.d10.DeviceInfoResponse;
import garveren.common.lib.d10.EndOfDayRequest;
import garveren.common.lib.d10.EndOfDayResponse;
import garveren.common.lib.d10.InfoQueryResponse;
import garveren.common.lib.d10.MaintenanceResponse;
import garveren.common.lib.d10.POSMessage;
import garveren.common.lib.d10.PaymentRequest;
import garveren.common.lib.d10.PaymentResponse;
import garveren.common.lib.d10.PrintRequest;
import garveren.common.lib.d10.PrintResponse;
import garveren.common.lib.d10.SaveRequest;
import garveren.common.lib.d10.SaveResponse;
import garveren.common.lib.d10.SlipCopyRequest;
import garveren.common.lib.d10.SlipCopyResponse;
import garveren.common.lib.d10.TranQueryRequest;
import garveren.common.lib.d10.TranQueryResponse;
import garveren.common.lib.d10.models.EndOfDayResult;
import garveren.common.lib.d10.models.SlipContent;
import garveren.communicationprtcl.appl.service.ServiceManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's D10 messages: each class writes its frame and its Builder(byte[]) reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PosMessagesTest {
    /**
     * Serial number used by the round-trip tests; the service tests pass an empty serial instead.
     */
    private static final String SERIAL = "PT0000001903";

    @Test
    public void paymentRequestFrameReadsBackEveryField() {
        // clear() zeroes every field, milliseconds included, so the set() below yields an exact
        // instant and the parsed date and time can be compared field by field.
        Calendar when = Calendar.getInstance();
        when.clear();
        when.set(2026, Calendar.DECEMBER, 16, 9, 45, 30);
        // Every optional setter is called, including one fee, so the round trip covers the whole
        // payment layout and not just the required fields.
        PaymentRequest sent = new PaymentRequest.Builder(SERIAL, 7, 12.50).setTranType(1).setDecimalPoint(2)
                .setAcquirerId(46).setIssuerId(1234).setTranDate(when).setTranTime(when).setSaleId("S1")
                .setAuthCode("A12345").setRefNo("R9").setMerchantId("M1").setTerminalId("T1").setInstallmentCount(3)
                .setCurrencyCode(949).setBatchNo(12).setStanNo(34).setTranAmount(10.25).setCashBackAmount(2.25)
                .addFee(3, 1.5).setPrintFormatType(1).build();
        byte[] frame = sent.getMessage();
        // A frame begins with byte 2 and ends with byte 3.
        assertEquals(2, frame[0]);
        assertEquals(3, frame[frame.length - 1]);
        // Bytes 1 and 2 hold a big-endian length equal to the frame size less six; a 100-byte
        // frame would carry 0x00 0x5E, which is 94.
        assertEquals(frame.length - 6, ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF));

        // Parsing and then re-encoding must give back the same bytes, which shows the decoder
        // drops nothing; the field checks below then confirm the values landed in the right
        // getters.
        PaymentRequest got = new PaymentRequest.Builder(frame).build();
        assertArrayEquals(frame, got.getMessage());
        assertEquals(SERIAL, got.getSerialNo());
        assertEquals(7, got.getMessageNumber());
        // A delta of 0 demands exact equality, which holds because 12.50 and the other amounts
        // used here are exact in binary floating point.
        assertEquals(12.50, got.getAmount(), 0);
        assertEquals(2, got.getDecimalPoint());
        assertEquals(1234, got.getIssuerId());
        assertEquals(46, got.getAcquirerId());
        // Date and time come back as separate Calendars, so each is checked only on the fields it
        // carries.
        assertEquals(16, got.getTranDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.DECEMBER, got.getTranDate().get(Calendar.MONTH));
        assertEquals(9, got.getTranTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(45, got.getTranTime().get(Calendar.MINUTE));
        assertEquals(30, got.getTranTime().get(Calendar.SECOND));
        assertEquals("A12345", got.getAuthCode());
        assertEquals(10.25, got.getTranAmount(), 0);
        assertEquals(1.5, got.getFeeList().get(0).getFeeAmount(), 0);
    }

    @Test
    public void everyOtherMessageClassReadsBackItsOwnFrame() {
        byte[] f;

        // The third constructor argument reads back as the error code, here 0; the response
        // classes below follow the same pattern with 112 and 64.
        f = new PaymentResponse.Builder(SERIAL, 7, 0).setAcquirerId(46).setBatchNo(1).setStanNo(2).build().getMessage();
        PaymentResponse payment = new PaymentResponse.Builder(f).build();
        assertArrayEquals(f, payment.getMessage());
        assertEquals(46, payment.getAcquirerId());
        assertEquals(0, payment.getErrorCode());

        f = new InfoQueryResponse.Builder(SERIAL, 7, 3, 0).build().getMessage();
        InfoQueryResponse info = new InfoQueryResponse.Builder(f).build();
        assertArrayEquals(f, info.getMessage());
        assertEquals(3, info.getInfoQueryType());

        f = new BankListRequest.Builder(SERIAL, 7).build().getMessage();
        assertArrayEquals(f, new BankListRequest.Builder(f).build().getMessage());

        // Two apps are added, so reading back the second entry shows the list keeps its order and
        // that each entry's fields are read at the right offsets.
        f = new BankListResponse.Builder(SERIAL, 7).addBankApp(46, 0, "01.00.00").addBankApp(62, 5, "02.10.00")
                .setErrorCode(0).build().getMessage();
        BankListResponse banks = new BankListResponse.Builder(f).build();
        assertArrayEquals(f, banks.getMessage());
        assertEquals(62, banks.getBankAppList().get(1).getAcquireId());
        assertEquals("02.10.00", banks.getBankAppList().get(1).getAppVersion());

        f = new ConfigurationRequest.Builder(SERIAL, 7, 46).setPrintFormatType(2).build().getMessage();
        ConfigurationRequest config = new ConfigurationRequest.Builder(f).build();
        assertArrayEquals(f, config.getMessage());
        assertEquals(46, config.getAcquirerId());

        f = new ConfigurationResponse.Builder(SERIAL, 7, 112).build().getMessage();
        assertEquals(112, new ConfigurationResponse.Builder(f).build().getErrorCode());

        f = new DeviceInfoRequest.Builder(SERIAL, 7).build().getMessage();
        assertArrayEquals(f, new DeviceInfoRequest.Builder(f).build().getMessage());

        // Printer state 2 differs from network state 1, so a swap of the two fields would fail the
        // check.
        f = new DeviceInfoResponse.Builder(SERIAL, 7).setNetworkState(1).setPrinterState(2).setErrorCode(0).build().getMessage();
        DeviceInfoResponse device = new DeviceInfoResponse.Builder(f).build();
        assertArrayEquals(f, device.getMessage());
        assertEquals(2, device.getPrinterState());

        // The partial-report flag is a boolean, so this shows that true survives encoding.
        f = new EndOfDayRequest.Builder(SERIAL, 7).setAcquirerId(62).setPrintFormatType(1).setPartialReport(true).build().getMessage();
        EndOfDayRequest eodRequest = new EndOfDayRequest.Builder(f).build();
        assertArrayEquals(f, eodRequest.getMessage());
        assertTrue(eodRequest.isPartialReport());

        f = new MaintenanceResponse.Builder(SERIAL, 7, 46).setMaintenanceType(2).setErrorCode(0).build().getMessage();
        MaintenanceResponse maintenance = new MaintenanceResponse.Builder(f).build();
        assertArrayEquals(f, maintenance.getMessage());
        assertEquals(2, maintenance.getMaintenanceType());

        f = new PrintRequest.Builder(SERIAL, 7, 46).setPrintFormatType(1).setPrintRequestOpType(3).build().getMessage();
        PrintRequest print = new PrintRequest.Builder(f).build();
        assertArrayEquals(f, print.getMessage());
        assertEquals(3, print.getOperationType());

        // A slip longer than 255 bytes: the data block's length field takes 3 bytes.
        byte[] slip = new byte[300];
        Arrays.fill(slip, (byte) 'x');
        // A 300-byte slip forces the longer length form that the comment above describes, and its
        // content must come back byte for byte.
        f = new PrintResponse.Builder(SERIAL, 7, 0).addSlipContentList(new SlipContent(2, slip)).build().getMessage();
        PrintResponse printed = new PrintResponse.Builder(f).build();
        assertArrayEquals(f, printed.getMessage());
        assertArrayEquals(slip, printed.getSlipContent().get(0).getSlipContent());

        f = new SaveRequest.Builder(SERIAL, 7).build().getMessage();
        assertArrayEquals(f, new SaveRequest.Builder(f).build().getMessage());

        f = new SaveResponse.Builder(SERIAL, 7, 0).build().getMessage();
        assertArrayEquals(f, new SaveResponse.Builder(f).build().getMessage());

        // The arguments follow the order used in the service test below: slip type, then batch 12,
        // STAN 34 and acquirer 46.
        f = new SlipCopyRequest.Builder(SERIAL, 7, 2, 12, 34, 46).setTranType(1).setMerchantId("M1").setTerminalId("T1")
                .setPrintFormatType(1).build().getMessage();
        SlipCopyRequest copy = new SlipCopyRequest.Builder(f).build();
        assertArrayEquals(f, copy.getMessage());
        assertEquals(34, copy.getStanNo());

        // One list holds a 300-byte slip and a 1-byte slip, so entries whose length fields differ
        // in width are read one after the other.
        f = new SlipCopyResponse.Builder(SERIAL, 7, 0).addSlipContentList(new SlipContent(1, slip))
                .addSlipContentList(new SlipContent(2, "y".getBytes())).build().getMessage();
        SlipCopyResponse copied = new SlipCopyResponse.Builder(f).build();
        assertArrayEquals(f, copied.getMessage());
        assertEquals(2, copied.getSlipContent().size());

        // Batch 12, STAN 34 and acquirer 46, in the same order as the slip-copy request.
        f = new TranQueryRequest.Builder(SERIAL, 7, 12, 34, 46).setMerchantId("M1").setTerminalId("T1").build().getMessage();
        TranQueryRequest query = new TranQueryRequest.Builder(f).build();
        assertArrayEquals(f, query.getMessage());
        assertEquals(12, query.getBatchNo());

        f = new TranQueryResponse.Builder(SERIAL, 7, 64).build().getMessage();
        assertEquals(64, new TranQueryResponse.Builder(f).build().getErrorCode());
    }

    @Test
    public void endOfDayResponseReadsAListWhoseLengthIsShorterThanTheBlocks() {
        // Two results make a 114-byte list (1-byte length) inside a 131-byte block (2-byte length).
        byte[] f = new EndOfDayResponse.Builder(SERIAL, 7)
                .addEODResult(new EndOfDayResult(46, "1903", "PT01", 0, 2, 25.00, 12, 2))
                .addEODResult(new EndOfDayResult(62, "1903", "PT01", 0, 1, 7.50, 12, 2))
                .setErrorCode(0).build().getMessage();
        // Byte 18 is pinned to the value the encoder writes for the block's longer length form, so
        // the decoder sees a block and an inner list whose lengths use different widths.
        assertEquals((byte) 0x81, f[18]);

        // If the decoder took the list's extent from the block's length, the count or the second
        // entry would come out wrong; the checks below look at both results.
        EndOfDayResponse got = new EndOfDayResponse.Builder(f).build();
        assertArrayEquals(f, got.getMessage());
        assertEquals(2, got.getEodResultList().size());
        assertEquals(62, got.getEodResultList().get(1).getAcquirerID());
        assertEquals(7.50, got.getEodResultList().get(1).getAmount(), 0);
        assertEquals(2, got.getEodResultList().get(0).getTotalTranCount());
    }

    @Test
    public void bankListAndEndOfDayReadBackAnEmptyListAVersionOfAnyLengthAndAcquirerOne() {
        // No app is added, so the list is written empty and must read back as size 0 rather than
        // failing.
        byte[] f = new BankListResponse.Builder(SERIAL, 7).setErrorCode(0).build().getMessage();
        BankListResponse none = new BankListResponse.Builder(f).build();
        assertArrayEquals(f, none.getMessage());
        assertEquals(0, none.getBankAppList().size());
        f = new EndOfDayResponse.Builder(SERIAL, 7).setErrorCode(0).build().getMessage();
        assertEquals(0, new EndOfDayResponse.Builder(f).build().getEodResultList().size());

        // Versions of 3 and 10 characters show the version is not read as a fixed 8-character
        // field.
        f = new BankListResponse.Builder(SERIAL, 7).addBankApp(46, 0, "1.2").addBankApp(62, 5, "02.10.00.1")
                .setErrorCode(0).build().getMessage();
        BankListResponse banks = new BankListResponse.Builder(f).build();
        assertArrayEquals(f, banks.getMessage());
        assertEquals("1.2", banks.getBankAppList().get(0).getAppVersion());
        assertEquals(62, banks.getBankAppList().get(1).getAcquireId());
        assertEquals("02.10.00.1", banks.getBankAppList().get(1).getAppVersion());

        // Acquirer id 1 is set explicitly and must come back unchanged.
        f = new EndOfDayRequest.Builder(SERIAL, 7).setAcquirerId(1).build().getMessage();
        assertEquals(1, new EndOfDayRequest.Builder(f).build().getAcquirerId());
    }

    @Test
    public void serviceManagerHandsTheTerminalsAnswerToItsListener() throws Exception {
        // Runs before the ServiceManager is created, so the binding it starts finds the service.
        PosHost.install();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final List<POSMessage> got = new ArrayList<>();
        // The listener appends each reply to got, so indexes match the order in which replies
        // arrive.
        ServiceManager sm = new ServiceManager(act, got::add);
        // Lets the binding complete before the first send.
        idle();

        sm.sendD10Message(new PaymentRequest.Builder("", 1, 25.00).setTranType(1).setDecimalPoint(2).build());
        idle();
        PaymentResponse sale = (PaymentResponse) got.get(0);
        assertEquals(Errors.SUCCESS, sale.getErrorCode());
        // The sale is answered under the first entry of PosHost.ACQUIRERS.
        assertEquals(PosHost.ACQUIRERS[0], sale.getAcquirerId());
        // The reply echoes the request's message number.
        assertEquals(1, sale.getMessageNumber());

        // Eight requests are queued before a single idle(); the checks below expect the replies at
        // indexes 1 to 8 in send order. The batch, STAN and acquirer from the sale identify the
        // same transaction.
        sm.sendD10Message(new TranQueryRequest.Builder("", 2, sale.getBatchNo(), sale.getStanNo(), sale.getAcquirerId()).build());
        sm.sendD10Message(new SlipCopyRequest.Builder("", 3, 2, sale.getBatchNo(), sale.getStanNo(), sale.getAcquirerId()).build());
        sm.sendD10Message(new BankListRequest.Builder("", 4).build());
        // Acquirer 99 is answered with INCORRECT_CONTENT, as checked below.
        sm.sendD10Message(new ConfigurationRequest.Builder("", 5, 99).build());
        sm.sendD10Message(new DeviceInfoRequest.Builder("", 6).build());
        sm.sendD10Message(new EndOfDayRequest.Builder("", 7).build());
        sm.sendD10Message(new PrintRequest.Builder("", 8, -1).setPrintRequestOpType(2).build());
        // Same query as the first one, sent after the end of day so the two answers can be
        // compared.
        sm.sendD10Message(new TranQueryRequest.Builder("", 9, sale.getBatchNo(), sale.getStanNo(), sale.getAcquirerId()).build());
        idle();

        assertEquals(Errors.SUCCESS, ((TranQueryResponse) got.get(1)).getErrorCode());
        SlipCopyResponse copy = (SlipCopyResponse) got.get(2);
        assertEquals(2, copy.getSlipContent().get(0).getSlipType());
        // The customer copy is decoded as UTF-8 and parsed as a JSON array. Passing the text as
        // the assertion message prints it if the amount line is missing.
        String customerCopy = new String(copy.getSlipContent().get(0).getSlipContent(), StandardCharsets.UTF_8);
        assertTrue(customerCopy, new JSONArray(customerCopy).toString().contains("TUTAR 25.00 TL"));
        // One bank app is expected for each entry of ACQUIRERS.
        assertEquals(PosHost.ACQUIRERS.length, ((BankListResponse) got.get(3)).getBankAppList().size());
        assertEquals(Errors.INCORRECT_CONTENT, ((ConfigurationResponse) got.get(4)).getErrorCode());
        assertEquals(Errors.SUCCESS, ((DeviceInfoResponse) got.get(5)).getErrorCode());
        // The first end-of-day result counts the one 25.00 sale made above.
        EndOfDayResult first = ((EndOfDayResponse) got.get(6)).getEodResultList().get(0);
        assertEquals(1, first.getTotalTranCount());
        assertEquals(25.00, first.getAmount(), 0);
        assertEquals(4, ((PrintResponse) got.get(7)).getSlipContent().get(0).getSlipType());
        // The end of day closed the batch: the sale is no longer in it.
        assertEquals(Errors.TRAN_NOT_FOUND_IN_BATCH, ((TranQueryResponse) got.get(8)).getErrorCode());
    }

    @Test
    public void serviceManagerSendsADeferredRequestOnceAndNothingOnceUnbound() throws Exception {
        PosHost.install();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final List<POSMessage> got = new ArrayList<>();
        ServiceManager sm = new ServiceManager(act, got::add);
        // Sent before any idle(), so the connection is not yet made; the request has to be held
        // and sent once the service connects.
        sm.sendD10Message(new PaymentRequest.Builder("", 1, 25.00).setTranType(1).setDecimalPoint(2).build());
        idle();
        // the terminal's service restarts and the system connects again
        ServiceConnection conn = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
        ComponentName fiscal = new ComponentName(IntentConsts.NL_FISCAL_PACKAGE, IntentConsts.NL_FISCAL_SERVICE);
        // A disconnect followed by a reconnect with the same binder simulates the service
        // restarting.
        conn.onServiceDisconnected(fiscal);
        conn.onServiceConnected(fiscal, PosHost.service().binder());
        idle();
        // One transaction in the batch and one reply show that the held payment went out once and
        // was not sent again on reconnect.
        assertEquals(1, PosHost.service().batch().size());
        assertEquals(1, got.size());

        // A second unbind must not throw.
        sm.unbindService();
        sm.unbindService();
        // After unbinding, a send must produce no reply, so got stays at one.
        sm.sendD10Message(new BankListRequest.Builder("", 2).build());
        idle();
        assertEquals(1, got.size());
    }

    /**
     * Runs every task queued on the main looper, so callbacks and replies posted there are
     * delivered before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
