/*
 * Pairs a decoder code with a version number.
 */
package kr.ixtevio.lib.zoneplayer.data;

public class DecoderVersionMatching {
    public int code;
    public int version;
}
