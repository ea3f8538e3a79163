package unnamed;

/**
 * Holds a label together with its spacing, size and offset values.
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
     * Spacing.
     */
    private int spacing = 4;

    /**
     * Size.
     */
    private int size = 16;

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
     * Returns the spacing.
     * 
     * 
     * @return The spacing.
     */
    public final int getSpacing()
    {
        return spacing;
    }

    /**
     * Sets the spacing.
     * 
     * 
     * @param spacing The spacing.
     */
    public final void setSpacing(final int spacing)
    {
        this.spacing = spacing;
    }

    /**
     * Returns the size.
     * 
     * 
     * @return The size.
     */
    public final int getSize()
    {
        return size;
    }

    /**
     * Sets the size.
     * 
     * 
     * @param size The size.
     */
    public final void setSize(final int size)
    {
        this.size = size;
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
