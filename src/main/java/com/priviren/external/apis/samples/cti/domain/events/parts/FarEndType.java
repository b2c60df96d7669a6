package com.priviren.external.apis.samples.cti.domain.events.parts;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Enum for far-end type.
 *
 */
public enum FarEndType {
    /**
     * Far end is a C9 connection ID
     */
    C9_REF_NUM(0, "Far end is a C9 connection ID"),

    /**
     * Far end is a dial tone phone number
     */
    FAR_END_DIALTONE_PHONE_NUMBER(1, "Far end is a dial tone phone number"),

    /**
     * Far end is a user ID (for dynamic intercom)
     */
    FAREND_IS_A_USER_ID(2, "Far end is a user ID (for dynamic intercom)"),

    /**
     * Far end is a dial plan (for out-of-community dialing)
     */
    FAREND_IS_A_DIALPLAN(3, "Far end is a dial plan (for out-of-community dialing)");


    private int code;
    private String label;

    FarEndType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Unknown codes give an empty Optional instead of an exception, so callers decide how to
     * handle them.
     */
    public static Optional<FarEndType> fromCode(int code) {
        return Optional.ofNullable(byCode.get(code));
    }

    private static Map<Integer, FarEndType> byCode;

    static {
        // The capacity equals the number of constants and the load factor is 1, so the map never
        // resizes; it is only read after this block.
        byCode = new HashMap<>(values().length, 1);
        for (FarEndType value : values()) {
            byCode.put(value.code, value);
        }
    }
}
