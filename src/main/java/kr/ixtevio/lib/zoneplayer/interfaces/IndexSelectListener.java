/*
 * Callback with the position and data of a chosen index entry.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.data.IndexData;

public interface IndexSelectListener {
    void onSelectIndex(int position, IndexData indexData);
}
