/*
 * Pairs each source type with its code; electronic auction, code E, is the only constant.
 */
package kd.scm.pds.common.enums;

/**
 * Source types, by number.
 */
public enum SourceTypeEnums {
    ELECTRONIC_AUCTION("E");

    private final String value;

    SourceTypeEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
