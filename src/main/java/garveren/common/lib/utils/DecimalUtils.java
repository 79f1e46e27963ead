package garveren.common.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {
    /**
     * Calculating the addition result of two numbers with high decimal precision.
     *
     * @param num1  The addend
     * @param num2  The augend
     * @param digit The decimal number
     */
    public static double add(double num1, double num2, int digit) {
        // String.valueOf gives BigDecimal the shortest decimal text of the double, so 0.1 enters
        // as exactly 0.1. RoundingMode.DOWN truncates toward zero: 1.239 at digit 2 gives 1.23,
        // and -1.239 gives -1.23. A NaN or infinite input throws NumberFormatException.
        return new BigDecimal(String.valueOf(num1))
                .add(new BigDecimal(String.valueOf(num2))).setScale(digit, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Calculating the subtraction result of two numbers with high decimal precision.
     *
     * @param dividend The decreasing
     * @param divisor  The decrement value
     * @param digit    The decimal number
     */
    public static double subtract(double dividend, double divisor, int digit) {
        return new BigDecimal(String.valueOf(dividend))
                .subtract(new BigDecimal(String.valueOf(divisor))).setScale(digit, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Calculating the multiplication result of two numbers with high decimal precision.
     *
     * @param num1  The multiplicand
     * @param num2  The multiplier
     * @param digit The decimal number
     */
    public static double multiply(double num1, double num2, int digit) {
        return new BigDecimal(String.valueOf(num1))
                .multiply(new BigDecimal(String.valueOf(num2))).setScale(digit, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Calculating the division result of two numbers with high decimal precision.
     *
     * @param dividend The dividend
     * @param divisor  The divider
     * @param digit    The decimal number
     */
    public static double divide(double dividend, double divisor, int digit) {
        // A zero divisor throws ArithmeticException. 10 / 3 at digit 2 gives 3.33.
        return new BigDecimal(String.valueOf(dividend))
                .divide(new BigDecimal(String.valueOf(divisor)), digit, RoundingMode.DOWN).doubleValue();
    }

}
