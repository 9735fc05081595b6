/*
 * Lookup table from a FailType ordinal to a fixed case number, filled once when the class is first
 * loaded. Any slot not assigned below keeps the int default 0.
 */
package com.quavoto.inhaler;

/**
 * Maps ordinal() of com.nostra13.universalimageloader.core.assist.FailReason.FailType values to switch case numbers 1 to 5.
 */
class FailReasonSwitchMap {
    static final int $SwitchMap$com$a$a$b$a$d[];

    static  {
        // The array is sized from the enum at runtime, so every current ordinal is a valid index.
        $SwitchMap$com$a$a$b$a$d = new int[com.nostra13.universalimageloader.core.assist.FailReason.FailType.values().length];
        // Each assignment catches NoSuchFieldError. If the runtime enum lacks a constant, only
        // that entry is skipped and the rest of the table is still filled.
        try {
            $SwitchMap$com$a$a$b$a$d[com.nostra13.universalimageloader.core.assist.FailReason.FailType.IO_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.nostra13.universalimageloader.core.assist.FailReason.FailType.DECODING_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.nostra13.universalimageloader.core.assist.FailReason.FailType.NETWORK_DENIED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.nostra13.universalimageloader.core.assist.FailReason.FailType.OUT_OF_MEMORY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.nostra13.universalimageloader.core.assist.FailReason.FailType.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
    }
}
