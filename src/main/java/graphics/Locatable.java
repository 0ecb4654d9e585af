package graphics;

/**
 * An object with an x and y position.
 */
public abstract class Locatable {
    /**
     * Screen position, set by subclasses. draw skips the object when visible is false.
     */
    protected int x;
    protected int y;
    /** Flag to indicate whether or not this object should be rendered */
    protected boolean visible = true;

    /** @return The current x coordinate. */
    public final int getX() {
        return x;
    }
    /** @return The current y coordinate. */
    public final int getY() {
        return y;
    }
}
