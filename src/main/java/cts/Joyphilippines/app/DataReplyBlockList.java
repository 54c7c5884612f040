/*
 * Holds a single blockMemId as text; it is null until setBlockMemId runs.
 */
package cts.Joyphilippines.app;

public class DataReplyBlockList {
    private String blockMemId;

    public String getBlockMemId() {
        return blockMemId;
    }

    public void setBlockMemId(String blockMemId) {
        this.blockMemId = blockMemId;
    }
}
