package jbfl;

/**
 * One command for AppContext: its name and the object that issued it.
 */
public final class ActionCommand {
    final Object source;
    final String name;

    public ActionCommand(Object source, String name) {
        this.source = source;
        this.name = name;
    }
}
