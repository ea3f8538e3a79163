package unnamed;

final class TextRecord {

	public String name;
    public String value;
    public String path;
    public String extra;

    private TextRecord(GameConfig config, byte depth) {
	}

	TextRecord(GameConfig config) {
		this(config, (byte) 0);
	}
}
