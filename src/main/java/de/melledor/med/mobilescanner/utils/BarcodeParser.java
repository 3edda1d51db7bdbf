/*
 * Turns scanned barcode text into a ParsedInfo, or null if no format fits. For Data Matrix codes
 * it first looks for "(MN)"/"(SN)" markers, which give a material and serial number. Otherwise it
 * reads a 12-character short code, or a GS1 string that gives a GTIN, a date and a serial. parse
 * picks the path by symbology and tries the parsers in a fixed order, returning the first hit. The
 * enabled flag only switches the short-code format on or off.
 */
package de.melledor.med.mobilescanner.utils;

import android.text.TextUtils;

import com.scandit.datacapture.barcode.data.Symbology;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BarcodeParser {
    /**
     * When false, parseShortCode always returns null and only the other formats are recognised.
     */
    public final boolean enabled;

    /**
     * Any field may be null: a short code yields only a serial.
     */
    public static class ParsedBarcodeInfo implements ParsedInfo {
        public final String ean;
        public final String date;
        public final String serial;

        public ParsedBarcodeInfo(final String ean, final String date, final String serial) {
            this.ean = ean;
            this.date = date;
            this.serial = serial;
        }

        @Override
        public final boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && this.getClass() == o.getClass()) {
                final ParsedBarcodeInfo parsedBarcodeInfo = (ParsedBarcodeInfo)o;
                final String ean = this.ean;
                if (ean != null) {
                    if (!ean.equals(parsedBarcodeInfo.ean)) {
                        return false;
                    }
                }
                else if (parsedBarcodeInfo.ean != null) {
                    return false;
                }
                final String date = this.date;
                if (date != null) {
                    if (!date.equals(parsedBarcodeInfo.date)) {
                        return false;
                    }
                }
                else if (parsedBarcodeInfo.date != null) {
                    return false;
                }
                final String serial = this.serial;
                final String otherSerial = parsedBarcodeInfo.serial;
                if (serial != null) {
                    return serial.equals(otherSerial);
                }
                return otherSerial == null;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            final String ean = this.ean;
            int serialHash = 0;
            int eanHash;
            if (ean != null) {
                eanHash = ean.hashCode();
            }
            else {
                eanHash = 0;
            }
            final String date = this.date;
            int dateHash;
            if (date != null) {
                dateHash = date.hashCode();
            }
            else {
                dateHash = 0;
            }
            final String serial = this.serial;
            if (serial != null) {
                serialHash = serial.hashCode();
            }
            // Null fields count as 0, so an instance with every field null hashes to 0. Equal
            // instances always hash alike.
            return (eanHash * 31 + dateHash) * 31 + serialHash;
        }
    }

    /**
     * Result of the "(MN)"/"(SN)" Data Matrix format. parse returns it only when both fields are
     * non-empty.
     */
    public static class ParsedDataMatrixInfo implements ParsedInfo {
        public final String materialNumber;
        public final String serialNumber;

        public ParsedDataMatrixInfo(final String materialNumber, final String serialNumber) {
            this.materialNumber = materialNumber;
            this.serialNumber = serialNumber;
        }

        @Override
        public final boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && this.getClass() == o.getClass()) {
                final ParsedDataMatrixInfo parsedDataMatrixInfo = (ParsedDataMatrixInfo)o;
                final String materialNumber = this.materialNumber;
                if (materialNumber != null) {
                    if (!materialNumber.equals(parsedDataMatrixInfo.materialNumber)) {
                        return false;
                    }
                }
                else if (parsedDataMatrixInfo.materialNumber != null) {
                    return false;
                }
                final String serialNumber = this.serialNumber;
                final String otherSerialNumber = parsedDataMatrixInfo.serialNumber;
                if (serialNumber != null) {
                    return serialNumber.equals(otherSerialNumber);
                }
                return otherSerialNumber == null;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            final String materialNumber = this.materialNumber;
            int serialHash = 0;
            int materialHash;
            if (materialNumber != null) {
                materialHash = materialNumber.hashCode();
            }
            else {
                materialHash = 0;
            }
            final String serialNumber = this.serialNumber;
            if (serialNumber != null) {
                serialHash = serialNumber.hashCode();
            }
            return materialHash * 31 + serialHash;
        }
    }

    /**
     * Common marker type for both results; it adds nothing beyond Serializable.
     */
    public interface ParsedInfo extends Serializable {
    }

    public BarcodeParser(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Removes leading zeros one per recursive call: "00123" becomes "0123", then "123". A string
     * of only zeros becomes empty, and null throws.
     */
    public static String stripLeadingZeros(final String s) {
        if (s.startsWith("0")) {
            return stripLeadingZeros(s.substring(1));
        }
        return s;
    }

    public static ParsedBarcodeInfo parseGs1(final String s) {
        // The pattern is exactly 46 characters, so together with the length check find() can only
        // match the whole string. The layout is 01 and the GTIN at 2–15, then 11 and a date at
        // 18–23 that is dropped, then 17 and the returned date at 26–31, then 21 and a
        // 12-character serial from 34.
        if (s.length() == 46 && Pattern.compile("01[0-9]{14}11[0-9]{6}17[0-9]{6}21.{12}").matcher(s).find()) {
            return new ParsedBarcodeInfo(stripLeadingZeros(s.substring(2, 16)), s.substring(26, 32), s.substring(34));
        }
        // Fallback: AI 17 and its date followed by 21 (serial), or else by 10. Everything from
        // index 2 to 16 (the GTIN of AI 01) is the GTIN; the 17 is looked for after it.
        Matcher matcher = Pattern.compile("17[0-9]{6}21").matcher(s);
        // The AI 10 form is tried only when the AI 21 form occurs nowhere in the string.
        if (!matcher.find()) {
            matcher = Pattern.compile("17[0-9]{6}10").matcher(s);
        }
        // find(16) resets the matcher and searches after the GTIN, since the first find may already
        // have advanced it.
        if (matcher.find(Math.min(16, s.length()))) {
            // Example: "01040123456789011725123110ABC" has no 21 form and matches the 10 form at
            // 16–25, giving GTIN "4012345678901", date "251231" and serial "ABC". A match at 16 or
            // later means the string is at least 26 long, so substring(2, 16) is in range.
            // Math.min keeps the start inside shorter strings.
            return new ParsedBarcodeInfo(stripLeadingZeros(s.substring(2, 16)), s.substring(matcher.start() + 2, matcher.end() - 2), s.substring(matcher.end(), s.length()));
        }
        return null;
    }

    public final ParsedInfo parse(final Symbology symbology, String s) {
        if (symbology == Symbology.DATA_MATRIX) {
            ParsedDataMatrixInfo parsedDataMatrixInfo = null;
            // Only the first occurrence of each marker counts. The serial marker must start at or
            // after the end of "(MN)".
            final int index = s.indexOf("(MN)");
            final int index2 = s.indexOf("(SN)");
            if (index != -1 && index2 >= index + "(MN)".length()) {
                // Example: "(MN)ABC123(SN)XY9" gives material "ABC123" and serial "XY9"; the
                // serial runs to the end of the string.
                parsedDataMatrixInfo = new ParsedDataMatrixInfo(s.substring(index + "(MN)".length(), index2), s.substring("(SN)".length() + index2));
            }
            // A marker pair with an empty side falls through to the other formats instead of being
            // returned.
            if (parsedDataMatrixInfo != null && !TextUtils.isEmpty(parsedDataMatrixInfo.serialNumber) && !TextUtils.isEmpty(parsedDataMatrixInfo.materialNumber)) {
                return parsedDataMatrixInfo;
            }
            if (s.contains("(") || s.contains(")")) {
                // Drops every parenthesis, so bracketed text such as "(01)…(17)…(10)…" reaches the
                // parsers as one plain run.
                s = s.replaceAll("[(]", "").replaceAll("[)]", "").trim();
            }
            final ParsedBarcodeInfo shortCode = this.parseShortCode(s);
            if (shortCode != null) {
                return shortCode;
            }
            return parseGs1(s);
        }
        // Other symbologies go straight to the short-code and GS1 parsers, with no parenthesis
        // stripping.
        final ParsedBarcodeInfo shortCode = this.parseShortCode(s);
        if (shortCode != null) {
            return shortCode;
        }
        return parseGs1(s);
    }

    public final ParsedBarcodeInfo parseShortCode(final String s) {
        if (!this.enabled) {
            return null;
        }
        // The pattern is 12 characters long, so with the length check it must match the whole
        // string. That string is a digit, then S or R, then any ten characters, e.g.
        // "4S0123456789", and the whole text becomes the serial.
        if (s.length() == 12 && Pattern.compile("\\d[SR].{10}").matcher(s).find()) {
            return new ParsedBarcodeInfo(null, null, s);
        }
        return null;
    }
}
