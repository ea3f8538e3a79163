/*
 * Holds four public string fields; both constructors take a GameConfig but store nothing.
 */
package unnamed;

final class TextRecord {

	public String name;
    public String type;
    public String pngFile;
    public String indexFile;

    private TextRecord(GameConfig config, byte depth) {
	}

	TextRecord(GameConfig config) {
		this(config, (byte) 0);
	}
}
