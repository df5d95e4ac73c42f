/*
 * Four SeType constants, each tied to an int code from 100 to 103.
 */
package com.norvitra.aktmvm.base;

public enum SeType {
    seTypeNone(100),
    seTypeDecision(101),
    seTypeCancel(102),
    seTypeFeed(103);

    int code;

    SeType(int code) {
        this.code = code;
    }

    /**
     * Linear search over the constants; a code without a match, such as 104, throws
     * IllegalArgumentException.
     */
    static SeType fromCode(int code) {
        for (SeType temp : values()) {
            if (temp.code == code) {
                return temp;
            }
        }
        throw new IllegalArgumentException();
    }
}
