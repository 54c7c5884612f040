/*
 * Decoder configuration: a version (100 unless set), a default value (0 unless set), and the list
 * of decoder types.
 */
package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;

public class DecoderMode {
    public int version = 100; // 100
    public int defaultValue = 0; // 0
    public ArrayList<DecoderType> listDecoderType = new ArrayList<>();
}
