package app.zoom;

/**
 * A point or an offset in pixels (x, y), as the chart's marker and zoom state hand them out.
 */
public class PointOffset {
    public float x;
    public float y;

    public PointOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointOffset obtain(float x, float y) {
        return new PointOffset(x, y);
    }
}
