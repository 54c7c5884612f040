/*
 * Callback pair for a parser: one method reports a failure by error code, and the other passes a
 * code with a message.
 */
package kr.ixtevio.lib.zoneplayer.data;

public interface IntentDataParserListener {
    public void onParseFail(int errorCode);

    public void onParseMessage(int code, String message);
}
