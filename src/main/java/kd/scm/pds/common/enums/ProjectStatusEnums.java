package kd.scm.pds.common.enums;

/**
 * Status of a quote entry (entrystatus): to quote, opened; later statuses sort after earlier ones.
 */
public enum ProjectStatusEnums {
    TOQUOTE("B"), OPENED("D");

    private final String value;

    ProjectStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
