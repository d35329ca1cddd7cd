package kd.scm.common.enums;

/**
 * Bill status codes: A saved, C audited, D closed.
 */
public enum BillStatusEnum {
    SAVE("A"), AUDIT("C"), CLOSED("D");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
