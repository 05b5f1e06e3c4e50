/*
 * Static helpers for table lookup. findSegment locates the axis cell that holds a value.
 * interpolateFloatArray uses that cell for clamped one-dimensional linear interpolation.
 * interpolateFloatArrayHZ does clamped bilinear interpolation over a table indexed as
 * table[row][column]. Axes are expected in ascending order.
 */
package io.cytenix.driving;

public class Computer {
    public static float interpolateFloatArray(float[] axis, float[] table, float x) {
        if (axis.length != table.length) {
            throw new IllegalArgumentException(String.format("Expected axis length (%d) to be the same as table length (%d)", axis.length, table.length));
        }
        // Example: axis {0,10,20}, table {0,100,400}, x = 15 gives index 1, delta
        // (400-100)/(20-10) = 30 and result (15-10)*30+100 = 250. Values below axis[0] return
        // table[0], and values at or past the last point return the last entry.
        int index = findSegment(axis, x);
        if (index == -1) {
            return table[0];
        } else if (index == axis.length - 1) {
            return table[table.length - 1];
        } else if (axis[index] == x) {
            return table[index];
        } else {
            float delta = (table[index + 1] - table[index]) / (axis[index + 1] - axis[index]);
            return (x - axis[index]) * delta + table[index];
        }
    }

    public static float interpolateFloatArrayHZ(float[] cols, float[] rows, float[][] table, float x, float y) {
        int xlow = -1;
        int xhigh = -1;
        for (int i = 0; i < cols.length; i++) {
            if (cols[i] > x) {
                xlow = i - 1;
                xhigh = i;
                break;
            }
        }
        // An x below cols[0] leaves xlow -1 and xhigh 0, and an x at or above every column leaves
        // xhigh -1. Both cases clamp to one edge column, which the equal-column check below turns
        // into a plain lookup.
        if (xlow == -1 && xhigh == 0) {
            xlow = 0;
            xhigh = 0;
        } else if (xhigh == -1) {
            xlow = cols.length - 1;
            xhigh = cols.length - 1;
        }

        int ylow = -1;
        int yhigh = -1;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] > y) {
                ylow = i - 1;
                yhigh = i;
                break;
            }
        }
        if (ylow == -1 && yhigh == 0) {
            ylow = 0;
            yhigh = 0;
        } else if (yhigh == -1) {
            ylow = rows.length - 1;
            yhigh = rows.length - 1;
        }


        float val1;
        float val2;
        if (cols[xhigh] != cols[xlow]) {
            float d1 = (table[ylow][xhigh] - table[ylow][xlow]) / (cols[xhigh] - cols[xlow]);
            float d2 = (table[yhigh][xhigh] - table[yhigh][xlow]) / (cols[xhigh] - cols[xlow]);
            val1 = d1 * (x - cols[xlow]) + table[ylow][xlow];
            val2 = d2 * (x - cols[xlow]) + table[yhigh][xlow];
        } else {
            val1 = table[ylow][xlow];
            val2 = table[yhigh][xlow];
        }

        // When y is clamped, ylow equals yhigh and val1 equals val2, so val1 is returned without
        // dividing by zero.
        if (rows[yhigh] != rows[ylow]) {
            float dt = (val2 - val1) / (rows[yhigh] - rows[ylow]);
            return (y - rows[ylow]) * dt + val1;
        } else {
            return val1;
        }
    }

    /**
     * Finds a segment of the axis enclosing the value. Returns the lower bound index of the segment to the left!
     */
    public static int findSegment(float[] axis, float value){
        // The first entry strictly greater than value decides, so a value equal to axis[i] returns
        // i; with axis {0,10,20}, -5 gives -1 and 25 gives 2.
        for(int i=0; i<axis.length; i++){
            if(axis[i]>value){
                return i-1;
            }
        }
        return axis.length-1;
    }
}
