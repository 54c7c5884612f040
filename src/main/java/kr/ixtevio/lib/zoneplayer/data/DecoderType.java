/*
 * Describes one decoder by code, name and description, plus the list of code and version pairs it
 * matches.
 */
package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;

public class DecoderType {
    public int code;
    public String name;
    public String description;
    public ArrayList<DecoderVersionMatching> listVersionMatching = new ArrayList<>();
}
