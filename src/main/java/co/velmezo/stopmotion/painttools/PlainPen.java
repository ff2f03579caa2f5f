/*
 * Pen tool whose two-argument constructor defaults the paint style to STROKE. Shape, size and
 * style are inherited fields, and toString prints them tab-separated along with hasDraw.
 */
package co.velmezo.stopmotion.painttools;

import android.graphics.Paint;

import co.velmezo.stopmotion.interfaces.ToolInterface;

/**
 * description：普通画笔
 */
public class PlainPen extends PenAbstract implements ToolInterface {

    public PlainPen(int size, int shape) {
        this(size, shape, Paint.Style.STROKE);
    }

    public PlainPen(int size, int shape, Paint.Style style) {
        super(size, shape, style);
    }

    @Override public String toString() {
        return "\tplainPen: " + "\tshap: " + currentShape + "\thasDraw: " + hasDraw() + "\tsize: " + penSize + "\tstyle:" + style;
    }


}
