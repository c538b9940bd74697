/*
 * Pairs a count with the Reminder array passed to the constructor, storing the array as given.
 */
package unnamed;

public final class SlotSpec {
    public final int count;
    public final Reminder[] items;

    public SlotSpec(int count, Reminder... items) {
        this.count = count;
        this.items = items;
    }
}
