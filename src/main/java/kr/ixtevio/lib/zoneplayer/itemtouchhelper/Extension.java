package kr.ixtevio.lib.zoneplayer.itemtouchhelper;

public interface Extension {
    /**
     * Get the width of the action to be invoked when the item view is swiped.
     *
     * @return The relative width
     */
    float getActionWidth();
}
