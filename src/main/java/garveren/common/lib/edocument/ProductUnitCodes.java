/*
 * Holds product unit code strings; the private constructor keeps the class from being
 * instantiated.
 */
package garveren.common.lib.edocument;

public final class ProductUnitCodes {

    public static final String UNIT = "C62";
    public static final String KILOGRAM = "KGM";

    private ProductUnitCodes() {
        // Empty constructor
    }

}
