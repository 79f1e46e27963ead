package garveren.common.lib.d10.tables;

/**
 * <p>Amaç :<br/>
 *  Bu sınıf esc, pos ya da portaki escpos tipi yazdırma tipini belirtmek için tanımlanmıştır.
 * </p>
 */
public enum PrintFormatType {
    PRINT_ON_DEVICE,
    PRINT_FORMAT_ESCPOS,
    PRINT_FORMAT_D10
}
