package com.quavoto.inhaler;

/**
 * Maps ordinal() of com.a.a.b.a.d values to switch case numbers 1 to 5.
 */
class FailReasonSwitchMap {
    static final int $SwitchMap$com$a$a$b$a$d[];

    static  {
        // Sized by values().length, so any value not listed below stays 0.
        $SwitchMap$com$a$a$b$a$d = new int[com.a.a.b.a.d.values().length];
        // If a constant is missing, the NoSuchFieldError is ignored and that slot stays 0.
        try {
            $SwitchMap$com$a$a$b$a$d[com.a.a.b.a.d.IO_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.a.a.b.a.d.DECODING_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror1) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.a.a.b.a.d.NETWORK_DENIED.ordinal()] = 3;
        } catch (NoSuchFieldError nosuchfielderror2) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.a.a.b.a.d.OUT_OF_MEMORY.ordinal()] = 4;
        } catch (NoSuchFieldError nosuchfielderror3) {}
        try {
            $SwitchMap$com$a$a$b$a$d[com.a.a.b.a.d.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError nosuchfielderror4) {}
    }
}
