package garveren.common.lib.log.audit;

import garveren.common.lib.log.LogH;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

/**
 * Audit kodları ve mesajları da dahil olmak üzere denetim günlüğü dahilinde oluşan audit tipi nesnesini tanımlar.
 * GARVEREN mimarisinde denetim günlüğü kaydedilirken bu sınıf tipinde bir byte dizisi oluşturulmalıdır.
 */
public class AuditItem {

    /**
     * Fixed field widths of the record. Changing any of them shifts every later offset, and stored
     * records can no longer be read.
     */
    private static final int CASHIER_ID_LENGTH = 6;
    private static final int DETAIL_LENGTH = 40;
    /**
     * Record layout: [0] source ordinal, [1] level ordinal, [2-3] code high/low byte, [4-43]
     * detail UTF-8, [44-49] year%100, Calendar month (0-based), day, hour, minute, second, [50-55]
     * cashier id bytes, [56] LRC.
     */
    private static final int RECORD_LENGTH = 57;

    /***
     * Bir kaydın oluşturan modülü belirtir.
     */
    private AuditSource source = AuditSource.None;
    /***
     * Kaydın düzeyini belirtir.
     */
    private AuditLogLevel level = AuditLogLevel.None;
    /***
     * Audit kodunu içerir.
     */
    private int auditCode = 0;
    /***
     * Audit detayını içerir.
     */
    private String detail = "";
    /***
     * Audit oluşturulma tarihini içerir.
     */
    private Date auditDate;
    /***
     * Audit kaydının doğruluğunu kontrol etmek için kullanılır LRC değeridir.
     */
    private byte LRC = 0;
    /***
     * Audit işlemini tetikleyen satıcı id'sini içerir.
     */
    private String cashierId = "255";

    /**
     * Byte dizisi halinde audit kaydının LRC değerini hesaplar.
     *
     * @param item İşaretlenecek denetim günlüğü kullanıcı öğesi.
     * @return Byte dizisi halinde denetim günlüğü ögesinin LRC değeri.
     */
    public static byte calculateLRC(AuditItem item) {
        // XOR of bytes 0..55. Byte 56 holds the stored LRC and is skipped, so the result does not
        // depend on it. Example: bytes 0x12, 0x34 give 0x26.
        byte[] a = serialize(item);
        short lrc = 0;
        for (int i = 0; i < a.length - 1; i++) {
            lrc ^= (a[i] & 0xff);
        }
        return (byte) lrc;
    }

    /**
     * Shared builder behind the four public overloads; each one passes its enum ordinal as the
     * code, together with the matching level.
     */
    private static AuditItem create(AuditLogLevel level, int code, AuditSource source, String detail, String cashierId) {
        AuditItem item = new AuditItem();
        item.setSource(source);
        item.setLevel(level);
        item.setAuditCode(code);
        // Length is checked in chars, but serialize keeps only 40 UTF-8 bytes, so non-ASCII text
        // near the limit is cut there. A null detail throws NullPointerException here.
        if (detail.length() <= DETAIL_LENGTH) {
            item.setDetail(detail);
        } else {
            throw new IllegalArgumentException("Detail cannot be larger than 40 characters");
        }
        Calendar auditDate = Calendar.getInstance();
        // Milliseconds are zeroed because the record keeps whole seconds only.
        auditDate.set(Calendar.MILLISECOND, 0);
        item.setAuditDate(auditDate.getTime());
        item.setCashierId(cashierId);

        // The LRC must come last, after every serialized field is set. Changing a field afterwards
        // leaves the checksum stale.
        byte LRC = AuditItem.calculateLRC(item);
        item.setLRC(LRC);

        return item;
    }


    /**
     * Bir acil audit kaydı oluşturur.
     *
     * @param code     Acil audit kayıt kodu.
     * @param source   Audit kaydını oluşturan modül kimliği.
     * @param detail   Audit kaydının detayı.
     * @param cashierId Audit kaydını tetikleyen kullanıcı ID
     * @return Yeni audit nesnesi
     */
    public static AuditItem create(AuditCodeUrgent code, AuditSource source, String detail,  String cashierId) {
        return create(AuditLogLevel.Urgent, code.ordinal(), source, detail, cashierId);
    }

    /**
     * Bir yüksek audit kaydı oluşturur.
     *
     * @param code     Yüksek audit kayıt kodu.
     * @param source   Audit kaydını oluşturan modül kimliği.
     * @param detail   Audit kaydının detayı.
     * @param cashierId Audit kaydını tetikleyen kullanıcı ID
     * @return Yeni audit nesnesi
     */
    public static AuditItem create(AuditCodeHigh code, AuditSource source, String detail, String cashierId) {
        return create(AuditLogLevel.High, code.ordinal(), source, detail, cashierId);
    }

    /**
     * Bir uyarı audit kaydı oluşturur.
     *
     * @param code     Uyarı audit kayıt kodu.
     * @param source   Audit kaydını oluşturan modül kimliği.
     * @param detail   Audit kaydının detayı.
     * @param cashierId Audit kaydını tetikleyen kullanıcı ID
     * @return Yeni audit nesnesi
     */
    public static AuditItem create(AuditCodeWarn code, AuditSource source, String detail,  String cashierId) {
        return create(AuditLogLevel.Warning, code.ordinal(), source, detail, cashierId);
    }

    /**
     * Bir bilgi audit kaydı oluşturur.
     *
     * @param code     Bilgi audit kayıt kodu.
     * @param source   Audit kaydını oluşturan modül kimliği.
     * @param detail   Audit kaydının detayı.
     * @param cashierId Audit kaydını tetikleyen kullanıcı ID
     * @return Yeni audit nesnesi
     */
    public static AuditItem create(AuditCodeInfo code, AuditSource source, String detail,  String cashierId) {
        return create(AuditLogLevel.Info, code.ordinal(), source, detail, cashierId);
    }

    /**
     * Denetim nesnesini bir dizi byte haline getirir.
     *
     * @param item Serileştirilecek denetim sınıfı nesnesi.
     * @return Aynı audit nesnesini içeren byte dizisi.
     */
    public static byte[] serialize(AuditItem item) {
        // A null item gives null; calculateLRC then fails on a.length.
        if (item == null) return null;

        byte[] bytes = new byte[RECORD_LENGTH];
        bytes[0] = (byte) item.getSource().ordinal();
        bytes[1] = (byte) item.getLevel().ordinal();
        // The code is stored big-endian in two bytes, so only 0..65535 round-trips. Example: 300
        // is written as 1, 44.
        bytes[2] = (byte) (item.getAuditCode() / 256);
        bytes[3] = (byte) (item.getAuditCode() % 256);

        byte[] detailbytes = item.getDetail().getBytes(StandardCharsets.UTF_8);
        // Detail beyond 40 bytes is dropped. Shorter detail leaves the remaining bytes zero, which
        // getDetail's trim strips after reading.
        System.arraycopy(detailbytes, 0, bytes, 4, Math.min(detailbytes.length,DETAIL_LENGTH));

        Calendar auditDate = Calendar.getInstance();
        auditDate.setTime(item.getAuditDate());
        // Only two year digits are kept, and deserialize rebuilds the year from its century
        // argument. Month is Calendar's 0-based value, so January is 0.
        bytes[44] = (byte) (auditDate.get(Calendar.YEAR) % 100);
        bytes[45] = (byte) (auditDate.get(Calendar.MONTH));
        bytes[46] = (byte) (auditDate.get(Calendar.DATE));
        bytes[47] = (byte) (auditDate.get(Calendar.HOUR_OF_DAY));
        bytes[48] = (byte) (auditDate.get(Calendar.MINUTE));
        bytes[49] = (byte) (auditDate.get(Calendar.SECOND));

        // At most 6 bytes are copied, further limited by the character count; unused bytes stay
        // zero.
        int cashierId_Length = Math.min(CASHIER_ID_LENGTH,item.getCashierId().length());

        byte[] cashierIdBytes = item.getCashierId().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(cashierIdBytes, 0, bytes, 50,cashierId_Length);


        // The item's stored LRC is written as-is, not recalculated.
        bytes[56] = item.getLRC();

        return bytes;
    }

    /**
     * index is a record number, not a byte offset, into consecutive 57-byte records. Returns null
     * when that record would run past the end. Malformed content is rethrown as
     * AuditFormatException. The LRC is read but not checked.
     */
    public static AuditItem deserialize(byte[] bytes, int century, int index) throws AuditFormatException {
        AuditItem item = new AuditItem();

        index *= RECORD_LENGTH;

        try {
            if (index + RECORD_LENGTH > bytes.length) return null;

            AuditSource[] sources = AuditSource.values();
            // The byte is signed, so an ordinal of 128 or more, or one beyond the enum, fails with
            // an index exception that is reported as AuditFormatException.
            item.setSource(sources[bytes[index++]]);

            AuditLogLevel[] logLevels = AuditLogLevel.values();
            item.setLevel(logLevels[bytes[index++]]);
            item.setAuditCode((bytes[index++] & 0xff) * 256 + (bytes[index++] & 0xff));
            byte[] detailBytes = new byte[DETAIL_LENGTH];
            System.arraycopy(bytes, index, detailBytes, 0, DETAIL_LENGTH);
            index += DETAIL_LENGTH;
            // Zero padding stays in the string as NUL characters; getDetail trims it.
            item.setDetail(new String(detailBytes, StandardCharsets.UTF_8));
            Calendar auditDate = Calendar.getInstance();
            // Example: stored 24 with century 20 gives 2024.
            auditDate.set(Calendar.YEAR, bytes[index++] + 100 * century);
            auditDate.set(Calendar.MONTH, bytes[index++]);
            auditDate.set(Calendar.DATE, bytes[index++]);
            auditDate.set(Calendar.HOUR_OF_DAY, bytes[index++]);
            auditDate.set(Calendar.MINUTE, bytes[index++]);
            auditDate.set(Calendar.SECOND, bytes[index++]);
            auditDate.set(Calendar.MILLISECOND, 0);
            item.setAuditDate(auditDate.getTime());

            byte[] cashierIdBytes = new byte[CASHIER_ID_LENGTH];
            for (int i = 0; i < CASHIER_ID_LENGTH; i++) {
                cashierIdBytes[i] = bytes[index++];
            }
            // Trailing zero bytes become NUL characters, and getCashierId does not trim them.
            item.setCashierId(new String(cashierIdBytes, StandardCharsets.UTF_8));

            item.setLRC(bytes[index]);
            return item;
        } catch (Exception e) {
            LogH.error(e);
            throw new AuditFormatException("Cannot deserialize audit from bytes", e);
        }
    }

    public AuditSource getSource() {
        return source;
    }

    public void setSource(AuditSource source) {
        this.source = source;
    }

    public AuditLogLevel getLevel() {
        return level;
    }

    public void setLevel(AuditLogLevel level) {
        this.level = level;
    }

    public int getAuditCode() {
        return auditCode;
    }

    public void setAuditCode(int auditCode) {
        this.auditCode = auditCode;
    }

    public String getDetail() {
        // trim also removes the NUL padding left by deserialize.
        return detail.trim();
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Date getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(Date auditDate) {
        this.auditDate = auditDate;
    }

    public byte getLRC() {
        return LRC;
    }

    /**
     * Private, so only create and deserialize set the checksum.
     */
    private void setLRC(byte LRC) {
        this.LRC = LRC;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }
}
