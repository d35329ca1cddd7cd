package kd.scm.pds.common.enums;

/**
 * Business nodes of a sourcing flow.
 */
public enum PdsBizNodeEnums {
    BIDPUBLISH("bidpublish"), SCORERTASK("scorertask");

    private final String value;

    PdsBizNodeEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
