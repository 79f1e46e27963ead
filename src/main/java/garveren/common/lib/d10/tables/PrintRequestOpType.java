package garveren.common.lib.d10.tables;

/**
 * Plain ints rather than an enum, so nothing limits a value to 1..3.
 */
public final class PrintRequestOpType {

    private PrintRequestOpType(){
    }

    /**
     * Satış işlemi için kullanılır
     */
    public static final int DEFAULT_SALE= 1;
    /**
     * Gün sonu işlemi için kullanılır
     */
    public static final int DEFAULT_END_DAY = 2;
    /**
     * Önceki işlemin slip kopyasını yazdırmak için kullanılır
     */
    public static final int DEFAULT_SLIP_COPY = 3;
}
