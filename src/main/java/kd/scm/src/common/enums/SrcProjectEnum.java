package kd.scm.src.common.enums;

/**
 * Status codes of a sourcing project: B submitted, C audited.
 */
public enum SrcProjectEnum {
    SUBMIT("B"), AUDIT("C");

    private final String code;

    SrcProjectEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
