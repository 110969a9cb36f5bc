package me.solrivia.throwntnt.tnt;

/** What a TNT type does when it explodes, on top of its blast and effects. */
public enum Behavior {
    NORMAL, CLUSTER, LIGHTNING, INCENDIARY, ENDER;

    /** The constant named {@code name}, ignoring case and surrounding blanks; the fallback otherwise. */
    public static Behavior from(String name, Behavior fallback) {
        if (name != null) {
            for (Behavior b : values()) {
                if (b.name().equalsIgnoreCase(name.trim())) return b;
            }
        }
        return fallback;
    }
}
