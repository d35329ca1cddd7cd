package kd.scm.pds.common.enums;

/**
 * Bargaining types: offline by quote entry, offline by package.
 */
public enum SrcNegotiatetypeEnums {
    OFFLINE_PURLIST("3"), OFFLINE_PACKAGE("4");

    private final String value;

    SrcNegotiatetypeEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
