/*
 * Resolves the platform default charset once at class load, along with the Shift_JIS charset if
 * the runtime supports it. SHIFT_JIS_CHARSET stays null when SJIS is unavailable, so readers must
 * check it for null. Each lookup catches UnsupportedCharsetException, so a missing charset doesn't
 * stop class loading.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class CharsetDefaults {
    public static final Charset DEFAULT_CHARSET;
    public static final Charset SHIFT_JIS_CHARSET;

    static {
        Charset defaultCharset = Charset.defaultCharset();
        DEFAULT_CHARSET = defaultCharset;
        Charset eucJp = null;
        Charset shiftJis = null;
        try {
            shiftJis = Charset.forName("SJIS");
        } catch (UnsupportedCharsetException unused) {
        }
        SHIFT_JIS_CHARSET = shiftJis;
        try {
            Charset.forName("GB2312");
        } catch (UnsupportedCharsetException unused2) {
        }
        try {
            eucJp = Charset.forName("EUC_JP");
        } catch (UnsupportedCharsetException unused3) {
        }
        // The comparison result is not stored.
        Charset charset = SHIFT_JIS_CHARSET;
        if ((charset == null || !charset.equals(defaultCharset)) && eucJp != null) {
            eucJp.equals(defaultCharset);
        }
    }
}
