/*
 * Holds a translation outcome: error code and message, language pair, checksums and text regions.
 * errorMessage starts as "", and regions stay null until parsing fills them.
 */
package unnamed;

import java.util.List;

public class TranslateResult {
    int errorCode;
    String errorMessage = "";
    String from;
    String to;
    String srcChecksum;
    String dstChecksum;
    List regions;

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public List getRegions() {
        return this.regions;
    }

    public TranslateResult() {
    }
}
