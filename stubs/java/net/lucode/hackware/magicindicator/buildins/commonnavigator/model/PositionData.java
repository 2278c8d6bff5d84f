/*
 * Stand-in for MagicIndicator (net.lucode.hackware, not served): where one tab title sits in the navigator (its
 * bounds, and the bounds of its text) so an indicator can draw under it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;
}
