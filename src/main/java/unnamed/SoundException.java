/*
 * A checked exception whose message starts with the class name of the object passed as its source.
 */
package unnamed;

final class SoundException extends Exception
{
    SoundException(Object source, String message)
    {
        super(source.getClass().getName() + ": " + message);
    }
}
