package unnamed;

/**
 * Holds a label together with its horizontal and vertical anchors and offset values.
 */
public final class TextLayout
{
    /**
     * The label.
     */
    private String label;

    /**
     * X offset.
     */
    private int offsetX = 0;

    /**
     * Y offset.
     */
    private int offsetY = 0;

    /**
     * Horizontal anchor (Graphics.LEFT, HCENTER or RIGHT).
     */
    private int horizontalAnchor = 4;

    /**
     * Vertical anchor (Graphics.TOP, VCENTER or BOTTOM).
     */
    private int verticalAnchor = 16;

    /**
     * Constructor.
     * 
     * 
     * @param label The label.
     */
    public TextLayout(final String label)
    {
        this.label = label;
    }

    /**
     * Returns the horizontal anchor.
     * 
     * 
     * @return The horizontal anchor.
     */
    public final int getHorizontalAnchor()
    {
        return horizontalAnchor;
    }

    /**
     * Sets the horizontal anchor.
     * 
     * 
     * @param horizontalAnchor The horizontal anchor.
     */
    public final void setHorizontalAnchor(final int horizontalAnchor)
    {
        this.horizontalAnchor = horizontalAnchor;
    }

    /**
     * Returns the vertical anchor.
     * 
     * 
     * @return The vertical anchor.
     */
    public final int getVerticalAnchor()
    {
        return verticalAnchor;
    }

    /**
     * Sets the vertical anchor.
     * 
     * 
     * @param verticalAnchor The vertical anchor.
     */
    public final void setVerticalAnchor(final int verticalAnchor)
    {
        this.verticalAnchor = verticalAnchor;
    }

    /**
     * Returns the label.
     * 
     * 
     * @return The label.
     */
    public final String getLabel()
    {
        return label;
    }

    /**
     * Returns the X offset.
     * 
     * 
     * @return The X offset.
     */
    public final int getOffsetX()
    {
        return offsetX;
    }

    /**
     * Sets the X offset.
     * 
     * 
     * @param offsetX The X offset.
     */
    public final void setOffsetX(final int offsetX)
    {
        this.offsetX = offsetX;
    }

    /**
     * Returns the Y offset.
     * 
     * 
     * @return The Y offset.
     */
    public final int getOffsetY()
    {
        return offsetY;
    }

    /**
     * Sets the Y offset.
     * 
     * 
     * @param offsetY The Y offset.
     */
    public final void setOffsetY(final int offsetY)
    {
        this.offsetY = offsetY;
    }
}
