/*
 * Static table of forty QrVersion entries, indexed by version number minus one, built once in the
 * class initializer and handed out by forVersionNumber as shared instances. Each entry keeps its
 * number, the SlotSpec array passed to it and a precomputed totalCodewords. Each SlotSpec pairs an
 * integer with one or two Reminder items. The constructor reduces only the first SlotSpec to that
 * sum; the others are stored but do not change it.
 */
package unnamed;

public final class QrVersion {
    /**
     * Filled by the static block, with slot i holding version i + 1; forVersionNumber returns
     * these slots without copying, so every caller shares the same instances.
     */
    public static final QrVersion[] VERSIONS;
    public final int versionNumber;
    /**
     * The varargs array exactly as passed to the constructor; every row in the static block passes
     * four SlotSpec entries, and only the first one feeds totalCodewords.
     */
    public final SlotSpec[] ecBlocks;
    /**
     * Computed once from ecBlocks[0] in the constructor and never updated afterwards.
     */
    public final int totalCodewords;

    @Override
    public final String toString() {
        // Returns only the number, so version 7 prints as "7".
        return String.valueOf(this.versionNumber);
    }

    static {
        // Tables for versions 1 to 40
        VERSIONS = new QrVersion[40];
        // Every SlotSpec in this row holds one Reminder. If the first SlotSpec's count is 7 and
        // its Reminder has count 1 and codewords 19, the constructor's sum is (19 + 7) * 1 = 26.
        QrVersion qrVersion = new QrVersion(1, 
           new SlotSpec(7,  new Reminder(1, 19)), 
           new SlotSpec(10, new Reminder(1, 16)), 
           new SlotSpec(13, new Reminder(1, 13)), 
           new SlotSpec(17, new Reminder(1, 9)));
           
        // With the same mapping, version 2's first SlotSpec gives (34 + 10) * 1 = 44; the later
        // SlotSpecs, such as the one built from 28 and Reminder(1, 16), only sit in ecBlocks.
        QrVersion qrVersion2 = new QrVersion(2, 
           new SlotSpec(10, new Reminder(1, 34)), 
           new SlotSpec(16, new Reminder(1, 28)), 
           new SlotSpec(22, new Reminder(1, 22)), 
           new SlotSpec(28, new Reminder(1, 16)));
           
        QrVersion qrVersion3 = new QrVersion(3, 
           new SlotSpec(15, new Reminder(1, 55)), 
           new SlotSpec(26, new Reminder(1, 44)), 
           new SlotSpec(18, new Reminder(2, 17)), 
           new SlotSpec(22, new Reminder(2, 13)));
           
        QrVersion qrVersion4 = new QrVersion(4, 
           new SlotSpec(20, new Reminder(1, 80)), 
           new SlotSpec(18, new Reminder(2, 32)), 
           new SlotSpec(26, new Reminder(2, 24)), 
           new SlotSpec(16, new Reminder(4, 9)));
           
        // First row whose later SlotSpecs hold two Reminder items each, such as Reminder(2, 15)
        // and Reminder(2, 16). They are not in the first SlotSpec, so the total still comes from
        // 26 and Reminder(1, 108): (108 + 26) * 1 = 134.
        QrVersion qrVersion5 = new QrVersion(5, 
           new SlotSpec(26, new Reminder(1, 108)), 
           new SlotSpec(24, new Reminder(2, 43)), 
           new SlotSpec(18, new Reminder(2, 15), new Reminder(2, 16)), 
           new SlotSpec(22, new Reminder(2, 11), new Reminder(2, 12)));
           
        QrVersion qrVersion6 = new QrVersion(6, 
           new SlotSpec(18, new Reminder(2, 68)), 
           new SlotSpec(16, new Reminder(4, 27)), 
           new SlotSpec(24, new Reminder(4, 19)), 
           new SlotSpec(28, new Reminder(4, 15)));
           
        QrVersion qrVersion7 = new QrVersion(7, 
           new SlotSpec(20, new Reminder(2, 78)), 
           new SlotSpec(18, new Reminder(4, 31)), 
           new SlotSpec(18, new Reminder(2, 14), new Reminder(4, 15)), 
           new SlotSpec(26, new Reminder(4, 13), new Reminder(1, 14)));
           
        QrVersion qrVersion8 = new QrVersion(8, 
           new SlotSpec(24, new Reminder(2, 97)), 
           new SlotSpec(22, new Reminder(2, 38), new Reminder(2, 39)), 
           new SlotSpec(22, new Reminder(4, 18), new Reminder(2, 19)), 
           new SlotSpec(26, new Reminder(4, 14), new Reminder(2, 15)));
           
        QrVersion qrVersion9 = new QrVersion(9, 
           new SlotSpec(30, new Reminder(2, 116)), 
           new SlotSpec(22, new Reminder(3, 36), new Reminder(2, 37)), 
           new SlotSpec(20, new Reminder(4, 16), new Reminder(4, 17)), 
           new SlotSpec(24, new Reminder(4, 12), new Reminder(4, 13)));
           
        // First row whose first SlotSpec holds two items, so the constructor's loop runs twice.
        // With count 18 and items of count 2 and codewords 68 and 69, the sum is 86 * 2 + 87 * 2 =
        // 346.
        QrVersion qrVersion10 = new QrVersion(10, 
           new SlotSpec(18, new Reminder(2, 68), new Reminder(2, 69)), 
           new SlotSpec(26, new Reminder(4, 43), new Reminder(1, 44)), 
           new SlotSpec(24, new Reminder(6, 19), new Reminder(2, 20)), 
           new SlotSpec(28, new Reminder(6, 15), new Reminder(2, 16)));
           
        // From here each version is written on one line, with the same argument layout as the rows
        // above.
        QrVersion qrVersion11 = new QrVersion(11, new SlotSpec(20, new Reminder(4, 81)), new SlotSpec(30, new Reminder(1, 50), new Reminder(4, 51)), new SlotSpec(28, new Reminder(4, 22), new Reminder(4, 23)), new SlotSpec(24, new Reminder(3, 12), new Reminder(8, 13)));
        QrVersion qrVersion12 = new QrVersion(12, new SlotSpec(24, new Reminder(2, 92), new Reminder(2, 93)), new SlotSpec(22, new Reminder(6, 36), new Reminder(2, 37)), new SlotSpec(26, new Reminder(4, 20), new Reminder(6, 21)), new SlotSpec(28, new Reminder(7, 14), new Reminder(4, 15)));
        QrVersion qrVersion13 = new QrVersion(13, new SlotSpec(26, new Reminder(4, 107)), new SlotSpec(22, new Reminder(8, 37), new Reminder(1, 38)), new SlotSpec(24, new Reminder(8, 20), new Reminder(4, 21)), new SlotSpec(22, new Reminder(12, 11), new Reminder(4, 12)));
        QrVersion qrVersion14 = new QrVersion(14, new SlotSpec(30, new Reminder(3, 115), new Reminder(1, 116)), new SlotSpec(24, new Reminder(4, 40), new Reminder(5, 41)), new SlotSpec(20, new Reminder(11, 16), new Reminder(5, 17)), new SlotSpec(24, new Reminder(11, 12), new Reminder(5, 13)));
        QrVersion qrVersion15 = new QrVersion(15, new SlotSpec(22, new Reminder(5, 87), new Reminder(1, 88)), new SlotSpec(24, new Reminder(5, 41), new Reminder(5, 42)), new SlotSpec(30, new Reminder(5, 24), new Reminder(7, 25)), new SlotSpec(24, new Reminder(11, 12), new Reminder(7, 13)));
        QrVersion qrVersion16 = new QrVersion(16, new SlotSpec(24, new Reminder(5, 98), new Reminder(1, 99)), new SlotSpec(28, new Reminder(7, 45), new Reminder(3, 46)), new SlotSpec(24, new Reminder(15, 19), new Reminder(2, 20)), new SlotSpec(30, new Reminder(3, 15), new Reminder(13, 16)));
        QrVersion qrVersion17 = new QrVersion(17, new SlotSpec(28, new Reminder(1, 107), new Reminder(5, 108)), new SlotSpec(28, new Reminder(10, 46), new Reminder(1, 47)), new SlotSpec(28, new Reminder(1, 22), new Reminder(15, 23)), new SlotSpec(28, new Reminder(2, 14), new Reminder(17, 15)));
        QrVersion qrVersion18 = new QrVersion(18, new SlotSpec(30, new Reminder(5, 120), new Reminder(1, 121)), new SlotSpec(26, new Reminder(9, 43), new Reminder(4, 44)), new SlotSpec(28, new Reminder(17, 22), new Reminder(1, 23)), new SlotSpec(28, new Reminder(2, 14), new Reminder(19, 15)));
        QrVersion qrVersion19 = new QrVersion(19, new SlotSpec(28, new Reminder(3, 113), new Reminder(4, 114)), new SlotSpec(26, new Reminder(3, 44), new Reminder(11, 45)), new SlotSpec(26, new Reminder(17, 21), new Reminder(4, 22)), new SlotSpec(26, new Reminder(9, 13), new Reminder(16, 14)));
        QrVersion qrVersion20 = new QrVersion(20, new SlotSpec(28, new Reminder(3, 107), new Reminder(5, 108)), new SlotSpec(26, new Reminder(3, 41), new Reminder(13, 42)), new SlotSpec(30, new Reminder(15, 24), new Reminder(5, 25)), new SlotSpec(28, new Reminder(15, 15), new Reminder(10, 16)));
        // Version 21's second SlotSpec holds a single Reminder again. The number of items per
        // SlotSpec varies between one and two even in later rows, so code reading items must not
        // assume a fixed length.
        QrVersion qrVersion21 = new QrVersion(21, new SlotSpec(28, new Reminder(4, 116), new Reminder(4, 117)), new SlotSpec(26, new Reminder(17, 42)), new SlotSpec(28, new Reminder(17, 22), new Reminder(6, 23)), new SlotSpec(30, new Reminder(19, 16), new Reminder(6, 17)));
        QrVersion qrVersion22 = new QrVersion(22, new SlotSpec(28, new Reminder(2, 111), new Reminder(7, 112)), new SlotSpec(28, new Reminder(17, 46)), new SlotSpec(30, new Reminder(7, 24), new Reminder(16, 25)), new SlotSpec(24, new Reminder(34, 13)));
        QrVersion qrVersion23 = new QrVersion(23, new SlotSpec(30, new Reminder(4, 121), new Reminder(5, 122)), new SlotSpec(28, new Reminder(4, 47), new Reminder(14, 48)), new SlotSpec(30, new Reminder(11, 24), new Reminder(14, 25)), new SlotSpec(30, new Reminder(16, 15), new Reminder(14, 16)));
        QrVersion qrVersion24 = new QrVersion(24, new SlotSpec(30, new Reminder(6, 117), new Reminder(4, 118)), new SlotSpec(28, new Reminder(6, 45), new Reminder(14, 46)), new SlotSpec(30, new Reminder(11, 24), new Reminder(16, 25)), new SlotSpec(30, new Reminder(30, 16), new Reminder(2, 17)));
        // Traced through the constructor, version 25's first SlotSpec (26, with items (8, 106) and
        // (4, 107)) gives 132 * 8 + 133 * 4 = 1056 + 532 = 1588.
        QrVersion qrVersion25 = new QrVersion(25, new SlotSpec(26, new Reminder(8, 106), new Reminder(4, 107)), new SlotSpec(28, new Reminder(8, 47), new Reminder(13, 48)), new SlotSpec(30, new Reminder(7, 24), new Reminder(22, 25)), new SlotSpec(30, new Reminder(22, 15), new Reminder(13, 16)));
        QrVersion qrVersion26 = new QrVersion(26, new SlotSpec(28, new Reminder(10, 114), new Reminder(2, 115)), new SlotSpec(28, new Reminder(19, 46), new Reminder(4, 47)), new SlotSpec(28, new Reminder(28, 22), new Reminder(6, 23)), new SlotSpec(30, new Reminder(33, 16), new Reminder(4, 17)));
        QrVersion qrVersion27 = new QrVersion(27, new SlotSpec(30, new Reminder(8, 122), new Reminder(4, 123)), new SlotSpec(28, new Reminder(22, 45), new Reminder(3, 46)), new SlotSpec(30, new Reminder(8, 23), new Reminder(26, 24)), new SlotSpec(30, new Reminder(12, 15), new Reminder(28, 16)));
        QrVersion qrVersion28 = new QrVersion(28, new SlotSpec(30, new Reminder(3, 117), new Reminder(10, 118)), new SlotSpec(28, new Reminder(3, 45), new Reminder(23, 46)), new SlotSpec(30, new Reminder(4, 24), new Reminder(31, 25)), new SlotSpec(30, new Reminder(11, 15), new Reminder(31, 16)));
        QrVersion qrVersion29 = new QrVersion(29, new SlotSpec(30, new Reminder(7, 116), new Reminder(7, 117)), new SlotSpec(28, new Reminder(21, 45), new Reminder(7, 46)), new SlotSpec(30, new Reminder(1, 23), new Reminder(37, 24)), new SlotSpec(30, new Reminder(19, 15), new Reminder(26, 16)));
        QrVersion qrVersion30 = new QrVersion(30, new SlotSpec(30, new Reminder(5, 115), new Reminder(10, 116)), new SlotSpec(28, new Reminder(19, 47), new Reminder(10, 48)), new SlotSpec(30, new Reminder(15, 24), new Reminder(25, 25)), new SlotSpec(30, new Reminder(23, 15), new Reminder(25, 16)));
        QrVersion qrVersion31 = new QrVersion(31, new SlotSpec(30, new Reminder(13, 115), new Reminder(3, 116)), new SlotSpec(28, new Reminder(2, 46), new Reminder(29, 47)), new SlotSpec(30, new Reminder(42, 24), new Reminder(1, 25)), new SlotSpec(30, new Reminder(23, 15), new Reminder(28, 16)));
        // Version 32's first SlotSpec holds a single item, so the loop runs once: with count 30
        // and an item of count 17 and codewords 115, the sum is (115 + 30) * 17 = 2465.
        QrVersion qrVersion32 = new QrVersion(32, new SlotSpec(30, new Reminder(17, 115)), new SlotSpec(28, new Reminder(10, 46), new Reminder(23, 47)), new SlotSpec(30, new Reminder(10, 24), new Reminder(35, 25)), new SlotSpec(30, new Reminder(19, 15), new Reminder(35, 16)));
        QrVersion qrVersion33 = new QrVersion(33, new SlotSpec(30, new Reminder(17, 115), new Reminder(1, 116)), new SlotSpec(28, new Reminder(14, 46), new Reminder(21, 47)), new SlotSpec(30, new Reminder(29, 24), new Reminder(19, 25)), new SlotSpec(30, new Reminder(11, 15), new Reminder(46, 16)));
        QrVersion qrVersion34 = new QrVersion(34, new SlotSpec(30, new Reminder(13, 115), new Reminder(6, 116)), new SlotSpec(28, new Reminder(14, 46), new Reminder(23, 47)), new SlotSpec(30, new Reminder(44, 24), new Reminder(7, 25)), new SlotSpec(30, new Reminder(59, 16), new Reminder(1, 17)));
        QrVersion qrVersion35 = new QrVersion(35, new SlotSpec(30, new Reminder(12, 121), new Reminder(7, 122)), new SlotSpec(28, new Reminder(12, 47), new Reminder(26, 48)), new SlotSpec(30, new Reminder(39, 24), new Reminder(14, 25)), new SlotSpec(30, new Reminder(22, 15), new Reminder(41, 16)));
        QrVersion qrVersion36 = new QrVersion(36, new SlotSpec(30, new Reminder(6, 121), new Reminder(14, 122)), new SlotSpec(28, new Reminder(6, 47), new Reminder(34, 48)), new SlotSpec(30, new Reminder(46, 24), new Reminder(10, 25)), new SlotSpec(30, new Reminder(2, 15), new Reminder(64, 16)));
        QrVersion qrVersion37 = new QrVersion(37, new SlotSpec(30, new Reminder(17, 122), new Reminder(4, 123)), new SlotSpec(28, new Reminder(29, 46), new Reminder(14, 47)), new SlotSpec(30, new Reminder(49, 24), new Reminder(10, 25)), new SlotSpec(30, new Reminder(24, 15), new Reminder(46, 16)));
        QrVersion qrVersion38 = new QrVersion(38, new SlotSpec(30, new Reminder(4, 122), new Reminder(18, 123)), new SlotSpec(28, new Reminder(13, 46), new Reminder(32, 47)), new SlotSpec(30, new Reminder(48, 24), new Reminder(14, 25)), new SlotSpec(30, new Reminder(42, 15), new Reminder(32, 16)));
        QrVersion qrVersion39 = new QrVersion(39, new SlotSpec(30, new Reminder(20, 117), new Reminder(4, 118)), new SlotSpec(28, new Reminder(40, 47), new Reminder(7, 48)), new SlotSpec(30, new Reminder(43, 24), new Reminder(22, 25)), new SlotSpec(30, new Reminder(10, 15), new Reminder(67, 16)));
        // Last row; its first SlotSpec gives 148 * 19 + 149 * 6 = 2812 + 894 = 3706. Numbers of 41
        // or more have no entry, which is why forVersionNumber rejects them.
        QrVersion qrVersion40 = new QrVersion(40, new SlotSpec(30, new Reminder(19, 118), new Reminder(6, 119)), new SlotSpec(28, new Reminder(18, 47), new Reminder(31, 48)), new SlotSpec(30, new Reminder(34, 24), new Reminder(34, 25)), new SlotSpec(30, new Reminder(20, 15), new Reminder(61, 16)));
        
        // Each entry goes in at its version number minus one, the same mapping forVersionNumber
        // applies. Because this runs in the static initializer, the table is complete before any
        // static method can read it.
        VERSIONS[0] = qrVersion;
        VERSIONS[1] = qrVersion2;
        VERSIONS[2] = qrVersion3;
        VERSIONS[3] = qrVersion4;
        VERSIONS[4] = qrVersion5;
        VERSIONS[5] = qrVersion6;
        VERSIONS[6] = qrVersion7;
        VERSIONS[7] = qrVersion8;
        VERSIONS[8] = qrVersion9;
        VERSIONS[9] = qrVersion10;
        VERSIONS[10] = qrVersion11;
        VERSIONS[11] = qrVersion12;
        VERSIONS[12] = qrVersion13;
        VERSIONS[13] = qrVersion14;
        VERSIONS[14] = qrVersion15;
        VERSIONS[15] = qrVersion16;
        VERSIONS[16] = qrVersion17;
        VERSIONS[17] = qrVersion18;
        VERSIONS[18] = qrVersion19;
        VERSIONS[19] = qrVersion20;
        VERSIONS[20] = qrVersion21;
        VERSIONS[21] = qrVersion22;
        VERSIONS[22] = qrVersion23;
        VERSIONS[23] = qrVersion24;
        VERSIONS[24] = qrVersion25;
        VERSIONS[25] = qrVersion26;
        VERSIONS[26] = qrVersion27;
        VERSIONS[27] = qrVersion28;
        VERSIONS[28] = qrVersion29;
        VERSIONS[29] = qrVersion30;
        VERSIONS[30] = qrVersion31;
        VERSIONS[31] = qrVersion32;
        VERSIONS[32] = qrVersion33;
        VERSIONS[33] = qrVersion34;
        VERSIONS[34] = qrVersion35;
        VERSIONS[35] = qrVersion36;
        VERSIONS[36] = qrVersion37;
        VERSIONS[37] = qrVersion38;
        VERSIONS[38] = qrVersion39;
        VERSIONS[39] = qrVersion40;
    }

    /**
     * Needs at least one SlotSpec, since blocks[0] is read without a length check; an empty
     * varargs call throws ArrayIndexOutOfBoundsException.
     */
    public QrVersion(int versionNumber, SlotSpec... blocks) {
        this.versionNumber = versionNumber;
        this.ecBlocks = blocks;
        
        // n is the first SlotSpec's count and is added to each item's codewords before multiplying
        // by that item's count, so totalCodewords is the sum over items of (codewords + n) *
        // count.
        int n = blocks[0].count;
        Reminder[] items = blocks[0].items;
        int totalCodewords = 0;
        // An empty items array leaves the total at zero.
        for (Reminder ecBlock : items) {
            totalCodewords += (ecBlock.codewords + n) * ecBlock.count;
        }
        this.totalCodewords = totalCodewords;
    }

    public static QrVersion forVersionNumber(int versionNumber) {
        // Accepts 1 to 40 inclusive; 0, negatives and 41 or more throw IllegalArgumentException
        // with no message before the array is touched.
        if (versionNumber < 1 || versionNumber > 40) {
            throw new IllegalArgumentException();
        }
        // Shifts to a zero-based index: version 1 reads VERSIONS[0] and version 40 reads
        // VERSIONS[39], and the same shared instance comes back on every call.
        return VERSIONS[versionNumber - 1];
    }

}
