/*
 * Enumerates three repeat settings: None, Once and All.
 */
package kr.ixtevio.lib.zoneplayer;

public enum RepeatType {
    None,
    Once,
    All
}
