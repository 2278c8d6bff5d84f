/*
 * Stand-in for MagicIndicator (net.lucode.hackware, not served): what a MagicIndicator shows and forwards page
 * selection to.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
