/*
 * Callback with the position and name of a chosen subtitles language.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface SubtitlesLangSelectListener {
    void onSelectSubtitlesLang(int position, String lang);
}
