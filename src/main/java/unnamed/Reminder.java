package unnamed;

/**
 * One group of QR error-correction blocks: count blocks of codewords data codewords each. The
 * SlotSpec holding it gives the error-correction codewords added to every block.
 */
public final class Reminder {
    /**
     * The group holds count times codewords data codewords, for example 2 blocks of 15 give 30.
     */
    public final int count;
    public final int codewords;

    public Reminder(int count, int codewords) {
        this.count = count;
        this.codewords = codewords;
    }
}
