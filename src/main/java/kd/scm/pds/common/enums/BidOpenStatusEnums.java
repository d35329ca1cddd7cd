package kd.scm.pds.common.enums;

/**
 * Bid-open status of a project (openstatus): business bid opened, all bids opened, in bargaining.
 */
public enum BidOpenStatusEnums {
    BIZOPEN("3"), OPEN("4"), NEGOTIATE("5");

    private final String value;

    BidOpenStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
