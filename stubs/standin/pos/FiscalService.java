/*
 * Stand-in for the POS terminal's service (garveren.droid.sfa / garveren.sfa.services.FiscalService),
 * which exists only on the payment terminal: answers the D10 requests of the garveren library and
 * keeps the print jobs lib/PosPrinterService sends, over the same Messenger protocol; a caller's
 * SecureServiceMessenger exchanges keys with it and then talks to it encrypted.
 */
package standin.pos;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import garveren.common.lib.Errors;
import garveren.common.lib.IntentConsts;
import garveren.common.lib.MessengerConsts;
import garveren.common.lib.d10.BankListRequest;
import garveren.common.lib.d10.BankListResponse;
import garveren.common.lib.d10.ConfigurationRequest;
import garveren.common.lib.d10.ConfigurationResponse;
import garveren.common.lib.d10.DeviceInfoRequest;
import garveren.common.lib.d10.DeviceInfoResponse;
import garveren.common.lib.d10.EndOfDayRequest;
import garveren.common.lib.d10.EndOfDayResponse;
import garveren.common.lib.d10.MessageBuilder;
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
import garveren.common.lib.d10.tables.PrintRequestOpType;
import garveren.common.lib.d10.tables.TransactionType;
import garveren.common.lib.ipc.KeyAgreementManager;
import garveren.common.lib.ipc.KeyUtils;
import garveren.common.lib.ipc.MessageConverter;
import garveren.common.lib.ipc.service.SecureServiceMessenger;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Handler on the main looper; {@link #binder()} is what a bind to the service receives. D10
 * requests ("D10" under what ACTION_D10_MESSAGE) are parsed with the library's own request
 * Builders and answered to replyTo with the matching response (EXTRA_D10_MESSAGE), computed from
 * the open batch it keeps: approved sales get the next stan and are kept; a void needs a kept,
 * not yet voided sale of the same acquirer and amount. Print jobs (EXTRA_JSON_CONTENT under what
 * ACTION_PRINT_FREE_FORMAT) are kept as sent. A key exchange (PUB_KEY under what
 * ACTION_KEY_EXCHANGE) is answered with its own public key and agrees the key with the library's
 * KeyUtils; a message whose data is encrypted under that key ("MSG") is decrypted, handled as
 * above and answered encrypted.
 */
public class FiscalService extends Handler {

    private static final String MERCHANT_ID = "000000001903";
    private static final String TERMINAL_ID = "PT000001";
    private static final String APP_VERSION = "01.00.00";
    private static final int DECIMAL_POINT = 2;

    /** One approved payment of the open batch. */
    public static class Tran {
        public final int tranType;
        public final int acquirerId;
        public final int batchNo;
        public final int stanNo;
        public final double amount;
        public boolean voided;

        Tran(int tranType, int acquirerId, int batchNo, int stanNo, double amount) {
            this.tranType = tranType;
            this.acquirerId = acquirerId;
            this.batchNo = batchNo;
            this.stanNo = stanNo;
            this.amount = amount;
        }
    }

    private final int[] acquirers;
    private final List<Tran> batch = new ArrayList<>();
    private final List<String> printJobs = new ArrayList<>();
    private int batchNo = 1;
    private int stanNo = 0;
    private List<SlipContent> lastTranSlips = new ArrayList<>();
    private List<SlipContent> lastEndOfDaySlips = new ArrayList<>();
    private final KeyPair keyPair = KeyUtils.generateKeyPair();
    private byte[] secretKey;

    /**
     * @param acquirers the terminal's bank applications; the first takes sales that name none.
     *                  With none the terminal is not set up and refuses every sale.
     */
    public FiscalService(int... acquirers) {
        super(Looper.getMainLooper());
        this.acquirers = acquirers;
    }

    public IBinder binder() {
        return new Messenger(this).getBinder();
    }

    /** The JSON of every print job received, in order. */
    public List<String> printJobs() {
        return printJobs;
    }

    /** The open batch: approved sales and voids since the last end of day. */
    public List<Tran> batch() {
        return batch;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SecureServiceMessenger.ACTION_KEY_EXCHANGE) {
            keyExchange(msg);
            return;
        }
        boolean encrypted = secretKey != null && msg.getData().containsKey("MSG");
        if (encrypted) {
            MessageConverter.decryptMessage(msg, secretKey);
        }
        switch (msg.what) {
            case MessengerConsts.ACTION_D10_MESSAGE:
                byte[] request = msg.getData().getByteArray("D10");
                POSMessage response = request == null ? null : answer(request);
                if (response != null && msg.replyTo != null) {
                    Message reply = Message.obtain(null, MessengerConsts.ACTION_D10_MESSAGE);
                    Bundle data = new Bundle();
                    data.putByteArray(IntentConsts.EXTRA_D10_MESSAGE, response.getMessage());
                    reply.setData(data);
                    if (encrypted) {
                        MessageConverter.encryptMessage(reply, secretKey);
                    }
                    try {
                        msg.replyTo.send(reply);
                    } catch (RemoteException ignored) {
                        // the caller is gone
                    }
                }
                break;
            case MessengerConsts.ACTION_PRINT_FREE_FORMAT:
                printJobs.add(msg.getData().getString(IntentConsts.EXTRA_JSON_CONTENT));
                break;
            default:
                break;
        }
    }

    /**
     * Agrees the key from the caller's public key and answers with its own; a key that can't be
     * read gets an error code and no key.
     */
    private void keyExchange(Message msg) {
        byte[] peerKey = msg.getData().getByteArray(KeyAgreementManager.KEY_EXCHANGE_PARAM);
        byte[] secret = peerKey == null ? null : KeyUtils.generateSecret(keyPair, peerKey);
        Bundle data = new Bundle();
        if (secret != null) {
            secretKey = secret;
            data.putByteArray(KeyAgreementManager.KEY_EXCHANGE_PARAM, keyPair.getPublic().getEncoded());
        } else {
            data.putInt(IntentConsts.EXTRA_ERROR_CODE, Errors.INCORRECT_CONTENT);
        }
        Message reply = Message.obtain(null, SecureServiceMessenger.ACTION_KEY_EXCHANGE);
        reply.setData(data);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException ignored) {
            // the caller is gone
        }
    }

    private POSMessage answer(byte[] request) {
        switch (MessageBuilder.byteArrayToHex(request, 15, 3)) {
            case 0xFF8A72:
                return payment(new PaymentRequest.Builder(request).build());
            case 0xFF8A71: {
                TranQueryRequest q = new TranQueryRequest.Builder(request).build();
                Tran t = find(q.getBatchNo(), q.getStanNo(), q.getAcquirerId());
                return new TranQueryResponse.Builder(q.getSerialNo(), q.getMessageNumber(),
                        t == null ? Errors.TRAN_NOT_FOUND_IN_BATCH : Errors.SUCCESS).build();
            }
            case 0xFF8A74: {
                SlipCopyRequest q = new SlipCopyRequest.Builder(request).build();
                Tran t = find(q.getBatchNo(), q.getStanNo(), q.getAcquirerId());
                SlipCopyResponse.Builder b = new SlipCopyResponse.Builder(q.getSerialNo(), q.getMessageNumber(),
                        t == null ? Errors.TRAN_NOT_FOUND_IN_BATCH : Errors.SUCCESS);
                if (t != null) {
                    for (SlipContent slip : tranSlips(t, q.getSlipType())) {
                        b.addSlipContentList(slip);
                    }
                }
                return b.build();
            }
            case 0xFF8A75:
                return endOfDay(new EndOfDayRequest.Builder(request).build());
            case 0xFF8A70: {
                ConfigurationRequest q = new ConfigurationRequest.Builder(request).build();
                boolean known = q.getAcquirerId() == -1 || isAcquirer(q.getAcquirerId());
                return new ConfigurationResponse.Builder(q.getSerialNo(), q.getMessageNumber(),
                        known ? Errors.SUCCESS : Errors.INCORRECT_CONTENT).build();
            }
            case 0xFF8A78: {
                DeviceInfoRequest q = new DeviceInfoRequest.Builder(request).build();
                return new DeviceInfoResponse.Builder(q.getSerialNo(), q.getMessageNumber())
                        .setErrorCode(Errors.SUCCESS).build();
            }
            case 0xFF8A7B: {
                SaveRequest q = new SaveRequest.Builder(request).build();
                return new SaveResponse.Builder(q.getSerialNo(), q.getMessageNumber(), Errors.SUCCESS).build();
            }
            case 0xFF8A7D: {
                BankListRequest q = new BankListRequest.Builder(request).build();
                BankListResponse.Builder b = new BankListResponse.Builder(q.getSerialNo(), q.getMessageNumber())
                        .setErrorCode(Errors.SUCCESS);
                for (int acquirer : acquirers) {
                    b.addBankApp(acquirer, Errors.SUCCESS, APP_VERSION);
                }
                return b.build();
            }
            case 0xFF8A7E: {
                PrintRequest q = new PrintRequest.Builder(request).build();
                List<SlipContent> slips = q.getOperationType() == PrintRequestOpType.DEFAULT_END_DAY
                        ? lastEndOfDaySlips : lastTranSlips;
                PrintResponse.Builder b = new PrintResponse.Builder(q.getSerialNo(), q.getMessageNumber(),
                        slips.isEmpty() ? Errors.FAILED_TO_GET_SLIP : Errors.SUCCESS);
                for (SlipContent slip : slips) {
                    b.addSlipContentList(slip);
                }
                return b.build();
            }
            default:
                return null;
        }
    }

    private PaymentResponse payment(PaymentRequest p) {
        int error;
        Tran done = null;
        if (p.getTranType() == TransactionType.SALE) {
            int acquirer = p.getAcquirerId() > 0 ? p.getAcquirerId() : acquirers.length > 0 ? acquirers[0] : 0;
            if (acquirers.length == 0) {
                // no bank application set up on the terminal
                error = Errors.NEED_TERMINAL_SETUP;
            } else if (p.getAmount() > 0 && isAcquirer(acquirer)) {
                done = new Tran(TransactionType.SALE, acquirer, batchNo, ++stanNo, p.getAmount());
                error = Errors.SUCCESS;
            } else {
                error = Errors.INCORRECT_CONTENT;
            }
        } else if (p.getTranType() == TransactionType.VOID) {
            Tran sale = null;
            for (Tran t : batch) {
                if (t.tranType == TransactionType.SALE && !t.voided && t.acquirerId == p.getAcquirerId()
                        && Math.abs(t.amount - p.getAmount()) < 0.005) {
                    sale = t;
                    break;
                }
            }
            if (sale != null) {
                sale.voided = true;
                done = new Tran(TransactionType.VOID, sale.acquirerId, batchNo, ++stanNo, sale.amount);
                error = Errors.SUCCESS;
            } else {
                error = Errors.TRAN_NOT_FOUND_IN_BATCH;
            }
        } else {
            error = Errors.TERMINAL_NOT_SUPPORT_OPERATION;
        }

        PaymentResponse.Builder b = new PaymentResponse.Builder(p.getSerialNo(), p.getMessageNumber(), error);
        if (done != null) {
            batch.add(done);
            lastTranSlips = tranSlips(done, 3);
            b.setAcquirerId(done.acquirerId).setBatchNo(done.batchNo).setStanNo(done.stanNo);
        }
        return b.build();
    }

    /**
     * Totals per acquirer of the sales not voided; a full (not partial) end of day closes the
     * batch and opens the next.
     */
    private EndOfDayResponse endOfDay(EndOfDayRequest q) {
        EndOfDayResponse.Builder b = new EndOfDayResponse.Builder(q.getSerialNo(), q.getMessageNumber())
                .setErrorCode(Errors.SUCCESS);
        List<EndOfDayResult> results = new ArrayList<>();
        for (int acquirer : acquirers) {
            if (q.getAcquirerId() > 0 && q.getAcquirerId() != acquirer) {
                continue;
            }
            int count = 0;
            double total = 0;
            for (Tran t : batch) {
                if (t.acquirerId == acquirer && t.tranType == TransactionType.SALE && !t.voided) {
                    count++;
                    total += t.amount;
                }
            }
            EndOfDayResult r = new EndOfDayResult(acquirer, MERCHANT_ID, TERMINAL_ID, Errors.SUCCESS, count,
                    total, batchNo, DECIMAL_POINT);
            results.add(r);
            b.addEODResult(r);
        }
        lastEndOfDaySlips = new ArrayList<>();
        lastEndOfDaySlips.add(new SlipContent(4, endOfDaySlip(results)));
        if (!q.isPartialReport()) {
            batch.clear();
            batchNo++;
        }
        return b.build();
    }

    private Tran find(int batch, int stan, int acquirer) {
        for (Tran t : this.batch) {
            if (t.batchNo == batch && t.stanNo == stan && t.acquirerId == acquirer) {
                return t;
            }
        }
        return null;
    }

    private boolean isAcquirer(int acquirer) {
        for (int a : acquirers) {
            if (a == acquirer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slips of one payment as print-item JSON: type 1 merchant copy, 2 customer copy, 3 (or none
     * given) both.
     */
    private static List<SlipContent> tranSlips(Tran t, int slipType) {
        List<SlipContent> slips = new ArrayList<>();
        if (slipType == 1 || slipType == 3 || slipType == -1) {
            slips.add(new SlipContent(1, tranSlip(t, "ISYERI NUSHASI")));
        }
        if (slipType == 2 || slipType == 3 || slipType == -1) {
            slips.add(new SlipContent(2, tranSlip(t, "MUSTERI NUSHASI")));
        }
        return slips;
    }

    private static byte[] tranSlip(Tran t, String copy) {
        JSONArray items = new JSONArray();
        text(items, t.tranType == TransactionType.VOID ? "IPTAL" : "SATIS", "center");
        text(items, "ISYERI " + MERCHANT_ID + " TERMINAL " + TERMINAL_ID, "left");
        text(items, String.format(Locale.ROOT, "BATCH %d STAN %d ACQ %d", t.batchNo, t.stanNo, t.acquirerId), "left");
        text(items, String.format(Locale.ROOT, "TUTAR %.2f TL", t.amount), "right");
        text(items, copy, "center");
        return items.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] endOfDaySlip(List<EndOfDayResult> results) {
        JSONArray items = new JSONArray();
        text(items, "GUNSONU RAPORU", "center");
        for (EndOfDayResult r : results) {
            text(items, String.format(Locale.ROOT, "ACQ %d BATCH %d ADET %d TOPLAM %.2f TL", r.getAcquirerID(),
                    r.getBatchNo(), r.getTotalTranCount(), r.getAmount()), "left");
        }
        return items.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void text(JSONArray items, String value, String align) {
        try {
            JSONObject attr = new JSONObject().put("font", "normal").put("align", align)
                    .put("lineFeed", true).put("style", "normal");
            items.put(new JSONObject().put("type", "TEXT").put("attr", attr).put("value", value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
