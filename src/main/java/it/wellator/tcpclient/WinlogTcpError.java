/*
 * Final holder of integer error codes as public static constants, read without creating an
 * instance.
 */
package it.wellator.tcpclient;

public final class WinlogTcpError {

    public static final int NO_ERRORS = 0x0000;
    /**
     * Codes are not declared in numeric order; zero means no error.
     */
    public static final int VALUE_NOT_WRITTEN = 0x0003;
    public static final int GATE_NOT_FOUND = 0x0009;
    public static final int INVALID_FUNCTION = 0x0006;
    public static final int INVALID_REQUEST = 0x00C;
    public static final int INVALID_DATATYPE = 0x00D;
    public static final int NO_REPLY = 0x00E;


}
