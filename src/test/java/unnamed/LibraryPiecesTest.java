/*
 * Unit tests for small library pieces: CompactMap and its views, tagged blocks in
 * ParcelBlockReader, the QR version tables and polynomial normalisation, ParcelableCreator, two
 * AtomicHelper implementations, and the profile copy in Numbers. Each test builds its inputs
 * directly, using raw Parcels, a hand-made zip of assets, or temporary files. Recorder turns
 * callback events into strings, so the profile test can compare whole event sequences in call
 * order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.MediaDescriptionCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Records every event as "code" or "code:payload". */
    static final class Recorder implements Callback {
        /**
         * Events in arrival order; the profile test clears this list between phases.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onComplete() {
            events.add("compressed");
        }

        @Override
        public void onEvent(int code, Object payload) {
            // Code 3 with payload 35 is recorded as "3:35"; code 4 with no payload is recorded as
            // "4".
            events.add(payload == null ? String.valueOf(code) : code + ":" + payload);
        }
    }

    @Test
    public void compactMapViewsIterateAndRemoveThroughTheMap() {
        CompactMap map = new CompactMap();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // A null key is stored like any other key; the keySet check below depends on it.
        map.put(null, 4);
        // HashMap copies through entrySet and compares with get.
        Map<Object, Object> copy = new HashMap<>(map);
        // Checks equality in both directions, so both CompactMap.equals and HashMap.equals must
        // agree.
        assertEquals(copy, map);
        assertEquals(map, copy);
        assertTrue(map.keySet().contains(null));
        assertTrue(map.values().contains(3));

        Iterator keys = map.keySet().iterator();
        while (keys.hasNext()) {
            // Removing through the key iterator must also remove the entry from the map.
            if ("b".equals(keys.next())) keys.remove();
        }
        assertFalse(map.containsKey("b"));
        // Removing a value through values() removes the whole entry holding it, here key "c".
        assertTrue(map.values().remove(3));
        assertFalse(map.containsKey("c"));
        // Keys "a" and null remain.
        assertEquals(2, map.size());

        Iterator entries = map.entrySet().iterator();
        Map.Entry first = (Map.Entry) entries.next();
        assertEquals(map.get(first.getKey()), first.getValue());
        entries.remove();
        try {
            // Per the Iterator contract, a second remove without an intervening next throws
            // IllegalStateException.
            entries.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        entries.next();
        // Removes the last entry, which leaves the map empty.
        entries.remove();
        assertTrue(map.isEmpty());
    }

    @Test
    public void parcelBaseReadersFindBlocksAndShareMaps() {
        Parcel parcel = Parcel.obtain();
        // The same class writes blocks here; each beginBlock starts a tagged block in the parcel.
        ParcelBase writer = new ParcelBlockReader(parcel);
        writer.beginBlock(1);
        parcel.writeString("one");
        writer.beginBlock(9);
        parcel.writeInt(42);
        writer.beginBlock(10);
        parcel.writeInt(43);
        // Starting block 11 closes block 10 with its size.
        writer.beginBlock(11);
        parcel.setDataPosition(0);

        CompactMap first = new CompactMap(), second = new CompactMap(), third = new CompactMap();
        // Reads the whole parcel, from 0 to dataSize, and is given three maps so that duplicate
        // can be checked for sharing them.
        ParcelBase reader = new ParcelBlockReader(parcel, 0, parcel.dataSize(), "", first, second, third);
        // Skips block 1 without reading its string and stops at block 9, leaving the parcel
        // positioned at its int.
        assertTrue(reader.skipToTag(9));
        assertEquals(42, parcel.readInt());
        // Tags are numbers: 10 comes after 9.
        assertTrue(reader.skipToTag(10));
        assertEquals(43, parcel.readInt());
        // Blocks are read forward only.
        assertFalse(reader.skipToTag(1));
        // The copy shares the same map instances and does not copy them.
        ParcelBase child = reader.duplicate();
        assertSame(first, child.firstMap);
        assertSame(second, child.secondMap);
        assertSame(third, child.thirdMap);
        parcel.recycle();
    }

    @Test
    public void qrBlocksAddUpAndPolynomialsDropLeadingZeros() {
        for (int v = 1; v <= 40; v++) {
            QrVersion version = QrVersion.forVersionNumber(v);
            // For every version from 1 to 40 and every error-correction level, the codewords of
            // all groups must add up to the version total.
            for (SlotSpec level : version.ecBlocks) {
                int total = 0;
                for (Reminder group : level.items) {
                    // level.count is added to each block's codewords, and the sum is multiplied by
                    // the group's block count.
                    total += (group.codewords + level.count) * group.count;
                }
                assertEquals("version " + v, version.totalCodewords, total);
            }
        }
        assertEquals(44, QrVersion.forVersionNumber(2).totalCodewords);
        assertEquals(3706, QrVersion.forVersionNumber(40).totalCodewords);

        assertArrayEquals(new int[]{0}, GaloisField.QR_FIELD.zeroPoly.coefficients);
        // Leading zero coefficients are dropped: {0,0,3,0,1} becomes {3,0,1}, and an all-zero
        // array collapses to {0}.
        assertArrayEquals(new int[]{3, 0, 1}, new Polynomial(GaloisField.QR_FIELD, new int[]{0, 0, 3, 0, 1}).coefficients);
        assertArrayEquals(new int[]{0}, new Polynomial(GaloisField.QR_FIELD, new int[]{0, 0}).coefficients);
    }

    @Test
    public void parcelableCreatorReadsDescriptionsAndReceivers() {
        Bundle extras = new Bundle();
        // The media Uri is carried in the extras under this key; the compat copy is expected to
        // lift it into mediaUri and remove the key (see the assertion on containsKey).
        extras.putParcelable("android.support.v4.media.description.MEDIA_URI", Uri.parse("content://media/7"));
        extras.putString("k", "v");
        MediaDescription framework = new MediaDescription.Builder().setMediaId("id").setTitle("Title")
                .setSubtitle("Sub").setDescription("Desc").setIconUri(Uri.parse("content://icon/1"))
                .setExtras(extras).build();
        Parcel parcel = Parcel.obtain();
        framework.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Creator kind 1 reads a framework MediaDescription from the parcel into a
        // MediaDescriptionCompat.
        MediaDescriptionCompat compat = (MediaDescriptionCompat) new ParcelableCreator(1).createFromParcel(parcel);
        assertEquals("id", compat.mediaId);
        assertEquals("Title|Sub|Desc", compat.title + "|" + compat.subtitle + "|" + compat.description);
        assertEquals(Uri.parse("content://icon/1"), compat.iconUri);
        assertEquals(Uri.parse("content://media/7"), compat.mediaUri);
        assertEquals("v", compat.extras.getString("k"));
        assertFalse(compat.extras.containsKey("android.support.v4.media.description.MEDIA_URI"));
        assertEquals("id", compat.i.getMediaId());

        ReceiverStub local = new ReceiverStub();
        Binder foreign = new Binder();
        parcel = Parcel.obtain();
        parcel.writeStrongBinder(local);
        parcel.writeStrongBinder(foreign);
        // Each createFromParcel below consumes one binder in this order: a local stub, a foreign
        // Binder, then null.
        parcel.writeStrongBinder(null);
        parcel.setDataPosition(0);
        ParcelableCreator creator = new ParcelableCreator(9);
        // A local stub is returned as itself.
        assertSame(local, ((ParcelableReceiver) creator.createFromParcel(parcel)).remote);
        // A foreign binder is wrapped in BinderWrapper, and asBinder returns the original.
        BinderWrapper wrapper = (BinderWrapper) ((ParcelableReceiver) creator.createFromParcel(parcel)).remote;
        assertSame(foreign, wrapper.asBinder());
        assertNull(((ParcelableReceiver) creator.createFromParcel(parcel)).remote);
        parcel.recycle();
    }

    @Test
    public void atomicHelpersCompareAndSetWaiterAndNodeFields() {
        // Both helpers run the same checks; the updater variant needs the exact field names and
        // types of Node and Waiter.
        AtomicHelper[] helpers = {new LockedAtomicHelper(), new UpdaterAtomicHelper(
                AtomicReferenceFieldUpdater.newUpdater(Node.class, Thread.class, "thread"),
                AtomicReferenceFieldUpdater.newUpdater(Node.class, Node.class, "next"),
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Node.class, "head"),
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, NodeState.class, "state"),
                AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Object.class, "value"))};
        for (AtomicHelper helper : helpers) {
            Waiter waiter = new Waiter();
            Node node = new Node();
            Node next = new Node();
            assertTrue(helper.casValue(waiter, null, "a"));
            // A compare-and-set succeeds only when the current value equals the expected one, so a
            // second attempt from null fails.
            assertFalse(helper.casValue(waiter, null, "b"));
            assertEquals("a", waiter.value);
            assertTrue(helper.casHead(waiter, null, node));
            assertFalse(helper.casHead(waiter, null, next));
            assertSame(node, waiter.head);
            // Moves a null state to SENTINEL; once it is set, the same call fails.
            assertTrue(helper.casStatus(waiter, null));
            assertSame(NodeState.SENTINEL, waiter.state);
            assertFalse(helper.casStatus(waiter, null));
            // setNext and setThread are plain stores with no expected value.
            helper.setNext(node, next);
            helper.setThread(node, Thread.currentThread());
            assertSame(next, node.next);
            assertSame(Thread.currentThread(), node.thread);
        }
    }

    @Test
    public void writeProfileCopiesAMatchingAssetOnceUnlessForced() throws Exception {
        Recorder recorder = new Recorder();
        // The test runs on API 35, which has no profile key.
        Numbers.writeProfile(RuntimeEnvironment.getApplication(), new DirectExecutor(), recorder, false);
        byte[] profile = concat(Numbers.VERSION_P, new byte[10000]);
        // A last byte of 7 makes a short or truncated copy fail the byte comparison.
        profile[profile.length - 1] = 7;
        File apk = temp.newFile("assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // openFd only opens assets stored uncompressed.
            storeEntry(zip, "assets/dexopt/baseline.prof", profile);
            // An asset whose header differs from the one copied above; a forced install from it is
            // expected not to replace the target.
            storeEntry(zip, "assets/other.prof", concat(Numbers.VERSION_S, new byte[]{1}));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        File target = new File(temp.getRoot(), "primary.prof");
        File marker = new File(temp.getRoot(), "marker");
        PackageInfo info = new PackageInfo();
        // The update time is compared with the marker file to decide whether the profile is copied
        // again.
        info.lastUpdateTime = 1000L;
        Numbers.installProfile(loaderOnApi28(recorder, "missing.prof", target), assets, marker, info, false);
        // Expected events from the API 35 call and the missing-asset install, in order.
        assertEquals(Arrays.asList("3:35", "4"), recorder.events);
        recorder.events.clear();
        AssetFileLoader loader = loaderOnApi28(recorder, "dexopt/baseline.prof", target);
        Numbers.installProfile(loader, assets, marker, info, false);
        assertArrayEquals(profile, Files.readAllBytes(target.toPath()));
        // An unforced repeat with the same update time; the target is then deleted and a forced
        // install must recreate it.
        Numbers.installProfile(loader, assets, marker, info, false);
        target.delete();
        Numbers.installProfile(loader, assets, marker, info, true);
        assertArrayEquals(profile, Files.readAllBytes(target.toPath()));
        // An app update means the profile is written again.
        info.lastUpdateTime = 2000L;
        Numbers.installProfile(loader, assets, marker, info, false);
        Numbers.installProfile(loaderOnApi28(recorder, "other.prof", target), assets, marker, info, true);
        // One expected event per install since the clear, in call order.
        assertEquals(Arrays.asList("1", "2", "1", "1", "5"), recorder.events);
        // The target still holds the baseline profile after the forced install from the other
        // asset.
        assertArrayEquals(profile, Files.readAllBytes(target.toPath()));
    }

    private static AssetFileLoader loaderOnApi28(Callback callback, String asset, File target) {
        // SDK_INT reads 28 only while the loader is constructed; finally restores it even if the
        // constructor throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            return new AssetFileLoader(null, new DirectExecutor(), callback, asset, target);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static void storeEntry(ZipOutputStream zip, String name, byte[] data) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        // A STORED entry must have its size and CRC set before putNextEntry, or ZipOutputStream
        // rejects it.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] concat(byte[] head, byte[] tail) {
        // copyOf pads with zeros up to the combined length, and the tail is then copied over that
        // padding.
        byte[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }
}
