/*
 * Collects the fonts of an Android device and keeps them for font managers. build scans the
 * bundled, system and folder fonts, reads each TrueType or OpenType file's family names, ascent
 * ratio and code pages, and writes one tab-separated line per family to a registry file.
 * initialize later parses that registry, adds each font to the manager that getManager returns and
 * remembers it, so each new AndroidFontManager starts with the same fonts. initialize only
 * succeeds after build has written the registry, and both must be given the same folder.
 */
package com.tf.common.font;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.util.AssetFontCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The fonts of an Android device: the fonts bundled with the program and the system fonts.
 * {@link #build(String)} reads the font files once and writes their family names, scripts and
 * proportions to a registry file in a folder; {@link #initialize(String)} reads that registry
 * into the font manager.
 */
public class AndroidFontManager extends FontManager {

    /** The registry file in the folder given to build and initialize. */
    public static final String REGISTRY_FILE = "tffont.reg";
    private static final String SYSTEM_FONT_DIR = "/system/fonts";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The device's fonts as initialize read them from the registry: every new manager starts with them. */
    private static final java.util.List<FontInfo> deviceFonts = new java.util.ArrayList<FontInfo>();

    public AndroidFontManager() {
        // Copies the list under its lock, so a concurrent initialize can't change the list while
        // it is being copied.
        synchronized (deviceFonts) {
            for (FontInfo info : deviceFonts) {
                add(info);
            }
        }
    }

    public static AndroidFontManager create$() {
        return new AndroidFontManager();
    }

    /**
     * Reads the registry of the folder into the font manager.
     *
     * @return false when the folder has no readable registry (build it first)
     */
    public static boolean initialize(String path) {
        File registry = new File(path, REGISTRY_FILE);
        // No registry file means build has not yet written one to this folder.
        if (!registry.isFile()) {
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(registry), UTF8));
            FontManager manager = getManager();
            synchronized (deviceFonts) {
                // Cleared first so a repeated initialize doesn't pile up entries in the list; the
                // manager itself is not cleared here.
                deviceFonts.clear();
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is as build writes it: name, charsets, generic family and ascent
                // ratio, then any number of language:localname pairs, all separated by tabs.
                String[] fields = line.split("\t");
                // Lines with fewer than four fields are skipped rather than failing the whole
                // read.
                if (fields.length < 4) {
                    continue;
                }
                FontInfo info = new FontInfo(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                        Float.parseFloat(fields[3]));
                for (int i = 4; i < fields.length; i++) {
                    // Only the first colon splits the field, so a local name may itself contain
                    // colons; the part before it is the Windows language id.
                    int colon = fields[i].indexOf(':');
                    info.putLocalName(Integer.parseInt(fields[i].substring(0, colon)), fields[i].substring(colon + 1));
                }
                manager.add(info);
                synchronized (deviceFonts) {
                    deviceFonts.add(info);
                }
            }
            return true;
        } catch (IOException e) {
            TFLog.warn(TFLog.Category.COMMON, "cannot read the font registry " + registry, e);
            return false;
        } catch (RuntimeException e) {
            TFLog.warn(TFLog.Category.COMMON, "broken font registry " + registry, e);
            return false;
        } finally {
            close(reader);
        }
    }

    /** Same as {@link #initialize(String)}; the word processor calls it for its folder. */
    public static boolean initializeForWrite(String path) {
        return initialize(path);
    }

    /**
     * Reads the bundled and the system fonts and writes their registry into the folder.
     */
    public static void build(String path) {
        AndroidFontExtracter extracter = AndroidFontExtracter.getInstance();
        // When an extracter instance exists, it runs before any folder is scanned.
        if (extracter != null) {
            extracter.extract();
        }
        // Keyed by lower-cased family name and kept in insertion order, so the registry lists the
        // fonts in the order they were found.
        Map<String, FontInfo> found = new LinkedHashMap<String, FontInfo>();
        String bundled = AssetFontCache.getFontDirPath();
        if (bundled != null) {
            readFonts(new File(bundled), found);
        }
        // Folders are scanned in priority order: a family already found in the bundled folder is
        // not replaced by a system or folder font of the same name.
        readFonts(new File(SYSTEM_FONT_DIR), found);
        readFonts(new File(path, "fonts"), found);

        // The result isn't checked; if the folder can't be made, the registry file fails to open
        // below.
        new File(path).mkdirs();
        PrintWriter out = null;
        try {
            out = new PrintWriter(new OutputStreamWriter(
                    new java.io.FileOutputStream(new File(path, REGISTRY_FILE)), UTF8));
            for (FontInfo info : found.values()) {
                StringBuilder line = new StringBuilder(info.name).append('\t').append(info.charsets).append('\t')
                        .append(info.genericFamily).append('\t').append(info.getAscentRatio());
                for (Map.Entry<Integer, String> local : info.getLocalNames().entrySet()) {
                    line.append('\t').append(local.getKey()).append(':').append(local.getValue());
                }
                out.println(line);
            }
        } catch (IOException e) {
            // Only opening the file can throw here, since PrintWriter reports write errors through
            // checkError rather than exceptions; in that case no registry is written.
            TFLog.warn(TFLog.Category.COMMON, "cannot write the font registry in " + path, e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    private static void readFonts(File dir, Map<String, FontInfo> found) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, so such a folder adds nothing.
        if (files == null) {
            return;
        }
        // Sorting fixes which file wins when two files share a family: the one whose file name
        // sorts first.
        java.util.Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ENGLISH);
            // The extension check is case-insensitive, so FONT.TTF is read as well.
            if (!(name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"))) {
                continue;
            }
            try {
                FontInfo info = readFont(file);
                if (info != null && !found.containsKey(info.name.toLowerCase(Locale.ENGLISH))) {
                    found.put(info.name.toLowerCase(Locale.ENGLISH), info);
                }
            } catch (IOException e) {
                // An unreadable or truncated file is logged and skipped, and the scan goes on.
                TFLog.debug(TFLog.Category.COMMON, "cannot read the font " + file, e);
            }
        }
    }

    /**
     * Reads the family names ('name' table), the proportions ('hhea') and the code pages ('OS/2')
     * of a TrueType or OpenType file, or of the first font of a collection.
     */
    static FontInfo readFont(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long base = 0;
            // A collection starts with this tag, then its version and font count; the unsigned
            // 32-bit value at offset 12 is the table-directory offset of its first font.
            if (in.readInt() == 0x74746366) { // 'ttcf'
                in.seek(12);
                base = in.readInt() & 0xffffffffL;
            }
            // The table count follows the 4-byte sfnt version of the directory.
            in.seek(base + 4);
            int tableCount = in.readUnsignedShort();
            long nameTable = -1, hheaTable = -1, os2Table = -1;
            for (int i = 0; i < tableCount; i++) {
                // Table records start 12 bytes into the directory and are 16 bytes each (tag,
                // checksum, offset, length), so record 2 of a plain font is at 12 + 32 = 44; the
                // checksum is read and discarded.
                in.seek(base + 12 + 16L * i);
                int tag = in.readInt();
                in.readInt();
                long offset = in.readInt() & 0xffffffffL;
                if (tag == 0x6e616d65) { // 'name'
                    nameTable = offset;
                } else if (tag == 0x68686561) { // 'hhea'
                    hheaTable = offset;
                } else if (tag == 0x4f532f32) { // 'OS/2'
                    os2Table = offset;
                }
            }
            // Without a name table there is no family name, so the file isn't listed.
            if (nameTable < 0) {
                return null;
            }

            Map<Integer, String> names = readFamilyNames(in, nameTable);
            // The name is chosen in order: US English (0x409), then the Macintosh English name
            // stored under 0, then the first name read.
            String english = names.get(Integer.valueOf(0x409));
            if (english == null) {
                english = names.get(Integer.valueOf(0));
            }
            if (english == null && !names.isEmpty()) {
                english = names.values().iterator().next();
            }
            if (english == null) {
                return null;
            }

            float ascentRatio = FontInfo.DEFAULT_ASCENT_RATIO;
            if (hheaTable >= 0) {
                // Ascender and descender follow the 4-byte hhea version; the descender is normally
                // negative, so ascender - descender is the full height, e.g. 1900 and -500 give
                // 1900 / 2400 ≈ 0.79.
                in.seek(hheaTable + 4);
                int ascender = in.readShort();
                int descender = in.readShort();
                // A zero or negative height keeps the default ratio instead of dividing by it.
                if (ascender - descender > 0) {
                    ascentRatio = (float) ascender / (ascender - descender);
                }
            }

            int charsets = FontInfo.ENGLISH;
            if (os2Table >= 0) {
                in.seek(os2Table);
                int version = in.readUnsignedShort();
                // Version 0 OS/2 tables have no code page fields, so such fonts keep ENGLISH
                // alone.
                if (version >= 1) {
                    // Offset 78 holds the first 32-bit code page range field.
                    in.seek(os2Table + 78);
                    charsets = toCharsets(in.readInt());
                }
            }

            FontInfo info = new FontInfo(english, charsets, FontInfo.ANY_FAMILY, ascentRatio);
            for (Map.Entry<Integer, String> name : names.entrySet()) {
                // The chosen name and the Macintosh entry under 0 are not stored again as local
                // names.
                if (name.getKey().intValue() != 0 && !name.getValue().equals(english)) {
                    info.putLocalName(name.getKey().intValue(), name.getValue());
                }
            }
            return info;
        } finally {
            in.close();
        }
    }

    /** The family names (name id 1) by Windows language id; 0 holds the Macintosh English one. */
    private static Map<Integer, String> readFamilyNames(RandomAccessFile in, long table) throws IOException {
        Map<Integer, String> names = new LinkedHashMap<Integer, String>();
        // Skips the format field; the record count and the offset of string storage from the table
        // start follow, and 12-byte records begin at offset 6.
        in.seek(table + 2);
        int count = in.readUnsignedShort();
        long strings = table + in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            in.seek(table + 6 + 12L * i);
            int platform = in.readUnsignedShort();
            int encoding = in.readUnsignedShort();
            int language = in.readUnsignedShort();
            int nameId = in.readUnsignedShort();
            int length = in.readUnsignedShort();
            int offset = in.readUnsignedShort();
            // Only family names (name id 1) are kept; other records just move on to the next one.
            if (nameId != 1) {
                continue;
            }
            byte[] bytes = new byte[length];
            in.seek(strings + offset);
            in.readFully(bytes);
            // Windows names in the symbol, BMP or full Unicode encodings are UTF-16BE; a later
            // record with the same language replaces an earlier one.
            if (platform == 3 && (encoding == 0 || encoding == 1 || encoding == 10)) {
                names.put(Integer.valueOf(language), new String(bytes, Charset.forName("UTF-16BE")));
            } else if (platform == 1 && encoding == 0 && language == 0 && !names.containsKey(Integer.valueOf(0))) {
                names.put(Integer.valueOf(0), new String(bytes, Charset.forName("ISO-8859-1")));
            }
        }
        return names;
    }

    /** The {@link FontInfo#charsets} bits of the OS/2 code page range bits. */
    private static int toCharsets(int codePages) {
        int charsets = 0;
        if ((codePages & 0x3) != 0) {
            charsets |= FontInfo.ENGLISH; // Latin 1 and 2
        }
        if ((codePages & (1 << 2)) != 0) {
            charsets |= FontInfo.RUSSIAN;
        }
        if ((codePages & (1 << 3)) != 0) {
            charsets |= FontInfo.GREEK;
        }
        if ((codePages & (1 << 5)) != 0) {
            charsets |= FontInfo.HEBREW;
        }
        if ((codePages & (1 << 6)) != 0) {
            charsets |= FontInfo.ARABIC;
        }
        if ((codePages & (1 << 16)) != 0) {
            charsets |= FontInfo.THAI;
        }
        if ((codePages & (1 << 17)) != 0) {
            charsets |= FontInfo.JAPANESE;
        }
        if ((codePages & (1 << 18)) != 0) {
            charsets |= FontInfo.SIMPLIFIED_CHINESE;
        }
        // Either Korean code page bit, 19 or 21, sets KOREAN.
        if ((codePages & ((1 << 19) | (1 << 21))) != 0) {
            charsets |= FontInfo.KOREAN;
        }
        if ((codePages & (1 << 20)) != 0) {
            charsets |= FontInfo.TRADITIONAL_CHINESE;
        }
        // 1 << 31 is negative as an int but still masks just the top bit.
        if ((codePages & (1 << 31)) != 0) {
            charsets |= FontInfo.SYMBOL;
        }
        // Bits with no match here, such as bit 4 alone, leave 0, which falls back to ENGLISH;
        // 0x00020001 gives ENGLISH | JAPANESE.
        return charsets != 0 ? charsets : FontInfo.ENGLISH;
    }

    /**
     * Close failures are ignored, since the reading is over by the time this runs.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
