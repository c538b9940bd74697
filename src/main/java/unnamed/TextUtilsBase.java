package unnamed;

/**
 * Base of the text helpers.
 */
public abstract class TextUtilsBase {
}
