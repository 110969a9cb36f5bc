/*
 * Converts ampersand colour and format codes to section-sign codes, for a single string or each
 * line of a list.
 */
package me.solrivia.throwntnt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Turns '&' colour and format codes into the section-sign codes that Minecraft shows. */
public final class Text {

    /**
     * Matches & plus a hex digit, k to o, r or x in either case; the letter is lower-cased, so &C
     * becomes §c.
     */
    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orx])", Pattern.CASE_INSENSITIVE);

    private Text() {
    }

    public static String color(String s) {
        return s == null ? null : CODE.matcher(s).replaceAll(m -> "\u00a7" + m.group(1).toLowerCase());
    }

    public static List<String> color(List<String> lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.add(color(line));
        return out;
    }
}
