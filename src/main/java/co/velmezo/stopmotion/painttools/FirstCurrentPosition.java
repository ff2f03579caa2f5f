/*
 * Holds a touch's first and current coordinates, all starting at zero.
 */
package co.velmezo.stopmotion.painttools;

/**
 * 保存触屏的起始点和当前点
 */
public class FirstCurrentPosition {

    public float firstX = 0f;
    public float firstY = 0f;
    public float currentX = 0f;
    public float currentY = 0f;

}
