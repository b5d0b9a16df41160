package com.vellenia.lpa.tlv;

import com.vellenia.lpa.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BER-TLV in hex text: parsing one level (constructed values are parsed again by the caller),
 * lookup and building.
 */
public class TlvUtils {

    /**
     * The TLVs that follow one another in hex; "" gives an empty list. A tag whose first byte has
     * the low five bits set goes on while its next bytes have bit 8 set (BF3E, 5F37, 9F70).
     * Malformed input throws.
     */
    public static List<Tlv> builderTlvList(String hex) {
        String s = hex.toUpperCase();
        List<Tlv> tlvs = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            int start = i;
            int b = Integer.parseInt(s.substring(i, i + 2), 16);
            i += 2;
            if ((b & 0x1F) == 0x1F) {
                do {
                    b = Integer.parseInt(s.substring(i, i + 2), 16);
                    i += 2;
                } while ((b & 0x80) != 0);
            }
            String tag = s.substring(start, i);
            int length = Integer.parseInt(s.substring(i, i + 2), 16);
            i += 2;
            if (length > 0x80) {
                int n = (length & 0x7F) * 2;
                length = Integer.parseInt(s.substring(i, i + n), 16);
                i += n;
            }
            tlvs.add(new Tlv(tag, length, s.substring(i, i + length * 2)));
            i += length * 2;
        }
        return tlvs;
    }

    /**
     * The first TLV with this tag at the top level of hex, or null.
     */
    public static Tlv getTlv(String tag, String hex) {
        for (Tlv tlv : builderTlvList(hex)) {
            if (tlv.getTag().equalsIgnoreCase(tag)) {
                return tlv;
            }
        }
        return null;
    }

    public static String buildTlv(String tag, String value) {
        return tag + ByteUtils.getLc(value.length() / 2) + value;
    }
}
