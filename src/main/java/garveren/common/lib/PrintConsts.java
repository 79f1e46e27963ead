/*
 * Turns a printer Status into an int code from Errors and gives each status readable text through
 * toString. NORMAL, OUTOF_PAPER, OVER_HEAT and BUSY map to their own codes; LOW_VOLTAGE, DESTROYED
 * and PPSERR fall through to PRINTER_GENERAL_ERROR.
 */
package garveren.common.lib;

public class PrintConsts {

    /**
     * A null status throws NullPointerException at the switch.
     */
    public static int getErrorCode(Status status) {
        switch (status) {
            case NORMAL:
                return Errors.SUCCESS;
            case OUTOF_PAPER:
                return Errors.PRINTER_OUT_OF_PAPER;
            case OVER_HEAT:
                return Errors.PRINTER_OVERHEAT;
            case BUSY:
                return Errors.PRINTER_BUSY;
            default:
                return Errors.PRINTER_GENERAL_ERROR;
        }
    }

    public enum Status {
        NORMAL("Printer is available."),
        OUTOF_PAPER("Out of paper."),
        OVER_HEAT("Over heat."),
        LOW_VOLTAGE("Low voltage."),
        BUSY("Printer is busy."),
        DESTROYED("Printer is destroyed."),
        PPSERR("The printing roller is not in the correct position.");

        private String description;

        Status(String description) {
            this.description = description;
        }

        /**
         * Returns the description, so use name() where the constant's identifier is needed.
         */
        @Override
        public String toString() {
            return description;
        }
    }
}
