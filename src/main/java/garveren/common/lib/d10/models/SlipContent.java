package garveren.common.lib.d10.models;

/**
 * The content is parsed by GarverenFormatter as a UTF-8 JSON list of print items. The array is stored
 * and returned as given.
 */
public class SlipContent {
    int slipType;
    byte[] slipContent;

    public SlipContent(int slipType, byte[] slipContent) {
        this.slipType = slipType;
        this.slipContent = slipContent;
    }

    public int getSlipType() {
        return slipType;
    }

    public void setSlipType(int slipType) {
        this.slipType = slipType;
    }

    public byte[] getSlipContent() {
        return slipContent;
    }

    public void setSlipContent(byte[] slipContent) {
        this.slipContent = slipContent;
    }
}
